/*
 * Shows photo thumbnails in a ListView as three-column rows. Each item is either a "title#count"
 * header string or a String[] of file paths, one per column. getView tags views with the path
 * behind "ll_", "fl_", "iv_" and "cb_" prefixes, and the scroll, click and thumbnail code finds
 * views again through listView.findViewWithTag. Thumbnails are decoded on AsyncTasks only when
 * scrolling stops, kept in a byte-bounded LruCache, and drawn into whichever view still carries
 * the matching tag. A long press turns on select mode, where checked photos are recorded in
 * selectedKeys.
 */
package com.welrolio.technaxx.extend;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welrolio.technaxx.AppState;
import com.welrolio.technaxx.R;
import com.welrolio.technaxx.util.BitmapUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PhotoAdapter extends BaseAdapter implements View.OnClickListener,
		View.OnLongClickListener, AbsListView.OnScrollListener {

	public boolean selectMode = false;
	public boolean allChecked = false;
	/**
	 * Holds check-box tags ("cb_" plus path), not bare paths. Every add is preceded by a contains
	 * check, so a key never appears twice.
	 */
	public ArrayList<String> selectedKeys = null;
	private Context context = null;
	private LruCache<String, Bitmap> bitmapCache;
	private ListView listView;
	/**
	 * The last window reported by onScroll, reused by onScrollStateChanged once scrolling goes
	 * idle.
	 */
	private int firstVisibleItem, visibleItemCount;
	/**
	 * Decodes still in flight, kept so that cancelLoading can stop them when scrolling starts
	 * again.
	 */
	private Set<ThumbnailTask> loadingTasks;
	private Handler handler = null;
	private List<Object> items = null;
	LinearLayout textLayout = null;
	LinearLayout photoLayout = null;
	TextView titleView = null;
	TextView countView = null;
	ImageView placeholderView = null;
	ImageView previewView = null;
	ImageView coverView = null;

	/**
	 * Lets the first onScroll that reports visible items load thumbnails once, because no idle
	 * scroll state arrives until the user has scrolled.
	 */
	public boolean initialLoadPending = true;

	final int columnCount = 3;
	final int spacing = 5;
	final int padding = 1;
	int itemWidth = 0;
	int itemHeight = 0;
	double aspectRatio = 0.5625;

	public PhotoAdapter(Context c, Handler handler, List<Object> files,
			ListView lst) {
		this.context = c;
		this.handler = handler;
		this.items = files;
		this.listView = lst;
		// With a screenWidth of 1080, (1080 - 10 - 6) / 3 = 354 after integer division. itemHeight
		// is then (int)(354 * 0.5625) = 199.
		itemWidth = (AppState.screenWidth - 10 - (spacing + padding))
				/ columnCount;
		itemHeight = (int) (itemWidth * aspectRatio);

		loadingTasks = new HashSet<ThumbnailTask>();
		selectedKeys = new ArrayList<String>();

		int maxMemory = (int) Runtime.getRuntime().maxMemory();
		// sizeOf reports bytes, so the cache budget is in bytes. A 256 MB heap limit gives 32 MB
		// of cached thumbnails.
		int cacheSize = maxMemory / 8;

		bitmapCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return measureBitmap(key, bitmap);
			}

			@Override
			protected void entryRemoved(boolean evicted, String key,
					Bitmap oldValue, Bitmap newValue) {
				super.entryRemoved(evicted, key, oldValue, newValue);
			}

			// getByteCount is only available from API 12. Older releases get the same figure from
			// row bytes times height.
			protected int measureBitmap(String key, Bitmap bitmap) {
				if (Build.VERSION.SDK_INT >= 12)
					return bitmap.getByteCount();
				else
					return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
		// The adapter becomes the list's scroll listener, replacing any listener already set
		// there.
		this.listView.setOnScrollListener(this);
	}

	public Bitmap getBitmap(String key) {
		return bitmapCache.get(key);
	}

	/**
	 * cancel(false) lets a running decode finish. AsyncTask then calls onCancelled instead of
	 * onPostExecute, so the bitmap may still be cached but is not drawn. The set is cleared either
	 * way.
	 */
	public void cancelLoading() {
		if (loadingTasks != null) {
			for (ThumbnailTask task : loadingTasks) {
				task.cancel(false);
			}
			loadingTasks.clear();
		}
	}

	/**
	 * The first bitmap stored for a path is kept, and a later decode of the same path is dropped.
	 */
	public void cacheBitmap(String key, Bitmap bitmap) {
		if (getBitmap(key) == null) {
			bitmapCache.put(key, bitmap);
		}
	}

	@Override
	public int getCount() {
		if (items != null)
			return items.size();
		else
			return 0;
	}

	@Override
	public Object getItem(int position) {
		if (items != null)
			return items.get(position);
		else
			return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Unlike getCount, this assumes items is not null.
		Object o = items.get(position);

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.ada_photo, null);
		}
		textLayout = (LinearLayout) convertView.findViewById(R.id.ll_text);
		photoLayout = (LinearLayout) convertView.findViewById(R.id.ll_photo);

		// convertView may be recycled, so old tags, visibility and check states are cleared before
		// rebinding. Otherwise a stale "iv_" tag could let a late thumbnail land in the wrong row.
		resetItemViews(convertView);

		// item为文本
		if (o.getClass().equals(String.class)) {
			// The text before the first '#' becomes the title. The text after it, followed by the
			// photo_picture_count string, becomes the count, so "A#7" shows A and 7 plus that
			// label. The string must contain a '#'.
			textLayout.setVisibility(View.VISIBLE);
			photoLayout.setVisibility(View.GONE);
			// Header rows drop the "ll_" tag so that loadVisibleImages never matches a recycled
			// header.
			photoLayout.setTag(null);
			String itemValue = o.toString();
			((TextView) convertView.findViewById(R.id.tv_date))
					.setText(itemValue.split("#")[0].toString());
			((TextView) convertView.findViewById(R.id.tv_count))
					.setText(itemValue.split("#")[1]
							+ context.getResources().getString(
									R.string.photo_picture_count));
		}
		// item为图片文件
		else {
			textLayout.setVisibility(View.GONE);
			photoLayout.setVisibility(View.VISIBLE);
			String[] files = (String[]) o;
			// The row is tagged by its first path, and loadVisibleImages finds the row by that
			// tag.
			photoLayout.setTag("ll_" + files[0]);
			LinearLayout.LayoutParams lparamsPhotoLayout = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lparamsPhotoLayout.setMargins(spacing, padding, spacing, padding);
			photoLayout.setLayoutParams(lparamsPhotoLayout);

			// All three cells get the same fixed size, so a short last row keeps the column
			// widths.
			LinearLayout.LayoutParams lparamsThumb = new LinearLayout.LayoutParams(
					itemWidth, itemHeight);
			lparamsThumb.setMargins(padding, 0, padding, 0);
			convertView.findViewById(R.id.fl1).setLayoutParams(lparamsThumb);
			convertView.findViewById(R.id.fl2).setLayoutParams(lparamsThumb);
			convertView.findViewById(R.id.fl3).setLayoutParams(lparamsThumb);

			fillRow(photoLayout, files);
		}
		return convertView;
	}

	private void resetItemViews(View parent) {
		parent.findViewById(R.id.fl1).setTag(null);
		parent.findViewById(R.id.imgv1).setTag(null);
		parent.findViewById(R.id.chk1).setTag(null);
		parent.findViewById(R.id.fl2).setTag(null);
		parent.findViewById(R.id.imgv2).setTag(null);
		parent.findViewById(R.id.chk2).setTag(null);
		parent.findViewById(R.id.fl3).setTag(null);
		parent.findViewById(R.id.imgv3).setTag(null);
		parent.findViewById(R.id.chk3).setTag(null);
		// Cells start INVISIBLE, keeping their space, and fillRow shows only as many cells as the
		// row has paths.
		parent.findViewById(R.id.fl1).setVisibility(View.INVISIBLE);
		parent.findViewById(R.id.fl2).setVisibility(View.INVISIBLE);
		parent.findViewById(R.id.fl3).setVisibility(View.INVISIBLE);

		// In select mode every box starts at allChecked. fillRow then checks boxes whose key is in
		// selectedKeys, but it never unchecks any.
		if (selectMode) {
			parent.findViewById(R.id.chk1).setVisibility(View.VISIBLE);
			parent.findViewById(R.id.chk2).setVisibility(View.VISIBLE);
			parent.findViewById(R.id.chk3).setVisibility(View.VISIBLE);
			((CheckBox) parent.findViewById(R.id.chk1)).setChecked(allChecked);
			((CheckBox) parent.findViewById(R.id.chk2)).setChecked(allChecked);
			((CheckBox) parent.findViewById(R.id.chk3)).setChecked(allChecked);
		} else {
			parent.findViewById(R.id.chk1).setVisibility(View.GONE);
			parent.findViewById(R.id.chk2).setVisibility(View.GONE);
			parent.findViewById(R.id.chk3).setVisibility(View.GONE);
		}
		parent.findViewById(R.id.chk1).setOnClickListener(this);
		parent.findViewById(R.id.chk2).setOnClickListener(this);
		parent.findViewById(R.id.chk3).setOnClickListener(this);
		parent.findViewById(R.id.imgv1).setOnClickListener(this);
		parent.findViewById(R.id.imgv2).setOnClickListener(this);
		parent.findViewById(R.id.imgv3).setOnClickListener(this);
		parent.findViewById(R.id.imgv1).setOnLongClickListener(this);
		parent.findViewById(R.id.imgv2).setOnLongClickListener(this);
		parent.findViewById(R.id.imgv3).setOnLongClickListener(this);
	}

	@SuppressWarnings("deprecation")
	private void fillRow(LinearLayout linearLayout, String[] files) {
		// Child i of the row is the FrameLayout for column i. The image is its child 0 and the
		// check box is its child 1.
		for (int i = 0; i < files.length; i++) {
			Bitmap bitmap = getBitmap(files[i]);
			FrameLayout layout = (FrameLayout) linearLayout.getChildAt(i);
			layout.setVisibility(View.VISIBLE);
			layout.setTag("fl_" + files[i]);
			ImageView placeholderView = (ImageView) layout.getChildAt(0);
			placeholderView.setTag("iv_" + files[i]);
			CheckBox chk = (CheckBox) layout.getChildAt(1);
			chk.setTag("cb_" + files[i]);
			if (selectedKeys.contains("cb_" + files[i]))
				chk.setChecked(true);
			// A cached thumbnail is drawn at once. Otherwise the default placeholder stays until
			// loadVisibleImages decodes the file.
			if (bitmap != null)
				placeholderView.setBackgroundDrawable(new BitmapDrawable(context
						.getResources(), bitmap));
			else
				placeholderView
						.setBackgroundResource(R.drawable.default_photo);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chk1:
		case R.id.chk2:
		case R.id.chk3: {
			CheckBox cb = (CheckBox) v;
			// By the time onClick runs, isChecked already reflects the new state of the box.
			if (cb.isChecked()) {
				if (!selectedKeys.contains(cb.getTag().toString()))
					selectedKeys.add(cb.getTag().toString());
			} else {
				if (selectedKeys.contains(cb.getTag().toString()))
					selectedKeys.remove(cb.getTag().toString());
			}
			break;
		}
		case R.id.imgv1:
		case R.id.imgv2:
		case R.id.imgv3: {
			// A null tag marks an empty cell that resetItemViews cleared.
			if (v.getTag() != null) {
				if (selectMode) {
					// For the tag "iv_/a.jpg", substring(2) gives "_/a.jpg", which builds
					// "cb_/a.jpg", the check box in the same cell.
					String tag = "cb" + v.getTag().toString().substring(2);
					CheckBox cb = (CheckBox) listView.findViewWithTag(tag);
					cb.setChecked(!cb.isChecked());
					if (cb.isChecked()) {
						if (!selectedKeys.contains(cb.getTag().toString()))
							selectedKeys.add(cb.getTag().toString());
					} else {
						if (selectedKeys.contains(cb.getTag().toString()))
							selectedKeys.remove(cb.getTag().toString());
					}
				} else {
					// substring(3) strips "iv_" to recover the path, and the File is sent to the
					// handler as message 1106.
					File file = new File(v.getTag().toString().substring(3));
					Message message = Message.obtain();
					message.what = 1106;
					message.obj = file;
					if (handler != null) {
						handler.sendMessage(message);
					}
				}
			}
			break;
		}
		}
	}

	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.imgv1:
		case R.id.imgv2:
		case R.id.imgv3: {
			if(handler!=null)
				handler.sendEmptyMessage(1100);
			// Walks every row, but only check boxes attached to the list are found. The pressed
			// photo's box is checked once and the others are only shown. Rows bound later pick up
			// select mode through resetItemViews.
			boolean clicked = false;
			String name = v.getTag().toString().substring(3);
			selectMode = true;
			for (int i = 0; i < items.size(); i++) {
				Object o = items.get(i);
				if (o.getClass().equals(String.class)) {
					continue;
				} else {
					String[] pics = (String[]) o;
					for (int j = 0; j < pics.length; j++) {
						CheckBox cb = (CheckBox) listView
								.findViewWithTag("cb_" + pics[j].toString());
						if (cb != null) {
							cb.setVisibility(View.VISIBLE);
							if (!clicked && name.equals(pics[j].toString())) {
								cb.setChecked(true);
								clicked = true;
								if (!selectedKeys.contains(cb.getTag()
										.toString()))
									selectedKeys.add(cb.getTag().toString());
							}
						}
					}
				}
			}
			// Returning true consumes the long press, so no click follows it.
			return true;
		}
		default:
			return true;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem2,
			int visibleItemCount2, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem2;
		this.visibleItemCount = visibleItemCount2;
		if (initialLoadPending && visibleItemCount2 > 0) {
			loadVisibleImages(firstVisibleItem2, visibleItemCount2);
			initialLoadPending = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Idle loads the visible window, while touch scrolling or flinging cancels pending decodes
		// so that fast scrolling queues none.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
			loadVisibleImages(firstVisibleItem, visibleItemCount);
		else
			cancelLoading();
	};

	@SuppressLint("NewApi")
	private void loadVisibleImages(int first, int count) {
		try {
			// Any exception, such as an index past the end of the list, is caught below and ends
			// the rest of this pass.
			for (int i = first; i < (first + count); i++) {
				Object o = items.get(i);
				if (o.getClass().equals(String.class)) {
					continue;
				} else {
					String[] files = (String[]) o;
					LinearLayout photoLayout = (LinearLayout) listView
							.findViewWithTag("ll_" + files[0].toString());
					if (photoLayout != null) {
						for (int j = 0; j < columnCount; j++) {
							FrameLayout layout = (FrameLayout) photoLayout
									.getChildAt(j);
							// Cells left untagged by resetItemViews are empty and are skipped.
							if (layout.getTag() == null)
								continue;
							ImageView placeholderView = (ImageView) layout
									.getChildAt(0);
							String fileName = placeholderView.getTag()
									.toString().substring(3);
							Bitmap bitmap = getBitmap(fileName);

							// A cache miss starts a decode, and a hit is drawn directly.
							if (bitmap == null) {
								ThumbnailTask task = new ThumbnailTask();
								loadingTasks.add(task);
								task.execute(fileName);
							} else {
								ImageView pv = (ImageView) listView
										.findViewWithTag("iv_" + fileName);
								if (pv != null && bitmap != null) {
									pv.setBackground(new BitmapDrawable(
											context.getResources(), bitmap));
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class ThumbnailTask extends AsyncTask<String, Void, Bitmap> {
		private String currentPath;

		private Bitmap decodeBitmap(String footprint) {
			return BitmapUtil.decodeSampledFile(footprint, 5);
		}

		/**
		 * Runs on the background thread. The bitmap is cached before returning, so a later bind
		 * finds it even if its view has gone.
		 */
		protected Bitmap loadBitmap(String... params) {
			currentPath = params[0];
			Bitmap bitmap = decodeBitmap(params[0]);
			if (bitmap != null) {
				cacheBitmap(params[0], bitmap);
			}
			return bitmap;
		}

		@SuppressWarnings("deprecation")
		protected void showBitmap(Bitmap bitmap) {
			super.onPostExecute(bitmap);
			ImageView pv = (ImageView) listView.findViewWithTag("iv_"
					+ currentPath);
			if (pv != null && bitmap != null) {
				pv.setBackgroundDrawable(new BitmapDrawable(
						context.getResources(), bitmap));
			}
			loadingTasks.remove(this);
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			return loadBitmap(params);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			showBitmap(result);
		}
	}

}
