/*
 * Backs a seven-row list of weekday names, each with a check icon. The constructor derives checked
 * from the day values passed in and may build options from them. getView draws each row's icon
 * from checked, and onClick flips both the icon and the matching checked entry, so checked always
 * holds the current selection. Row p maps to data index previousDay(p): row 0 pairs with index 6,
 * and row 1 with index 0.
 */
package com.welrolio.technaxx.view.subview.alert;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrolio.technaxx.R;
import com.welrolio.technaxx.util.TimeSlotParser;

import java.util.ArrayList;

public class AlertCycleAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private String[] weekNames;
    private long[] dayValues;
    /**
     * Indexed like dayValues, not by row position. An entry is true where that day's value is
     * non-zero, and clicks toggle it afterwards.
     */
    public boolean[] checked = new boolean[7];
    private ImageView checkIcon;
    /**
     * The constructor replaces this with the result of buildOptions. It is therefore null unless
     * the day values yield exactly two slots.
     */
    public ArrayList<String> options = new ArrayList<String>();
    private boolean flag = false;

    /**
     * data needs at least seven entries. Looping i over 0..6 through previousDay visits every
     * index once, so the net result is checked[j] = data[j] != 0 for each j.
     */
    public AlertCycleAdapter(Context context, long[] data) {
        this.context = context;
        weekNames = this.context.getResources().getStringArray(R.array.week);
        dayValues = data;
        options = buildOptions();
        for (int i = 0; i < 7; i++) {
            if (dayValues[previousDay(i)] == 0) {
                checked[previousDay(i)] = false;
            } else {
                checked[previousDay(i)] = true;
            }
        }
    }

    /**
     * Returns slots only when every non-zero day holds the same value. For example, {0, 5, 5, 0,
     * 0, 0, 0} takes 5 as firstValue; all non-zero entries match, so getTimeSlots(5) is returned
     * if it has two entries. A differing value such as 7 returns null. If every day is zero, 0 is
     * passed to getTimeSlots.
     */
    private ArrayList<String> buildOptions() {
        ArrayList<String> result = new ArrayList<String>();
        long firstValue = 0;
        long sameValue = 0;
        boolean isSame = true;
        int currentDay = 0;
        // find the first non-zero value
        while (currentDay < 7) {
            if (dayValues[currentDay] != 0) {
                firstValue = dayValues[currentDay];
                break;
            }
            currentDay++;
        }
        // all non-zero values must equal the first one
        if (firstValue != 0) {
            for (int i = 0; i < 7; i++) {
                if (dayValues[i] == 0) {
                    continue;
                } else {
                    if (firstValue != dayValues[i]) {
                        isSame = false;
                        break;
                    }
                    sameValue = firstValue;
                }
            }
        }
        if (isSame) {
            result = TimeSlotParser.getTimeSlots(sameValue);
            if (result.size() == 2) {
                return result;
            }
        }
        return null;
    }


    /**
     * Maps 0 to 6 and any other day to day - 1, so 3 gives 2.
     */
    public int previousDay(int day) {
        if (day == 0) {
            return 6;
        } else {
            return --day;
        }
    }

    @Override
    public int getCount() {
        return 7;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.ada_cycle_plan_list, null);
        }
        TextView week = (TextView) convertView.findViewById(R.id.tv_ada_cycle);
        week.setText(weekNames[position]);
        RelativeLayout rl_cycle = (RelativeLayout) convertView.findViewById(R.id.rl_ada_cycle);
        // One listener serves every row, and rows are recycled, so the tag is what carries the row
        // position to onClick.
        rl_cycle.setTag("rl_ada_cycle_" + position);
        rl_cycle.setOnClickListener(this);
        checkIcon = (ImageView) convertView.findViewById(R.id.iv_cycle_check);
        // Icon visibility comes from checked, which starts from the original data.
        if (!checked[previousDay(position)]) {
            convertView.findViewById(R.id.iv_cycle_check).setVisibility(View.GONE);
        } else {
            convertView.findViewById(R.id.iv_cycle_check).setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_ada_cycle:
                // Skipping the 13-character prefix "rl_ada_cycle_" leaves the position, so
                // "rl_ada_cycle_4" gives 4. findViewById on v returns v itself, because its id
                // matches.
                String tag = v.findViewById(R.id.rl_ada_cycle).getTag().toString(),
                        pos = tag.subSequence(tag.indexOf("rl_ada_cycle_") + 13, tag.length()).toString();
                int positon = Integer.parseInt(pos);
                // The icon's current visibility decides the new state. checked is updated in step,
                // so later getView calls redraw the same state.
                if (v.findViewById(R.id.iv_cycle_check).getVisibility() == View.GONE) {
                    v.findViewById(R.id.iv_cycle_check).setVisibility(View.VISIBLE);
                    checked[previousDay(positon)] = true;
                } else if (v.findViewById(R.id.iv_cycle_check).getVisibility() == View.VISIBLE) {
                    v.findViewById(R.id.iv_cycle_check).setVisibility(View.GONE);
                    checked[previousDay(positon)] = false;
                }
                break;
        }
    }
}
