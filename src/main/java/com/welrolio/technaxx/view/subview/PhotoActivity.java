/*
 * Shows the photos and videos saved for one camera, kept under per-device Image and Video folders,
 * as two grouped grids with a toggle between them and a bottom bar for select-all, cancel, share
 * and delete. loadMedia refills the grouped maps and the flat row lists in place, and the adapters
 * are built over those same list objects, so a refresh is a reload followed by the update call for
 * the current mode. The mode field decides which adapter, selection set and share or delete path
 * each button acts on. PhotoHandler, passed to both adapters, reacts to message codes by showing
 * the bar, updating the share button or opening the photo browser.
 */
package com.welrolio.technaxx.view.subview;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrolio.technaxx.GlobalApp;
import com.welrolio.technaxx.R;
import com.welrolio.technaxx.AppState;
import com.welrolio.technaxx.base.BaseActivity;
import com.welrolio.technaxx.log.AppInfo;
import com.welrolio.technaxx.log.ToastUtil;
import com.welrolio.technaxx.extend.PhotoAdapter;
import com.welrolio.technaxx.extend.VideoListAdapter;
import com.welrolio.technaxx.util.FileUtil;
import com.welrolio.technaxx.util.ActivityUtil;
import com.welrolio.technaxx.view.subview.photo.PhotoBrowserActivity;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 图片视频
 */
public class PhotoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Handles UI messages while holding the activity only weakly, so a queued message does not
	 * keep a finished activity alive; messages that arrive after it has been collected are
	 * dropped.
	 */
	private static class PhotoHandler extends Handler {

		private WeakReference<PhotoActivity> activityRef;

		PhotoHandler(PhotoActivity activity) {
			this.activityRef = new WeakReference<PhotoActivity>(activity);
		}

		@Override
		public void handleMessage(Message message) {
			PhotoActivity activity = activityRef.get();
			if (activity == null) {
				return;
			}

			// Codes 1100 and 1101 only reveal the edit bar; 1106 expects message.obj to be a File
			// and opens the browser with it and the current device folder; 1107 reacts to the
			// video selection count.
			switch (message.what) {
			case 1100:
			case 1101:
				activity.operFileLayout.setVisibility(View.VISIBLE); // 显示底部编辑条。
				break;
			case 1106: // 打开照片浏览
				Map<String,Serializable> bundleMap = new HashMap<String, Serializable>();
				bundleMap.put("mac_dir", activity.macDir);
				bundleMap.put("current_photo", (File)message.obj);
				ActivityUtil.startActivityWithExtras(activity, PhotoBrowserActivity.class, false, bundleMap);
				break;
			case 1107: // 视频单选时显示分享按钮
				// Video sharing is limited to one item, so the share button is shown only when
				// exactly one video is selected; the bar stays visible either way.
				if (activity.videoAdapter.selectedKeys.size() == 1) {
					activity.shareButton.setVisibility(View.VISIBLE);
					activity.operFileLayout.setVisibility(View.VISIBLE);
				} else {
					activity.shareButton.setVisibility(View.GONE);
					activity.operFileLayout.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}

			super.handleMessage(message);
		}
	}

	RelativeLayout leftNavLayout; // Back
	private LinearLayout videoLayout, photoLayout;
	private ImageButton pictureButton, videoButton;
	private RelativeLayout operFileLayout = null; // 底部编辑条
	private Button allChooseButton = null; // 全选
	private Button cancelButton = null; // 取消
	private Button shareButton = null; // 分享
	private Button deleteButton = null; // 删除

	// 0：图片模式, 1：视频模式
	private int mode = 0;

	private ListView photoListView, videoListView;
	private TextView photoEmptyText, videoEmptyText;

	private PhotoAdapter photoAdapter = null;
	private VideoListAdapter videoAdapter = null;

	/**
	 * Maps the seven-character file name prefix to its files; LinkedHashMap keeps the groups in
	 * the order their first file was met.
	 */
	Map<String, ArrayList<File>> photoGroups = new LinkedHashMap<String, ArrayList<File>>();
	/**
	 * Row types are told apart by class: a String is a title row, anything else is a String[] of
	 * one to three absolute paths.
	 */
	List<Object> photoItems = new ArrayList<Object>(); // 这里面保存：分组标题 (key#数量), 以及文件路径(每行最多3个文件)

	Map<String, ArrayList<File>> videoGroups = new LinkedHashMap<String, ArrayList<File>>();
	List<Object> videoItems = new ArrayList<Object>(); // 这里面保存：分组标题 (key#数量), 以及文件路径(每行最多3个文件)

	/**
	 * Created in onCreate before any adapter, since both adapters are constructed with it.
	 */
	PhotoHandler handler = null;
	/**
	 * Device folder name, taken from the current device's MAC or restored from saved state; it
	 * names the subfolder under both Image and Video.
	 */
	private String macDir = null;

	/**
	 * Puts the photo grid into selection mode and sets each attached checkbox visible and checked
	 * or unchecked; with true it also adds every file key to the selection. findViewWithTag finds
	 * only checkboxes of rows currently attached to the list, so others return null and are
	 * skipped. With false nothing is removed from selectedKeys, which is why callers follow it
	 * with clearPhotoSelection.
	 */
	private void setPhotoChecked(boolean checked) {
		if (photoAdapter == null) {
			return;
		}
		
		photoAdapter.allChecked = checked;
		photoAdapter.selectMode = true;
		
		for (int a = 0; a < photoItems.size(); a++) {
			Object item = photoItems.get(a);
			// Title rows carry no checkboxes and are skipped.
			if (!item.getClass().equals(String.class)) {
				String[] items = (String[]) item;
				
				for (int b = 0; b < items.length; b++) {
					String key = "cb_" + items[b].toString();
					CheckBox itemCheckbox = (CheckBox)photoListView.findViewWithTag(key);
					if (itemCheckbox != null) {
						itemCheckbox.setVisibility(View.VISIBLE);
						itemCheckbox.setChecked(checked);
					}

					// The contains check keeps a key from being added twice when select-all is
					// pressed again.
					if (checked && !photoAdapter.selectedKeys.contains("cb_" + items[b])) {
						photoAdapter.selectedKeys.add("cb_" + items[b]);
					}
				}
			}
		}
	}

	/**
	 * Builds the video adapter on first use, otherwise refreshes it and drops any selection, then
	 * shows either the list or the empty message. It returns at once in photo mode, so the video
	 * adapter is only created on the first switch to videos.
	 */
	private void updateVideoView() {
		if (mode != 1) { // 不是视频模式，直接返回
			return;
		}

		if (videoAdapter == null) {
			videoAdapter = new VideoListAdapter(PhotoActivity.this, handler, videoItems, videoListView);
			videoListView.setAdapter(videoAdapter);
		} else {
			videoAdapter.notifyDataSetChanged();
			clearVideoSelection();
		}

		// videoItems is null only after onDestroy has run.
		if (videoItems == null || videoItems.size() == 0) {
			videoListView.setVisibility(View.GONE);

			videoEmptyText.setVisibility(View.VISIBLE);
			videoEmptyText.setText(R.string.photo_no_video);
		} else {
			videoEmptyText.setVisibility(View.GONE);

			videoListView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Same as setPhotoChecked over the video list and adapter; keys are "cb_" plus the absolute
	 * path, the form deleteVideos and shareVideos strip with substring(3).
	 */
	private void setVideoChecked(boolean checked) {
		if (videoAdapter == null) {
			return;
		}
		
		videoAdapter.allChecked = checked;
		videoAdapter.selectionMode = true;
		
		for (int a = 0; a < videoItems.size(); a++) {
			Object item = videoItems.get(a);
			if (!item.getClass().equals(String.class)) {
				String[] items = (String[]) item;
				
				for (int b = 0; b < items.length; b++) {
					String key = "cb_" + items[b].toString();
					CheckBox itemCheckbox = (CheckBox)videoListView.findViewWithTag(key);
					if (itemCheckbox != null) {
						itemCheckbox.setVisibility(View.VISIBLE);
						itemCheckbox.setChecked(checked);
					}

					if (checked && !videoAdapter.selectedKeys.contains("cb_" + items[b])) {
						videoAdapter.selectedKeys.add("cb_" + items[b]);
					}
				}
			}
		}
	}

	/**
	 * Photo counterpart of updateVideoView; in onCreate this is where the photo adapter is
	 * created, since mode starts at 0.
	 */
	private void updatePhotoView() {
		if (mode != 0) { // 不是图片模式，直接返回
			return;
		}
		
		// The adapter is constructed over photoItems, and loadMedia refills that same list rather
		// than replacing it, so later reloads only need notifyDataSetChanged.
		if (photoAdapter == null) {
			photoAdapter = new PhotoAdapter(PhotoActivity.this, handler, photoItems, photoListView);
			photoListView.setAdapter(photoAdapter);
		} else {
			clearPhotoSelection();
			photoAdapter.notifyDataSetChanged();
		}
		
		if (photoItems == null || photoItems.size() == 0) {
			photoListView.setVisibility(View.GONE);

			photoEmptyText.setVisibility(View.VISIBLE);
			photoEmptyText.setText(R.string.photo_no_pic);
		} else {
			photoEmptyText.setVisibility(View.GONE);

			photoListView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shares the single selected photo; onClick calls it only when exactly one key is selected, so
	 * the loop leaves uri pointing at that one file. From API 24 the file is exposed through
	 * FileProvider with the package name plus ".provider" as authority and read permission is
	 * granted to the receiver; older releases use a plain file URI.
	 */
	private void sharePhotos() {
		Intent intent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
		Uri uri = null;

		for (String key : photoAdapter.selectedKeys) {
			String path = key.substring(3); // 去掉前缀"cb_"
			if (Build.VERSION.SDK_INT >= 24) {
				uri = FileProvider.getUriForFile(GlobalApp.getInstance(), GlobalApp.getInstance().getPackageName() + ".provider", new File(path));
			} else {
				uri = Uri.fromFile(new File(path));
			}
		}

		intent.setAction(Intent.ACTION_SEND); // one stream: a single send
		if (Build.VERSION.SDK_INT >= 24) {
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}

		intent.putExtra(Intent.EXTRA_STREAM, uri);

		intent.setType("image/*");
		startActivity(Intent.createChooser(intent, "Share images to.."));
	}

	/**
	 * Shares two or more selected photos as a list of stream URIs under ACTION_SEND_MULTIPLE, each
	 * URI built the same way as in sharePhotos.
	 */
	private void sharePhotoList() {
		ArrayList<Uri> imageUris = new ArrayList<Uri>();
		Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		Uri uri = null;

		for (String key : photoAdapter.selectedKeys) {
			String path = key.substring(3); // 去掉前缀"cb_"
			if (Build.VERSION.SDK_INT >= 24) {
				uri = FileProvider.getUriForFile(GlobalApp.getInstance(), GlobalApp.getInstance().getPackageName() + ".provider", new File(path));
			} else {
				uri = Uri.fromFile(new File(path));
			}
			imageUris.add(uri);
		}

		intent.setAction(Intent.ACTION_SEND_MULTIPLE);
		if (Build.VERSION.SDK_INT >= 24) {
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}

		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);

		intent.setType("image/*");
		startActivity(Intent.createChooser(intent, "Share images to.."));
	}

	/**
	 * Shares the selected videos with a video MIME type; onClick reaches it only with exactly one
	 * video selected, though the intent carries a list.
	 */
	private void shareVideos() {
		Uri uri = null;
		ArrayList<Uri> uris = new ArrayList<Uri>();
		Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);

		for (String key : videoAdapter.selectedKeys) {
			String path = key.substring(3); // 去掉前缀"cb_"
			if (Build.VERSION.SDK_INT >= 24) {
				uri = FileProvider.getUriForFile(GlobalApp.getInstance(), GlobalApp.getInstance().getPackageName() + ".provider", new File(path));
			} else {
				uri = Uri.fromFile(new File(path));
			}
			uris.add(uri);
		}

		intent.setAction(Intent.ACTION_SEND_MULTIPLE);
		if (Build.VERSION.SDK_INT >= 24) {
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}

		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

		intent.setType("video/*");
		startActivity(Intent.createChooser(intent, "Share images to.."));
	}

	/**
	 * Looks up every view this screen uses, hides the right-hand navigation buttons and routes
	 * clicks to onClick.
	 */
	private void initViews() {
		findViewById(R.id.btn_navigate_right).setVisibility(View.GONE);
		findViewById(R.id.btn_navigate_rightok).setVisibility(View.GONE);

		TextView title = (TextView) findViewById(R.id.navigate_title);
		title.setText(R.string.photo_picture_title);

		leftNavLayout = (RelativeLayout) findViewById(R.id.btn_navigate_left);
		leftNavLayout.setOnClickListener(this);

		videoLayout = (LinearLayout) findViewById(R.id.ll_video);
		photoLayout = (LinearLayout) findViewById(R.id.ll_photo);

		pictureButton = (ImageButton) findViewById(R.id.imgbtn_picture);
		videoButton = (ImageButton) findViewById(R.id.imgbtn_video);
		operFileLayout = (RelativeLayout) findViewById(R.id.rl_operfile);

		allChooseButton = (Button) findViewById(R.id.btn_allchoose);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		shareButton = (Button) findViewById(R.id.btn_share);
		deleteButton = (Button) findViewById(R.id.btn_delete);

		photoListView = (ListView) findViewById(R.id.lv_photo);
		videoListView = (ListView) findViewById(R.id.lv_video);

		photoEmptyText = (TextView) findViewById(R.id.tv_photo);
		videoEmptyText = (TextView) findViewById(R.id.tv_video);

		pictureButton.setOnClickListener(this);
		videoButton.setOnClickListener(this);
		allChooseButton.setOnClickListener(this); // 全选
		cancelButton.setOnClickListener(this); // 取消
		shareButton.setOnClickListener(this); // 分享
		deleteButton.setOnClickListener(this); // 删除

		findViewById(R.id.btn_allchoose).setOnClickListener(this);
		findViewById(R.id.btn_delete).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	/**
	 * Rebuilds both grouped lists from disk. With no known device folder it shows a toast and
	 * returns, leaving the previous lists untouched. Files are reversed from the order
	 * FileUtil.collectFiles returns before grouping.
	 */
	private void loadMedia() {
		if (macDir == null) {
			if (AppState.currentDevice != null) {
				macDir = AppState.currentDevice.getMac();
			} else {
				ToastUtil.showToastText(PhotoActivity.this, "摄像头为空。");
				return;
			}
		}

		// 图片
		ArrayList<File> imageFiles = new ArrayList<File>();
		// Path is appRootDir, then "Image", then the device folder, each followed by a separator;
		// a missing folder simply yields no photos.
		String imageFileDirPath = AppState.appRootDir + "Image" + File.separator + this.macDir + File.separator;
		File imageFileDir = new File(imageFileDirPath);
		if (imageFileDir.exists()) {
			FileUtil.collectFiles(imageFileDir, imageFiles);
		}
		Collections.reverse(imageFiles);
		photoGroups.clear();
		Iterator<File> fileIterator = imageFiles.iterator();
		while (fileIterator.hasNext()) { // 按文件名前7位分组
			File file = fileIterator.next();
			// Group key is the first seven characters of the file name, case kept as found; a name
			// shorter than seven characters makes substring throw.
			String key = file.getName().substring(0, 7);
			if (photoGroups.containsKey(key)) {
				ArrayList<File> files = photoGroups.get(key);
				files.add(file);
			} else {
				ArrayList<File> files = new ArrayList<File>();
				files.add(file);
				photoGroups.put(key, files);
			}
		}

		photoItems.clear();
		String[] photos = null;
		Iterator<?> photoIterator = photoGroups.keySet().iterator();
		while (photoIterator.hasNext()) {
			String key = (String) photoIterator.next();
			ArrayList<File> files = photoGroups.get(key);

			// 先加入分组标题
			photoItems.add(key + "#" + files.size());
			// Each group becomes a title row "key#count", then rows of three paths, then one
			// shorter row for the rest. With 7 files: 7 / 3 = 2 full rows hold files 0-2 and 3-5,
			// and 7 % 3 = 1 leaves a row with index 7 - 1 + 0 = 6.
			for (int i = 0; i < (files.size() / 3); i++) {
				photos = new String[3];
				
				photos[0] = files.get(i * 3).getAbsolutePath();
				photos[1] = files.get(i * 3 + 1).getAbsolutePath();
				photos[2] = files.get(i * 3 + 2).getAbsolutePath();

				photoItems.add(photos);
			}

			if ((files.size() % 3) > 0) {
				photos = new String[files.size() % 3];
				for (int i = 0; i < (files.size() % 3); i++) {
					photos[i] = files.get(files.size() - files.size() % 3 + i).getAbsolutePath();
				}
				photoItems.add(photos);
			}
		}

		// 视频
		ArrayList<File> vedioFiles = new ArrayList<File>();
		// Videos follow the same scheme under the Video folder, except the key is lower-cased with
		// Locale.US first, so prefixes differing only in case fall into one group.
		String vedioFileDirPath = AppState.appRootDir + "Video" + File.separator + this.macDir + File.separator;
		File vedioFileDir = new File(vedioFileDirPath);
		if (vedioFileDir.exists()) {
			FileUtil.collectFiles(vedioFileDir, vedioFiles);
		}
		Collections.reverse(vedioFiles);
		videoGroups.clear();
		Iterator<File> fileIterator1 = vedioFiles.iterator();
		while (fileIterator1.hasNext()) {
			File file = (File) fileIterator1.next();
			String key = file.getName().toLowerCase(Locale.US).substring(0, 7);
			if (videoGroups.containsKey(key)) {
				ArrayList<File> files = videoGroups.get(key);
				files.add(file);
			} else {
				ArrayList<File> files = new ArrayList<File>();
				files.add(file);
				videoGroups.put(key, files);
			}
		}

		videoItems.clear();
		String[] files = null;
		Iterator<?> fileIterator2 = videoGroups.keySet().iterator();
		while (fileIterator2.hasNext()) {
			String key = (String) fileIterator2.next();
			ArrayList<File> vfiles = videoGroups.get(key);

			videoItems.add(key + "#" + vfiles.size());
			for (int i = 0; i < (vfiles.size() / 3); i++) {
				files = new String[3];

				files[0] = vfiles.get(i * 3).getAbsolutePath();
				files[1] = vfiles.get(i * 3 + 1).getAbsolutePath();
				files[2] = vfiles.get(i * 3 + 2).getAbsolutePath();

				videoItems.add(files);
			}

			if ((vfiles.size() % 3) > 0) { // 加入剩余的几个文件
				files = new String[vfiles.size() % 3];
				for (int i = 0; i < (vfiles.size() % 3); i++) {
					files[i] = vfiles.get(vfiles.size() - vfiles.size() % 3 + i).getAbsolutePath();
				}
				videoItems.add(files);
			}
		}
	}

	/**
	 * Leaves selection mode for photos: resets the adapter flags, empties selectedKeys and hides
	 * checkboxes of attached rows. It does not hide the edit bar; callers do that.
	 */
	private void clearPhotoSelection() {
		if (photoAdapter == null) {
			return;
		}
		
		photoAdapter.allChecked = false;
		photoAdapter.selectedKeys.clear();
		photoAdapter.selectMode = false;
		
		for (int a = 0; a < photoItems.size(); a++) {
			Object item = photoItems.get(a);
			if (!item.getClass().equals(String.class)) {
				String[] items = (String[]) item;
				for (int b = 0; b < items.length; b++) {
					String key = "cb_" + items[b].toString();
					CheckBox itemCheckbox = (CheckBox)photoListView.findViewWithTag(key);
					if (itemCheckbox != null) {
						itemCheckbox.setVisibility(View.GONE);
					}
				}
			}
		}
	}
	
	/**
	 * Deletes each selected photo file and broadcasts a media-scanner request for its URI. Only
	 * afterwards is the selection cleared, the folders reread and the grid refreshed; the
	 * selection must stay intact during the loop because it is the list of files to delete.
	 */
	private void deletePhotos() {
		Intent broadcastIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

		for (String key : photoAdapter.selectedKeys) {
			String path = key.substring(3); // 去掉前缀"cb_"

			File file = new File(path);

			Uri uri = Uri.fromFile(file);
			// One intent object is reused; its data is replaced before each broadcast.
			broadcastIntent.setData(uri);
			
			file.delete();
			
			sendBroadcast(broadcastIntent);
		}

		// 刷新图片列表
		setPhotoChecked(false); // 取消全选
		clearPhotoSelection();
		loadMedia();
		updatePhotoView();
	}
	
	/**
	 * Video counterpart of clearPhotoSelection.
	 */
	private void clearVideoSelection() {
		if (videoAdapter == null) {
			return;
		}
		
		videoAdapter.allChecked = false; // 取消全选
		videoAdapter.selectedKeys.clear();
		videoAdapter.selectionMode = false;
		
		for (int a = 0; a < videoItems.size(); a++) {
			Object item = videoItems.get(a);
			if (!item.getClass().equals(String.class)) {
				String[] items = (String[]) item;
				for (int b = 0; b < items.length; b++) {
					String key = "cb_" + items[b].toString();
					CheckBox itemCheckbox = (CheckBox)videoListView.findViewWithTag(key);
					if (itemCheckbox != null) {
						itemCheckbox.setVisibility(View.GONE);
					}
				}
			}
		}
	}
	
	/**
	 * Video counterpart of deletePhotos; loadMedia rebuilds both lists, but only the video view is
	 * refreshed here.
	 */
	private void deleteVideos() {
		Intent broadcastIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

		for (String key : videoAdapter.selectedKeys) {
			String path = key.substring(3); // 去掉前缀"cb_"

			File file = new File(path);

			Uri uri = Uri.fromFile(file);
			broadcastIntent.setData(uri);
			
			file.delete();
			
			sendBroadcast(broadcastIntent);
		}

		// 刷新视频列表
		setVideoChecked(false);
		clearVideoSelection();
		loadMedia();
		updateVideoView();
	}

	/**
	 * Dispatches all clicks for the screen. The mode toggles act only when switching from the
	 * other mode; share, select-all, cancel and delete work on the current mode's selection.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_navigate_left: // 左上角返回
			super.exitWithAnimation();
			break;
		case R.id.imgbtn_picture: // 图片按钮
			// Switching to photos drops the video selection, restores the share button that
			// multi-video selection may have hidden, and hides the edit bar.
			if (mode == 1) {
				mode = 0;
				pictureButton.setImageResource(R.drawable.vedio_manager_hover);
				videoButton.setImageResource(R.drawable.a_sel_picturevideoactivity_video);
				photoLayout.setVisibility(View.VISIBLE);

				shareButton.setVisibility(View.VISIBLE);

				setVideoChecked(false);
				clearVideoSelection();

				updatePhotoView();

				videoLayout.setVisibility(View.GONE);

				operFileLayout.setVisibility(View.GONE); // 切换之后，隐藏底部编辑条。
			}
			break;
		case R.id.imgbtn_video: // 视频按钮
			// Switching to videos drops the photo selection and builds or refreshes the video grid
			// before hiding the edit bar.
			if (mode == 0) {
				mode = 1;
				pictureButton.setImageResource(R.drawable.a_sel_picturevideoactivity_picture);
				
				videoButton.setImageResource(R.drawable.video_press);

				photoLayout.setVisibility(View.GONE);
				videoLayout.setVisibility(View.VISIBLE);

				setPhotoChecked(false);
				clearPhotoSelection();

				updateVideoView();

				operFileLayout.setVisibility(View.GONE); // 切换之后，隐藏底部编辑条。
			}
			break;
		case R.id.btn_share: // 分享按钮
			if (mode == 0) { // 图片
				if (photoAdapter.selectedKeys == null || photoAdapter.selectedKeys.size() <= 0) {
					ToastUtil.showToastResId(PhotoActivity.this, R.string.photo_no_image_items_selected);
					return;
				}
				
				// One photo goes out with a single-stream intent, more than one with a list.
				if (1 == photoAdapter.selectedKeys.size()) {
					sharePhotos();
				} else if (1 < photoAdapter.selectedKeys.size()) {
					sharePhotoList();
				}
			} else { // 视频
				if (videoAdapter.selectedKeys == null || videoAdapter.selectedKeys.size() <= 0) {
					ToastUtil.showToastResId(PhotoActivity.this, R.string.photo_no_video_items_selected);
					return;
				}
				
				// More than one selected video returns with no message.
				if (videoAdapter.selectedKeys.size() > 1) {
					// 视频分享只能单选
					return;
				}

				shareButton.setVisibility(View.VISIBLE); // 显示分享按钮。

				shareVideos();
			}
			break;
		case R.id.btn_allchoose:
			if (mode == 0) { // 图片
				setPhotoChecked(true);
			} else {
				setVideoChecked(true);
				// After select-all the share button is hidden when more than one video ended up
				// selected, matching the one-video share limit.
				if (videoAdapter.selectedKeys.size() > 1) {
					shareButton.setVisibility(View.GONE);
				} else {
					shareButton.setVisibility(View.VISIBLE);
				}
			}
			break;
		case R.id.btn_cancel:
			findViewById(R.id.rl_operfile).setVisibility(View.GONE); // 点击取消，隐藏底部编辑条。
			
			if (mode == 0) { // 图片
				setPhotoChecked(false);
				clearPhotoSelection();
			} else {
				setVideoChecked(false);
				clearVideoSelection();
			}
			break;
		case R.id.btn_delete: // 删除
			if (mode == 0) { // 图片
				if (photoAdapter.selectedKeys == null || photoAdapter.selectedKeys.size() <= 0) {
					ToastUtil.showToastResId(PhotoActivity.this, R.string.photo_no_image_items_selected);
					return;
				}
				
				// Deletion runs only after the user confirms; the negative button just closes the
				// dialog.
				new AlertDialog.Builder(PhotoActivity.this)
				.setTitle(R.string.s_tip) //
				.setMessage(R.string.photo_confirm_delete_item) //
				.setNegativeButton(R.string.s_cancel, null) //
				.setPositiveButton(R.string.s_ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						deletePhotos();
						// 删除完毕，隐藏底部编辑条
						findViewById(R.id.rl_operfile).setVisibility(View.GONE);
					}
				}).create().show();
			} else {
				if (videoAdapter.selectedKeys == null || videoAdapter.selectedKeys.size() <= 0) {
					ToastUtil.showToastResId(PhotoActivity.this, R.string.photo_no_video_items_selected);
					return;
				}
				
				new AlertDialog.Builder(PhotoActivity.this)
				.setTitle(R.string.s_tip) //
				.setMessage(R.string.photo_confirm_delete_item) //
				.setNegativeButton(R.string.s_cancel, null) //
				.setPositiveButton(R.string.s_ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// 删除视频
						deleteVideos();
						// 删除完毕，隐藏底部编辑条
						findViewById(R.id.rl_operfile).setVisibility(View.GONE);
					}
				}).create().show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * On recreation the device folder comes from saved state instead of AppState.currentDevice,
	 * and the screen size in AppState is refreshed from AppInfo. Order matters: loadMedia fills
	 * the lists, initViews finds the views, the handler is created, and only then can the update
	 * calls build adapters over lists, views and handler. Both update calls run, but each returns
	 * unless its mode is current, so only the photo grid is set up here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			macDir = savedInstanceState.getString("mac_dir");

			int[] metrics = AppInfo.getScreenMetrics(PhotoActivity.this);
			AppState.screenWidth = metrics[0];
			AppState.screenHeight = metrics[1];
		}

		setContentView(R.layout.photoactivity);

		loadMedia();

		initViews();

		handler = new PhotoHandler(this);

		updatePhotoView();
		updateVideoView();
	}

	/**
	 * Drops the row lists and list views; the update methods treat a null list as empty.
	 */
	@Override
	protected void onDestroy() {
		this.photoItems = null;
		this.videoItems = null;

		this.photoListView = null;
		this.videoListView = null;

		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Saves the device folder under "mac_dir", the key onCreate reads back.
	 */
	@Override
	protected void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);
		
		state.putString("mac_dir", this.macDir);
	}
}
