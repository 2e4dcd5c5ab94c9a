/*
 * Shows a swipeable pager of reset-guide images with a row of dot indicators under it, one page
 * and one dot per entry in guideImages. onCreate finds the views, builds the dots, then attaches
 * the adapter and this activity as page listener. Each page change moves the highlight from the
 * dot at currentPage to the dot of the new position. Either button closes the screen.
 */
package com.welrolio.technaxx.view.subview.add;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrolio.technaxx.R;
import com.welrolio.technaxx.base.BaseSimpleActivity;
import com.welrolio.technaxx.util.DisplayUtil;

import java.util.ArrayList;

public class ResetGuide extends BaseSimpleActivity
		implements
			ViewPager.OnPageChangeListener,
			View.OnClickListener{

	/**
	 * Sets both the page count and the dot count, so dot indexes and pager positions stay the
	 * same.
	 */
	private int[] guideImages = {R.drawable.howtoreset1,R.drawable.howtoreset2,R.drawable.howtoreset3};
	private ViewPager pager;
	private LinearLayout dotsLayout;
	private ArrayList<View> dotViews = new ArrayList<View>();
	/**
	 * Index of the highlighted dot; starts at 0 because createDots gives the select drawable to
	 * dot 0.
	 */
	private int currentPage = 0;

	private void initViews() {
		((TextView)findViewById(R.id.navigate_title)).setText(R.string.fs_howtoreset);
		findViewById(R.id.btn_navigate_right).setVisibility(View.GONE);
		findViewById(R.id.btn_navigate_left).setOnClickListener(this);
		findViewById(R.id.btn_finishreset).setOnClickListener(this);
		pager = (ViewPager) findViewById(R.id.vp_resetguide);
		dotsLayout = (LinearLayout) findViewById(R.id.ll_dots);
	}
	private void createDots(){
		// Clearing both the layout and the list first keeps dotViews indexes equal to pager
		// positions if this runs again.
		dotsLayout.removeAllViews();
		dotViews.clear();
		LinearLayout.LayoutParams layoutParams;
		for(int i = 0; i < guideImages.length;i++){
			// Each dot is 10dp converted to pixels, while the margins on the next line are raw
			// pixels.
			layoutParams = new LinearLayout.LayoutParams(DisplayUtil.dipToPx(getApplicationContext(), 10.0F),DisplayUtil.dipToPx(getApplicationContext(), 10.0F));
			layoutParams.setMargins(8, 0, 8, 0);
			View view = new View(this);
			view.setBackgroundResource(i==0?R.drawable.icon_guide_select:R.drawable.icon_guide_normal);
			view.setLayoutParams(layoutParams);
			dotsLayout.addView(view);
			dotViews.add(view);
		}
	}
	/**
	 * The finish button and the back arrow both close the activity; other ids are ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_finishreset:
		case R.id.btn_navigate_left:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ipcamera_resetguide);
		// Must run before createDots and the pager calls, which use the fields it assigns.
		initViews();
		createDots();
		pager.setAdapter(new PageAdapter());
		pager.setOnPageChangeListener(this);
	}
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Highlights the new dot, resets the previous one, then records the new index for the next
		// change.
		dotViews.get(position).setBackgroundResource(R.drawable.icon_guide_select);
		dotViews.get(currentPage).setBackgroundResource(R.drawable.icon_guide_normal);
		currentPage = position;
	}
	
	class PageAdapter extends PagerAdapter{

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}
		@Override
		public int getCount() {
			return guideImages.length;
		}
		/**
		 * A fresh ImageView is inflated per page and returned as the page key, so isViewFromObject
		 * can compare by identity and destroyItem removes that same view.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = (ImageView) View.inflate(getApplicationContext(), R.layout.resetpageitem, null);
			imageView.setBackgroundResource(guideImages[position]);
			container.addView(imageView);
			return imageView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
