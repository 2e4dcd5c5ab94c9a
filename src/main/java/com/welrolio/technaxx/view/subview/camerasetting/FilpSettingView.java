/*
 * A compound settings row that inflates flipsettingview into itself and shows a title next to a
 * checkbox. setChecked updates the checkbox and switches the row between a highlighted background
 * with white text and a white background with text in the divider colour.
 */
package com.welrolio.technaxx.view.subview.camerasetting;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrolio.technaxx.AppStyleables;
import com.welrolio.technaxx.R;

public class FilpSettingView extends RelativeLayout {

	private View rootView;
	private TextView titleView;
	private CheckBox checkBox;

	public FilpSettingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// initView must run before the attribute is read, because it assigns titleView. Only this
		// constructor applies the styled title; the other two keep whatever the layout holds.
		initView(context);
		TypedArray a = context.obtainStyledAttributes(attrs,
				AppStyleables.FlipSettingStyleable.flip_setting_view);
		// Reads index 0 of the flip_setting_view styleable. If the attribute is unset, getString
		// returns null and the title shows empty.
		String text = a.getString(0);
		titleView.setText(text);
		a.recycle();

	}

	private void initView(Context context) {
		rootView = View.inflate(context, R.layout.flipsettingview, this);
		titleView = (TextView) rootView
				.findViewById(R.id.tv_flipsettingview_title);
		checkBox = (CheckBox) rootView.findViewById(R.id.checkBox);
	}

	public FilpSettingView(Context context) {
		super(context);
		initView(context);
	}

	public FilpSettingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public void setChecked(boolean isChecked) {
		checkBox.setChecked(isChecked);
		if (isChecked) {
			rootView.setBackgroundResource(R.drawable.bg_top_hover);
			// As an ARGB int, -1 is 0xFFFFFFFF, which is opaque white.
			titleView.setTextColor(-1);
		} else {
			rootView.setBackgroundColor(-1);
			titleView.setTextColor(getResources().getColor(R.color.input_splite_line));
		}
	}
}
