/*
 * Shows a four-page swipeable introduction whose last page has a button that leads to the login
 * screen. initViews inflates the four page layouts and keeps them in pageViews. It hands that list
 * to an adapter that adds and removes those same View objects as the pager asks. Page changes come
 * back through onPageSelected to updateIndicator, which swaps the dot images. The back key opens a
 * confirmation dialog whose OK ends the process, and onCreate must set the content view before
 * initViews looks views up in it.
 */
package com.welrolio.technaxx.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.welrolio.technaxx.R;
import com.welrolio.technaxx.base.BaseActivity;

import java.util.ArrayList;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener{
	ViewPager viewPager;
	/**
	 * Holds the four inflated pages in swipe order; the adapter reads it by position, so it is
	 * filled before the adapter is attached.
	 */
	ArrayList<View> pageViews;
	
	ImageView guideRadio1;
	ImageView guideRadio2;
	ImageView guideRadio3;
	ImageView guideRadio4;
	
	View guideView1;
	View guideView2;
	View guideView3;
	View guideView4;
	private Button loginButton;
	
	/**
	 * Opens LoginActivity and finishes this activity so that back from login does not return to
	 * the guide; the slide animation is applied after the switch.
	 */
	View.OnClickListener loginClickListener=new View.OnClickListener(){
		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent();
			intent.setClass(GuideActivity.this, LoginActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
		}
	};
	
	/**
	 * Each page View is itself the key object returned from instantiateItem, which is why
	 * isViewFromObject compares by identity.
	 */
	PagerAdapter pagerAdapter=new PagerAdapter(){
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view is only detached from the pager and stays in pageViews, so the same
			// instance is re-added when the page comes back.
			container.removeView(pageViews.get(position));
		}

		@Override
		public int getCount() {
			return pageViews.size();
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(pageViews.get(position));
			return pageViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	};
	
	/**
	 * 更新底部的小圆点
	 * @param index
	 */
	private void updateIndicator(int index)
	{
		// Only the new dot and its direct neighbours are touched, e.g. index 2 dims dots 2 and 4
		// and lights dot 3, covering a one-page swipe from either side.
		switch(index)
		{
		case 0:
			guideRadio1.setImageResource(R.drawable.icon_guide_select);
			guideRadio2.setImageResource(R.drawable.icon_guide_normal);
			break;
		case 1:
			guideRadio1.setImageResource(R.drawable.icon_guide_normal);
			guideRadio2.setImageResource(R.drawable.icon_guide_select);
			guideRadio3.setImageResource(R.drawable.icon_guide_normal);
			break;
		case 2:
			guideRadio2.setImageResource(R.drawable.icon_guide_normal);
			guideRadio3.setImageResource(R.drawable.icon_guide_select);
			guideRadio4.setImageResource(R.drawable.icon_guide_normal);
			break;
		case 3:
			guideRadio3.setImageResource(R.drawable.icon_guide_normal);
			guideRadio4.setImageResource(R.drawable.icon_guide_select);
			break;
		}
	}
	
	/**
	 * 初始化布局
	 */
	private void initViews()
	{
		guideRadio1=(ImageView)findViewById(R.id.guide_radio_1);
		guideRadio2=(ImageView)findViewById(R.id.guide_radio_2);
		guideRadio3=(ImageView)findViewById(R.id.guide_radio_3);
		guideRadio4=(ImageView)findViewById(R.id.guide_radio_4);
		viewPager=(ViewPager)findViewById(R.id.viewpager);
		//初始化各引导View
		LayoutInflater inflater = LayoutInflater.from(this); 
		// Pages are inflated without a parent; the pager attaches them later in instantiateItem.
		guideView1=inflater.inflate(R.layout.guide_view_1, null);
		guideView2=inflater.inflate(R.layout.guide_view_2, null);
		guideView3=inflater.inflate(R.layout.guide_view_3, null);
		guideView4=inflater.inflate(R.layout.guide_view_4, null);
		//最后的Button，注册单击事件
		loginButton=(Button)guideView4.findViewById(R.id.btn_login);
		//各页面的View添加到ViewPager中
		pageViews=new ArrayList<View>();
		pageViews.add(guideView1);
		pageViews.add(guideView2);
		pageViews.add(guideView3);
		pageViews.add(guideView4);
		// The list is complete at this point, so getCount reports 4 from the first layout pass.
		viewPager.setAdapter(pagerAdapter);
		// Routes page changes to onPageSelected, which keeps the dots in step with the visible
		// page.
		viewPager.setOnPageChangeListener(this);
		// The button lives in the fourth page's layout, which is why it was looked up through
		// guideView4 rather than the activity.
		loginButton.setOnClickListener(loginClickListener);
	}
	
	private void showExitDialog() {
		AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.s_exit_title))
				.setMessage(getResources().getString(R.string.s_exit_message))
				.setPositiveButton(
						getResources().getString(R.string.s_ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Ends the whole process rather than just this activity.
								android.os.Process.killProcess(android.os.Process.myPid());
							}
						})
				.setNegativeButton(
						getResources().getString(R.string.s_cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).create();
		alertDialog.show();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guideactivity);
		// Must follow setContentView, because initViews finds the dots and pager in that layout.
		initViews();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Returning true consumes back, so the default finish does not run and only the dialog
			// decides.
			showExitDialog();
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0)
	{
		//标记底部的小圆点
		updateIndicator(arg0);
	}
}
