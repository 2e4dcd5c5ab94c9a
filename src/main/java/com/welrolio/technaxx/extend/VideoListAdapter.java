/*
 * Backs a ListView whose items are either date header strings or String[] rows of up to three
 * video paths. Thumbnails are decoded by AsyncTasks into an LRU bitmap cache sized at an eighth of
 * the maximum heap. Loading starts on the first non-empty onScroll and whenever scrolling goes
 * idle, and any scroll movement cancels pending loads. Row views are found later by tags: "ll_"
 * plus the first path for a row, and "iv_" or "cb_" plus a path for an image or checkbox. The
 * handler gets message 1101 on a long press that enters selection mode and 1107 whenever
 * selectedKeys changes.
 */
package com.welrolio.technaxx.extend;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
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
import com.welrolio.technaxx.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@SuppressLint("NewApi")
public class VideoListAdapter extends BaseAdapter implements View.OnClickListener,
		View.OnLongClickListener, AbsListView.OnScrollListener {
	/**
	 * Set to true by onLongClick. While true, resetItemViews shows every checkbox and image clicks
	 * toggle selection instead of opening the video.
	 */
	public boolean selectionMode = false;
	/**
	 * While in selection mode, resetItemViews applies this to all three checkboxes of each row it
	 * rebinds.
	 */
	public boolean allChecked = false;
	/**
	 * Holds checkbox tags ("cb_" plus path), not bare paths. Every add is guarded by a contains
	 * check, so entries stay unique.
	 */
	public ArrayList<String> selectedKeys = null;
	private Context context = null;
	private Handler handler = null;
	private List<Object> items = null;

	/**
	 * Overwritten by each getView call, so these only ever refer to the row bound most recently.
	 */
	LinearLayout textLayout = null;
	LinearLayout videoLayout = null;
	TextView titleText = null;
	TextView countText = null;
	
	ImageView thumbnail1 = null;
	ImageView thumbnail2 = null;
	ImageView thumbnail3 = null;

	private ListView listView;
	private Set<ThumbnailLoader> loaders;
	private LruCache<String, Bitmap> bitmapCache;
	
	/**
	 * Lets onScroll trigger one initial thumbnail load, because onScrollStateChanged does not
	 * report idle until the user has scrolled.
	 */
	public boolean firstScroll = true;
	
	final int columnCount = 3;
	final int spacing = 5;
	final int minRows = 1;
	int itemWidth = 0;
	int itemHeight = 0;
	double aspectRatio = 9.0 / 16.0;
	
	/**
	 * Recorded by onScroll so that onScrollStateChanged can reload exactly this range when
	 * scrolling stops.
	 */
	private int firstVisibleItem;
	private int visibleItemCount;

	@SuppressLint("NewApi")
	public VideoListAdapter(Context context, Handler handler,
			List<Object> items, ListView listView) {
		super();
		this.context = context;
		this.handler = handler;
		this.items = items;
		this.listView = listView;

		// Example: a screenWidth of 1080 gives (1080 - 10 - 6) / 3 = 354 by integer division.
		// itemHeight is then (int)(354 * 0.5625) = 199.
		itemWidth = (AppState.screenWidth - 2 * spacing - 6) / columnCount;
		itemHeight = (int) (itemWidth * aspectRatio);

		loaders = new HashSet<ThumbnailLoader>();

		selectedKeys = new ArrayList<String>();

		// The cast applies before the division, so the limit is in bytes, matching sizeOf. A 256
		// MB heap allows about 32 MB of bitmaps.
		int cacheSize = (int) Runtime.getRuntime().maxMemory() / 8;
		// Declared as a raw LruCache, so the Object-typed overrides cast to String and Bitmap and
		// forward to the typed helpers.
		bitmapCache = new LruCache(cacheSize) {
			protected int bitmapSize(String key, Bitmap value) {
				// getByteCount needs API 12. Below that, row bytes times height gives the same
				// pixel-buffer size.
				if (Build.VERSION.SDK_INT >= 12)
					return value.getByteCount();
				else
					return value.getRowBytes() * value.getHeight();
			};

			protected void onEntryRemoved(boolean evicted, String key,
					Bitmap oldValue, Bitmap newValue) {
				super.entryRemoved(evicted, key, oldValue, newValue);
			};

			// Eviction only reaches the base implementation through onEntryRemoved, so removing an
			// entry does nothing extra.
			@Override
			protected void entryRemoved(boolean evicted, Object key,
					Object oldValue, Object newValue) {
				onEntryRemoved(evicted, (String) key, (Bitmap) oldValue,
						(Bitmap) newValue);
			};

			@Override
			protected int sizeOf(Object key, Object value) {
				return bitmapSize((String) key, (Bitmap) value);
			};
		};
		
		listView.setOnScrollListener(this);
	}

	/**
	 * For each visible position holding a String[], this finds the row by its "ll_" tag and walks
	 * its three frames. A cached bitmap is drawn at once; otherwise a ThumbnailLoader is started.
	 * Any exception, such as a position past the end of items, is printed and ends the whole pass.
	 */
	private void loadVisibleThumbnails(int firstItem, int totalCount) {
		try {
			Object object;
			String key = "";
			Bitmap bitmap = null;
	
			for (int index = firstItem; index < (firstItem + totalCount); index++) {
				// 如果是创建过的分组，则为其加载文件
				object = items.get(index);
				if (!object.getClass().equals(String.class)) {
					String[] contents = (String[]) object;
					LinearLayout parent = (LinearLayout) listView
							.findViewWithTag("ll_" + contents[0]);
					if (parent != null) {
						for (int imageIndex = 0; imageIndex < 3; imageIndex++) {
							FrameLayout fl = (FrameLayout) parent
									.getChildAt(imageIndex);
							// A null frame tag marks a slot that resetItemViews cleared and
							// bindRow did not fill, so rows with fewer than three paths skip their
							// empty slots.
							if (fl.getTag() != null) {
								// 加载图片
								key = ((String) fl.getChildAt(0).getTag())
										.substring("iv_".length());
								bitmap = getCachedBitmap(key);
								if (bitmap == null) {
									ThumbnailLoader loader = new ThumbnailLoader();
									// Registered so cancelLoaders can cancel it. The loader
									// removes itself once it finishes.
									loaders.add(loader);
									loader.execute(key);
								} else {
									ImageView imgv = (ImageView) listView
											.findViewWithTag("iv_" + key);
									if (imgv != null && bitmap != null)
										imgv.setBackground(new BitmapDrawable(
												context.getResources(), bitmap));
								}
							}
						}
						continue;
					}
				}
				continue;
			}
		}
		catch (Exception exception) {
			exception.printStackTrace();
		}
	}
	

	/**
	 * Clearing every tag stops a recycled row from still matching findViewWithTag lookups for its
	 * previous paths. All frames start invisible, and bindRow shows only the ones it fills.
	 * Listeners are attached again on every bind.
	 */
	private void resetItemViews(View convertView) {
		// 清空数据
		convertView.findViewById(R.id.fl1).setTag(null);
		convertView.findViewById(R.id.imgv1).setTag(null);
		convertView.findViewById(R.id.chk1).setTag(null);
		convertView.findViewById(R.id.fl2).setTag(null);
		convertView.findViewById(R.id.imgv2).setTag(null);
		convertView.findViewById(R.id.chk2).setTag(null);
		convertView.findViewById(R.id.fl3).setTag(null);
		convertView.findViewById(R.id.imgv3).setTag(null);
		convertView.findViewById(R.id.chk3).setTag(null);
		
		// 隐藏相关控件
		convertView.findViewById(R.id.fl1).setVisibility(View.INVISIBLE);
		convertView.findViewById(R.id.fl2).setVisibility(View.INVISIBLE);
		convertView.findViewById(R.id.fl3).setVisibility(View.INVISIBLE);
		if (selectionMode) {
			convertView.findViewById(R.id.chk1).setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.chk2).setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.chk3).setVisibility(View.VISIBLE);
			((CheckBox) convertView.findViewById(R.id.chk1)).setChecked(allChecked);
			((CheckBox) convertView.findViewById(R.id.chk2)).setChecked(allChecked);
			((CheckBox) convertView.findViewById(R.id.chk3)).setChecked(allChecked);
		}
		else {
			convertView.findViewById(R.id.chk1).setVisibility(View.GONE);
			convertView.findViewById(R.id.chk2).setVisibility(View.GONE);
			convertView.findViewById(R.id.chk3).setVisibility(View.GONE);
		}
		
		// 注册事件
		convertView.findViewById(R.id.chk1).setOnClickListener(this);
		convertView.findViewById(R.id.chk2).setOnClickListener(this);
		convertView.findViewById(R.id.chk3).setOnClickListener(this);
		convertView.findViewById(R.id.imgv1).setOnClickListener(this);
		convertView.findViewById(R.id.imgv2).setOnClickListener(this);
		convertView.findViewById(R.id.imgv3).setOnClickListener(this);
		convertView.findViewById(R.id.imgv1).setOnLongClickListener(this);
		convertView.findViewById(R.id.imgv2).setOnLongClickListener(this);
		convertView.findViewById(R.id.imgv3).setOnLongClickListener(this);
	}
	
	
	/**
	 * Fills frame n with path n, so contents is expected to hold at most three paths. Only cached
	 * bitmaps are drawn here; otherwise the default_video placeholder is shown until
	 * loadVisibleThumbnails fetches the real one.
	 */
	private void bindRow(LinearLayout parent, String[] contents) {
		Bitmap bitmap = null;
		for (int index = 0; index < contents.length; index++) {
			// 获取图片
			bitmap = getCachedBitmap(contents[index]);
			FrameLayout fl = (FrameLayout) parent.getChildAt(index);
			fl.setVisibility(View.VISIBLE);
			fl.setTag("fl_" + contents[index] + "");
			ImageView imgv = (ImageView)fl.getChildAt(0);
			imgv.setTag("iv_" + contents[index]);
			CheckBox chk = (CheckBox)fl.getChildAt(1);
			chk.setTag("cb_" + contents[index]);
			
			// Runs after resetItemViews set the checkbox to allChecked, so a selected path stays
			// checked even when allChecked is false.
			if (selectedKeys.contains("cb_" + contents[index]))	chk.setChecked(true);
			if (bitmap != null) imgv.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap)); 
			else imgv.setBackgroundResource(R.drawable.default_video);
		}
	}

	/**
	 * Returns null on a miss, which callers treat as the signal to decode.
	 */
	public Bitmap getCachedBitmap(String key) {
		return bitmapCache.get(key);
	}

	/**
	 * cancel(false) lets a running decode finish, and it can still cache its bitmap. A cancelled
	 * AsyncTask skips onPostExecute, so showThumbnail never runs for it, and clear() drops the
	 * references instead.
	 */
	public void cancelLoaders() {
		if (loaders != null) {
			for (ThumbnailLoader loader : loaders) {
				loader.cancel(false);
			}
			loaders.clear();
		}
	}

	/**
	 * The first bitmap stored for a key wins. This is called from the loaders' background threads.
	 */
	public void cacheBitmap(String key, Bitmap bitmap) {
		if (getCachedBitmap(key) == null) {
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
		// Every row reports the same id.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object data = items.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.ada_video, null);
		}
		
		// 获取控件
		textLayout = (LinearLayout) convertView.findViewById(R.id.ll_text);
		videoLayout = (LinearLayout) convertView.findViewById(R.id.ll_video);
		
		// 重置项目
		resetItemViews(convertView);

		// 绘制日期间隔线
		if (data.getClass().equals(String.class)) {
			textLayout.setVisibility(View.VISIBLE);
			videoLayout.setVisibility(View.GONE);
			// Clearing the tag keeps loadVisibleThumbnails from matching this recycled view as a
			// video row.
			videoLayout.setTag(null);
			
			String content = data.toString();
			((TextView) convertView.findViewById(R.id.tv_date)).setText(content
					.split("#")[0].toString());
			((TextView) convertView.findViewById(R.id.tv_count))
					.setText(content.split("#")[1]
							+ context.getResources().getString(
									R.string.photo_video_count));
		}
		// 绘制视频
		else {
			textLayout.setVisibility(View.GONE);
			videoLayout.setVisibility(View.VISIBLE);
			// 获取图片数组
			String[] contents = (String[]) data;
			// Tagging the row with its first path lets loadVisibleThumbnails find it again by
			// position.
			videoLayout.setTag("ll_" + contents[0]);

			// 设置该行子项的宽度和高度
			@SuppressWarnings("deprecation")
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			llp.setMargins(5, 1, 5, 1);
			videoLayout.setLayoutParams(llp);
			
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(itemWidth, itemHeight);
			param.setMargins(1, 0, 1, 0);
			convertView.findViewById(R.id.fl1).setLayoutParams(param);
			convertView.findViewById(R.id.fl2).setLayoutParams(param);
			convertView.findViewById(R.id.fl3).setLayoutParams(param);
			

			// 绑定数据
			bindRow(videoLayout, contents);
		}
		return convertView;
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chk1:
		case R.id.chk2:
		case R.id.chk3: {
			CheckBox cb = (CheckBox) v;
			if (cb.isChecked()) {
				if (!selectedKeys.contains(cb.getTag().toString())) {
					selectedKeys.add(cb.getTag().toString());
					// 1107: selection changed
					if (handler != null) handler.sendEmptyMessage(1107);
				}
			} 
			else {
				if (selectedKeys.contains(cb.getTag().toString())) {
					selectedKeys.remove(cb.getTag().toString());
					if (handler != null) handler.sendEmptyMessage(1107);
				}
			}
			break;
		}
		case R.id.imgv1:
		case R.id.imgv2:
		case R.id.imgv3: {
			if (v.getTag() == null) return;
			if (selectionMode) {
				// Maps "iv_/path" to "cb_/path". replaceFirst takes a regex, but "iv_" contains no
				// special characters.
				CheckBox chk = (CheckBox)listView.findViewWithTag(v.getTag().toString().replaceFirst("iv_", "cb_"));
				chk.setChecked(!chk.isChecked());
				if (chk.isChecked()) {
					if (!selectedKeys.contains(chk.getTag().toString())) {
						selectedKeys.add(chk.getTag().toString());
						if (handler != null) handler.sendEmptyMessage(1107);
					}
				}
				else {
					if (selectedKeys.contains(chk.getTag().toString())) {
						selectedKeys.remove(chk.getTag().toString());
						if (handler != null) handler.sendEmptyMessage(1107);
					}
				}
				return;
			}
			else {
				try {
					File file = new File(v.getTag().toString().substring("iv_".length()));
					context.startActivity(FileUtil.createVideoIntent(file));
				} catch (Exception exception) {
				}
			}
			break;
		}
		default: {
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
			// 1101: selection mode entered
			if (this.handler != null)
				this.handler.sendEmptyMessage(1101);
			
			String path = v.getTag().toString().substring("iv_".length());
			selectionMode = true;
			boolean selected = false;

			for (int index = 0; index < items.size(); index++) {
				Object item = items.get(index);
				if (item.getClass().equals(String.class)) continue;
				String[] contents = (String[]) item;
				for (int subIndex = 0; subIndex < contents.length; subIndex++) {
					String ctlTag = "cb_" + contents[subIndex].toString();
					CheckBox chk = (CheckBox) listView.findViewWithTag(ctlTag);
					if (chk != null) {
						chk.setVisibility(View.VISIBLE);
						if (!selected && path.equals(contents[subIndex].toString())) {
							chk.setChecked(true);
							if (!selectedKeys.contains(ctlTag)) {
								selectedKeys.add(ctlTag);
								// 抛出一个事件
								if (this.handler != null) this.handler.sendEmptyMessage(1107);
							}
							selected = true;
						}
					}
				}
			}
			break;
		}
		default: {
			break;
		}
		}

		return true;
	}
	

	/**
	 * Decodes one frame of the video at the given path in the background and caches it. On the UI
	 * thread, it draws the frame into whichever ImageView currently carries the "iv_" tag for that
	 * path. If the row has since been rebound to other paths, no view matches and nothing is
	 * drawn.
	 */
	class ThumbnailLoader extends AsyncTask<String, Void, Bitmap> {
		private String key;

		private Bitmap readThumbnail(String path) {
			return FileUtil.getVideoFrame(path);
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			return decodeThumbnail(params);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			showThumbnail(result);
		}

		protected Bitmap decodeThumbnail(String... params) {
			// key is set in doInBackground and read in onPostExecute. AsyncTask orders these two
			// steps, so the UI thread sees the value.
			key = params[0];
			Bitmap bitmap = readThumbnail(params[0]);
			if (bitmap != null)
				cacheBitmap(params[0], bitmap);
			return bitmap;
		}

		protected void showThumbnail(Bitmap bitmap) {
			super.onPostExecute(bitmap);
			ImageView imgv = (ImageView) listView.findViewWithTag("iv_" + key);
			if (imgv != null && bitmap != null)
				imgv.setBackgroundDrawable(new BitmapDrawable(context
						.getResources(), bitmap));
			loaders.remove(this);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
		this.visibleItemCount = visibleItemCount;
		if (firstScroll)
			if (visibleItemCount > 0) {
				loadVisibleThumbnails(firstVisibleItem, visibleItemCount);
				firstScroll = false;
			}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			loadVisibleThumbnails(firstVisibleItem, visibleItemCount);
		} else {
			cancelLoaders();
		}
	}
}
