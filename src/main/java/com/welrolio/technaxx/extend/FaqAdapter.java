/*
 * Serves list view rows from the list given to the constructor. The list is kept by reference, not
 * copied. Each new row caches its title view in a ViewHolder stored in the row's tag, so recycled
 * rows skip the view lookup.
 */
package com.welrolio.technaxx.extend;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrolio.technaxx.R;
import com.welrolio.technaxx.camera.HostConfig;

import java.util.List;

/**
 * Lists HostConfig entries, one row per entry, with the entry's title as the row title.
 */
public class FaqAdapter extends BaseAdapter {

	private Activity activity;
    private List<HostConfig> items;
    private LayoutInflater inflater;

    public FaqAdapter(Activity act, List<HostConfig> it) {
        items = it;
        activity = act;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change whenever entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A null convertView means there is no row to recycle, so one is inflated and its holder
        // created. A non-null row was built by this branch earlier, so its tag already holds a
        // ViewHolder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.faq_list_item, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.title.setText(items.get(position).getTitle());
        return convertView;
    }

    private static class ViewHolder {
    	TextView title;
    }

}
