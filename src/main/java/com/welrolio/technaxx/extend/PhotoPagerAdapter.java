/*
 * Backs a ViewPager with one MatrixImageView per photo file. The bitmap is decoded when the pager
 * instantiates a page, and the view is removed when the pager destroys it. Because instantiateItem
 * returns the view itself, isViewFromObject only compares identities.
 */
package com.welrolio.technaxx.extend;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.welrolio.technaxx.util.BitmapUtil;
import com.welrolio.technaxx.view.subview.photo.MatrixImageView;

import java.io.File;
import java.util.ArrayList;

public class PhotoPagerAdapter extends PagerAdapter {

	private ArrayList<File> photoFiles = null;

	public PhotoPagerAdapter(ArrayList<File> files) {
		super();
		this.photoFiles = files;
	}

	@Override
	public int getCount() {
		return this.photoFiles.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		return createPage(container, position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position,
			Object object) {
		View matrixImageView = (View) object;
		container.removeView(matrixImageView);
	}

	private Bitmap decodeBitmap(String path) {
		Bitmap bitmap = BitmapUtil.decodeSampledFile(path, 1);
		return bitmap;
	}

	/**
	 * The file is decoded on the calling thread. The -1, -1 arguments are MATCH_PARENT width and
	 * height, so the image fills the pager.
	 */
	public View createPage(ViewGroup container, int position) {
		MatrixImageView matrixImageView = new MatrixImageView(
				container.getContext());
		Bitmap bitmap = decodeBitmap(photoFiles.get(position).getPath());
		matrixImageView.setImageBitmap(bitmap);
		container.addView(matrixImageView, -1, -1);
		return matrixImageView;
	}
}
