/*
 * Feeds a pull-to-refresh list of cameras with one card per DeviceConfig, and shows a '+' card for
 * a null entry. When the list settles, each visible camera gets a background connection check and,
 * if no bitmap is cached, a snapshot load. Both kinds of task are tracked in maps keyed by camera
 * or MAC, and each task removes itself when it finishes or is cancelled. Rows carry MAC strings
 * with the prefixes "img_", "fl_", "tv_" and "tvcount_", so a task that finishes later can find
 * the row now showing its camera, or skip the update if that row has scrolled away. Clicks open
 * playback, the snapshot browser or a rename dialog, or ask the handler to add a camera.
 */
package com.welrolio.technaxx.extend;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.util.LruCache;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fos.sdk.FosSdkJNI;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welrolio.technaxx.AppState;
import com.welrolio.technaxx.R;
import com.welrolio.technaxx.camera.DeviceConfig;
import com.welrolio.technaxx.camera.KeyValue;
import com.welrolio.technaxx.database.CameraDatabaseHelper;
import com.welrolio.technaxx.log.Logger;
import com.welrolio.technaxx.log.ToastUtil;
import com.welrolio.technaxx.util.BitmapUtil;
import com.welrolio.technaxx.util.CommonUtils;
import com.welrolio.technaxx.view.subview.MyCameraDetailActivity;
import com.welrolio.technaxx.view.subview.PhotoActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CameraAdapter extends BaseAdapter implements OnClickListener,OnScrollListener
{
	private final String logTag = "CameraAdapter";
	/**
	 * Size of the byte array handed to NetSnap for one snapshot.
	 */
	private final int frameBufferSize = 256*1024;
	/**
	 * Sample factor passed to both BitmapUtil decoders, for saved files and for fresh snapshots.
	 */
	private final int sampleSize = 5;
	private Context context = null;
	private ArrayList<DeviceConfig> cameras = null;
	private Handler handler = null;
	private PullToRefreshListView listView;
	/**
	 * Last visible range reported by onScroll; onScrollStateChanged reuses it when scrolling stops
	 * or starts.
	 */
	private int firstVisibleItem;
	private int visibleItemCount;
	
	/**
	 * The dialog and its view are created on first use and then reused for every rename.
	 */
	private Dialog wifiDialog;
	private View dialogView;
	private EditText nameEdit;

	private LinearLayout cameraLayout;//摄像机布局，包括名字、编辑、截图View，还有播放等其他操作View，单独做一个Linearlayout是为了方便隐藏（添加Camera时显示‘+’卡片）
	private RelativeLayout editLayout;//编辑
	private TextView nameText;//设备名
	private TextView msgCountText;//消息数
	private ImageButton picButton;//浏览截图
	private FrameLayout cameraFrame;
	private ImageView frameImage;//取流后刷新的截图
	private ImageButton playButton;//点击就进入播放
	private TextView onlineText;//在线、离线
	private FrameLayout loadingFrame;//摄像机初始界面为主要为Loading界面（未取得截图时显示）
	private FrameLayout hiddenFrame;//当摄像机直接为空时，拿此view显示‘+’，点击可新添加摄像机
	private ImageView addImage;//‘+’号
	
	/**
	 * At most one ConnectTask per camera; while an entry exists, preloadRange starts neither a new
	 * check nor a new snapshot for that camera.
	 */
	private Map<DeviceConfig, ConnectTask> connectTasks;
	/**
	 * Snapshot tasks keyed by MAC; each removes its own entry in onPostExecute or onCancelled.
	 */
	private Map<String, FrameLoadTask> frameTasks;
	/**
	 * In-memory snapshots keyed by MAC, shared by preloadRange, showFrame and FrameLoadTask.
	 */
	private LruCache<String, Bitmap> bitmapCache;

	@SuppressLint("NewApi")
	public CameraAdapter(Context context, ArrayList<DeviceConfig> cameras, Handler handler, PullToRefreshListView listView)
	{
		this.context = context;
		this.cameras = cameras;
		this.handler = handler;
		this.listView = listView;
		
		connectTasks = new HashMap<DeviceConfig, ConnectTask>();
		frameTasks = new HashMap<String, FrameLoadTask>();

		// The cache budget is an eighth of the maximum heap, in bytes, to match sizeOf, which also
		// counts bytes; a 256 MB heap gives 33554432 bytes.
		int memClass  = (int) Runtime.getRuntime().maxMemory()/8;
		bitmapCache = new LruCache<String, Bitmap>(memClass){
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return sizeOfBitmap(key, value);
			}

			@SuppressLint("NewApi")
			private int sizeOfBitmap(String key, Bitmap value) {
				//Bitmap.getByteCount()方法在12版本(3.1)被加入到系统中
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1){
					return value.getByteCount();
				}
				//获取每行数目量 * 图片的高度
				return value.getRowBytes() * value.getHeight();
			}
		};
		
		// The adapter listens to its own list, so loading follows the visible range.
		this.listView.setOnScrollListener(this);
	}
	
	/**
	 * Static, so it is shared by every instance: the first onScroll that reports visible rows runs
	 * preloadRange once and clears the flag. After that, loads start only when scrolling goes
	 * idle. Nothing in this class sets it back to true.
	 */
	public static boolean pendingLoad = true;

	@SuppressLint("NewApi")
	private void preloadRange(int firstVisibleItem, int visibleItemCount) {

		try {
			int end = firstVisibleItem + visibleItemCount;

			for (int i = firstVisibleItem; i < end; i++) {
				if (i >= this.cameras.size())
					break;

				DeviceConfig camera = this.cameras.get(i);
				if (camera == null)
					continue;

				if (!this.connectTasks.containsKey(camera)) {
					ConnectTask connectTask = new ConnectTask(camera);
					this.connectTasks.put(camera, connectTask);

					// From Honeycomb on, plain execute runs tasks one after another, so the pool
					// executor lets a slow camera run alongside the others.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
						connectTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, camera);
					else
						connectTask.execute(camera);

					String ipcId = camera.getMac();
					Bitmap bitmap = this.getCachedBitmap(ipcId);
					if (bitmap == null) {
						FrameLoadTask frameTask = new FrameLoadTask(ipcId);
						this.frameTasks.put(ipcId, frameTask);

						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
							frameTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ipcId);
						else
							frameTask.execute(ipcId);
					} else {
						// Returns null when no attached row carries this tag; the bitmap is then
						// only shown by a later getView.
						ImageView frameImage = (ImageView) this.listView.findViewWithTag("img_" + ipcId);
						if (frameImage != null && bitmap != null)
							frameImage.setImageBitmap(bitmap);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Points the adapter's shared view fields at this row's children. The fields stay valid only
	 * until the next getView call, so each call must bind before using them.
	 */
	private void bindItemViews(View convertView,DeviceConfig camera){
		cameraLayout = (LinearLayout) convertView.findViewById(R.id.ll_camerashow);
		editLayout = (RelativeLayout) convertView.findViewById(R.id.rl_edit);
		nameText = (TextView) convertView.findViewById(R.id.tv_cameraname);
		msgCountText = (TextView) convertView.findViewById(R.id.tv_msgcount);
		picButton = (ImageButton) convertView.findViewById(R.id.imgbtn_pic);
		cameraFrame = (FrameLayout) convertView.findViewById(R.id.fl_camera);
		frameImage = (ImageView) convertView.findViewById(R.id.imgv_cameraframe);
		playButton = (ImageButton) convertView.findViewById(R.id.imgbtn_cameraplay);
		onlineText = (TextView) convertView.findViewById(R.id.tv_online);
		loadingFrame = (FrameLayout) convertView.findViewById(R.id.fl_frameloading);
		hiddenFrame = (FrameLayout) convertView.findViewById(R.id.fl_camerahideen);
		addImage = (ImageView) convertView.findViewById(R.id.imgv_addcamera);
		
		// Clearing tags first keeps a recycled row from holding an old camera's MAC tags, which
		// findViewWithTag would otherwise match for a camera the row no longer shows.
		convertView.setTag(null);
		
		editLayout.setTag(null);
		nameText.setTag(null);
		playButton.setTag(null);
		picButton.setTag(null);
		frameImage.setTag(null);
		loadingFrame.setTag(null);
		onlineText.setTag(null);
		
		// Width is AppState.screenWidth and height is 9/16 of it with integer division, e.g. 1080
		// gives 607.
		FrameLayout.LayoutParams linearParams = new FrameLayout.LayoutParams(AppState.screenWidth,AppState.screenWidth*9/16);
		frameImage.setLayoutParams(linearParams);
		loadingFrame.setLayoutParams(linearParams);
		LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(AppState.screenWidth,AppState.screenWidth*9/16);
		cameraFrame.setLayoutParams(frameParams);
	}
	
	/**
	 * Falls back to the default drawable, so a recycled row never keeps another camera's snapshot.
	 */
	private void showFrame(String ipcId, ImageView frameImage){
		Bitmap bitmap = this.getCachedBitmap(ipcId);
		if(bitmap != null)
			frameImage.setImageBitmap(bitmap);
		else
			frameImage.setImageResource(R.drawable.welrolio_default);
	}
	
	/**
	 * Builds "<getMac value>.jpg", the same name captureFrame saves under, so a saved frame
	 * is found on the next load.
	 */
	private String frameFileName(DeviceConfig camera){
		StringBuffer sb = new StringBuffer();
		sb.append(camera.getMac());
		sb.append(".jpg");
		return sb.toString();
	}
	
	/**
	 * Directory under AppState.appRootDir, created on demand; captureFrame uses it when looking
	 * for a saved frame.
	 */
	private String getFrameCacheDir(){
		String frameCacheDir = AppState.appRootDir + ".FrameCache" + File.separator;
		File dirFile = new File(frameCacheDir);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		 }
		return frameCacheDir;
	}
	
	/**
	 * Same directory as getFrameCacheDir, used before writing a snapshot; a failed creation is
	 * logged and the path is still returned.
	 */
	private String ensureFrameCacheDir(){
		String frameCacheDir = AppState.appRootDir + ".FrameCache" + File.separator;
		File dirFile = new File(frameCacheDir);
		
		if (!dirFile.exists()) {
			boolean ret = dirFile.mkdirs();
			if (ret == false) {
				String strErr = "文件夹创建失败：" + frameCacheDir;
				Logger.logError(logTag, strErr);
			}
		}
		return frameCacheDir;
	}
	
	public Bitmap getCachedBitmap(String key){
		return bitmapCache.get(key);
	}
	
	/**
	 * cancel(false) does not interrupt running work. Once the background step ends, onCancelled
	 * runs instead of onPostExecute and removes the task from its map.
	 */
	public void cancelTasks(){
		if(connectTasks != null && connectTasks.size() > 0){
			for(ConnectTask connectTask : connectTasks.values()){
				connectTask.cancel(false);
			}
		}
		
		if(frameTasks != null && frameTasks.size() > 0){
			for(FrameLoadTask frameTask : frameTasks.values()){
				frameTask.cancel(false);
			}
		}
	}

	/**
	 * Shows the shared dialog with the camera's name selected. Confirm checks the input and sends
	 * (MAC, new name) to the handler; the listeners are set again on each show, so confirm acts on
	 * the camera passed in this time.
	 */
	protected void showNameDialog(final DeviceConfig camera) {

		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(dialogView == null){
			dialogView = inflater.inflate(R.layout.wifi_dialog, null,false);			
		}
		if(wifiDialog == null){
			wifiDialog = new Dialog(context, R.style.wifi_dialog);
		}
		wifiDialog.setContentView(dialogView);
		wifiDialog.show();
		Window myWindow = wifiDialog.getWindow();
		myWindow.setWindowAnimations(R.style.animFade);

		float density = context.getResources().getDisplayMetrics().density;
		WindowManager.LayoutParams par = myWindow.getAttributes();
		// 280x210 dp converted to pixels; a density of 2.0 gives 560x420.
		par.width = (int) (280 * density);
		par.height = (int) (210 * density);
		myWindow.setAttributes(par);

		TextView dialogTextView = (TextView) dialogView.findViewById(R.id.tv_wifi_dialog);
		dialogTextView.setText(context.getResources().getString(R.string.mycamera_new_device_name));
		nameEdit = (EditText) dialogView.findViewById(R.id.et_wifi_dialog);
		nameEdit.setHint(R.string.mycamera_new_name);
		nameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
		nameEdit.setText(camera.getDeviceName());
		nameEdit.selectAll();
		nameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
		
		dialogView.findViewById(R.id.bn_wifi_cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(wifiDialog != null)
					wifiDialog.dismiss();

			}
		});

		Button confirm = (Button) dialogView.findViewById(R.id.bn_wifi_add);
		confirm.setText(R.string.s_ok);
		confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ToastUtil.cancelToast();
				// Trimmed, with each single quote doubled, before validation.
				String newName = nameEdit.getText().toString().trim().replace("'", "''");
				if("".equals(newName)){
					ToastUtil.showWarningToastResId(context, R.string.mycamera_new_device_name);
					return;
				}
				// Allows 1 to 20 characters: space, ASCII letters and digits, '+', '_', '-' and
				// the CJK range U+4E00 to U+9FA5.
				if(!newName.matches("[ 0-9a-zA-Z+_\\-\u4e00-\u9fa5]{1,20}")){
					String str = context.getResources().getString(R.string.mycamera_new_name) + context.getResources().getString(R.string.mycamera_device_name_err); 
					ToastUtil.showWarningToastText(context, str);
					return;
				}
				
				try {
					String ipcId = camera.getMac();
					
					KeyValue param = new KeyValue();
					param.key = ipcId;
					param.value = newName;
					
					// The rename travels as message 1700, carrying a KeyValue of MAC to new name;
					// the dialog closes once it is queued.
					Message message = Message.obtain();
					message.obj = param;
					message.what = 1700;
					handler.sendMessage(message);
					dismissDialog();
				} catch (Exception e) {
					dismissDialog();
					ToastUtil.showWarningToastResId(context, R.string.s_modify_dev_name_fail);
				}
			}
		});
	}
	
	/**
	 * The first bitmap stored for a key stays, and later calls for the same key are ignored.
	 */
	public void cacheBitmap(String key, Bitmap bitmap){
		if(this.getCachedBitmap(key) == null){
			bitmapCache.put(key, bitmap);
		}
	}
	
	protected void dismissDialog()
	{
		// Assumes showNameDialog has already created wifiDialog.
		if(wifiDialog.isShowing())
			wifiDialog.dismiss();
	} 

	@Override
	public int getCount() {
		if (this.cameras != null)
			return this.cameras.size();
		else
			return 0;
	}

	@Override
	public Object getItem(int position) {
		if (this.cameras != null) {
			DeviceConfig camera = this.cameras.get(position);
			return camera;
		} else
			return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null entry is allowed and turns the row into the '+' card further down.
		final DeviceConfig camera = this.cameras.get(position);
		
		if (convertView == null) {
			convertView = (View)LayoutInflater.from(this.context).inflate(R.layout.ada_camera, null);
		}
		// Has to run before the shared fields below are used.
		this.bindItemViews(convertView, camera);
		
		if (camera != null) {
			cameraLayout.setVisibility(View.VISIBLE);
			hiddenFrame.setVisibility(View.GONE);
			if(camera.isOnline()){
				onlineText.setText(this.context.getResources().getString(R.string.mycamera_on));
			} else {
				onlineText.setText(this.context.getResources().getString(R.string.mycamera_off));
			}
			convertView.setTag(camera);

			editLayout.setTag(camera);
			nameText.setText(camera.getDeviceName());
			nameText.setTag(camera.getMac());
			picButton.setTag(camera);
			playButton.setTag(camera);
			// These tag strings match the lookups in preloadRange, FrameLoadTask, ConnectTask and
			// CountTask.
			frameImage.setTag("img_" + camera.getMac());
			loadingFrame.setTag("fl_" + camera.getMac());
			onlineText.setTag("tv_" + camera.getMac());
			
			//用于显示消息的图标
			msgCountText.setTag("tvcount_" + camera.getMac());
			msgCountText.setVisibility(View.GONE);
			// The message count refreshes only for cameras with a non-empty MAC and addType 2.
			if(camera != null && !"".equals(camera.getMac()) && camera.getAddType() == 2){
				synchronized(camera){
					CountTask countTask = new CountTask(camera);
					countTask.execute();
				}
			}
			
			//显示图片
			showFrame(camera.getMac(), this.frameImage);

			// All clicks go to onClick, which switches on the view ID; the edit, play and pic
			// views carry the DeviceConfig as their tag.
			playButton.setOnClickListener(this);
			picButton.setOnClickListener(this);
			editLayout.setOnClickListener(this);
		} else {
			cameraLayout.setVisibility(View.GONE);
			hiddenFrame.setVisibility(View.VISIBLE);
			addImage.setOnClickListener(this);
		}
		return convertView;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_edit:
			showNameDialog((DeviceConfig)v.getTag());
			break;
		case R.id.imgbtn_cameraplay:
			Intent t = null;
			// With AppState.wifiOnly set, playback needs an active, connected Wi-Fi network;
			// otherwise a toast is shown and nothing opens.
			if(AppState.wifiOnly){
				ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = cm.getActiveNetworkInfo();
				if(info == null || info.getType() != ConnectivityManager.TYPE_WIFI || !info.isConnected()){
					ToastUtil.showToastText(context, context.getResources().getString(R.string.s_open_wifi));
					return;
				}
				t = new Intent(context, MyCameraDetailActivity.class);
			}else {
				t = new Intent(context, MyCameraDetailActivity.class);
			}
			t.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(t);
			// Records the tapped card's camera in AppState.currentDevice.
			AppState.currentDevice = (DeviceConfig)v.getTag();
			break;
		case R.id.imgbtn_pic:
			t = new Intent(context, PhotoActivity.class);
			t.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(t);
			AppState.currentDevice = (DeviceConfig)v.getTag();
			break;
		case R.id.imgv_addcamera:
			// Message 1003 goes to the handler; nothing is sent if there is no handler.
			if(handler != null)
				handler.sendEmptyMessage(1003);
			break;
		default:
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
		this.visibleItemCount = visibleItemCount;
		
		// Needs visibleItemCount > 0, because the first callback can come before any rows are laid
		// out.
		if(CameraAdapter.pendingLoad && visibleItemCount > 0){
			preloadRange(this.firstVisibleItem, this.visibleItemCount);
			CameraAdapter.pendingLoad = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// When idle, loads the last visible range. During a scroll or fling, it cancels every
		// tracked task and refreshes the message counts for that range.
		if(scrollState == OnScrollListener.SCROLL_STATE_IDLE)
			preloadRange(this.firstVisibleItem, this.visibleItemCount);
		else
		{
			this.cancelTasks();
			
			for (int i = this.firstVisibleItem; i < this.firstVisibleItem + this.visibleItemCount; i++) {
				if (i >= this.cameras.size())
					break;

				DeviceConfig camera = this.cameras.get(i);
				if(camera != null && !"".equals(camera.getMac()) && camera.getAddType() == 2){
					synchronized(camera){
						CountTask countTask = new CountTask(camera);
						countTask.execute();
					}
				}
			}
		}
	}
	
	/**
	 * Loads one camera's snapshot in the background, from a saved JPEG or from the camera, caches
	 * it, and shows it in the row tagged "img_" plus the MAC.
	 */
	class FrameLoadTask extends AsyncTask<String, Void, Bitmap>
	{
		private String ipcId;
		
		FrameLayout frameHolder;
		
		public FrameLoadTask(String ipcId)
		{
			this.ipcId = ipcId;
			frameHolder = (FrameLayout)listView.findViewWithTag("fl_" + ipcId);
		}
		
		/**
		 * Finds the camera by MAC in the list and returns a saved frame if the file exists.
		 * Otherwise it polls for up to about 3 s, sleeping 500 ms while the camera is offline
		 * (about six checks). The first online check grabs a frame, saves it if it decodes, and
		 * ends the loop even when the result is null.
		 */
		private Bitmap captureFrame(String ipcId){
			Bitmap bitmap = null;
			DeviceConfig c = null;
			if(cameras != null){
				for(DeviceConfig tempc : cameras){
					if(tempc.getMac().equals(ipcId)){
						c = tempc;
						break;
					}
				}
			}
			
			if( c != null )
			{
				String fileName = getFrameCacheDir() + frameFileName(c);
				File file = new File(fileName);
				if(file.exists()){
					bitmap = BitmapUtil.decodeSampledFile(fileName, sampleSize);
					Logger.logInfo(logTag, c.getDeviceName() + "  frame exist :  " + fileName);
					return bitmap;
				}
			
				long startTime = System.currentTimeMillis();
				long endTime = System.currentTimeMillis();
				
				while( ( endTime - startTime ) < 3000 )
				{
					if(c.isOnline())
					{
						byte[] imgBuff = new byte[frameBufferSize];
						Integer imgBuffSize = new Integer(-1);
						
						try {
							// NetSnap is given a 1500 ms timeout and fills imgBuff; imgBuffSize is
							// then handed to the decoder.
							FosSdkJNI.NetSnap(c.getHandle(), 1500, imgBuff, imgBuffSize);
							bitmap = BitmapUtil.decodeSampledBytes(imgBuff, imgBuffSize, sampleSize);
						} catch (Exception e) {
							Logger.logError(logTag, "BitmapFactory.decodeByteArray(imgBuff, 0, imgBuffSize)  异常");
						}
						
						String newfileName = ensureFrameCacheDir() + ipcId + ".jpg";
						if(bitmap != null){
							BitmapUtil.saveBitmapAsJpeg(bitmap, newfileName);
						}						
						
						{
							StringBuffer sb = new StringBuffer();
							sb.append(c.getDeviceName());
							sb.append(" 的 ipcID = ");
							sb.append(c.getMac());
							sb.append("  , 传进的ipcID = ");
							sb.append(ipcId);
							sb.append(" , 抓拍到的图片是否为空 : ");
							sb.append(bitmap == null ? "true" : "false");
							sb.append("  ,  保存路径 = ");
							sb.append(newfileName);
							Logger.logInfo(logTag, sb.toString());
						}
						
						return bitmap;
					}
					else
					{						 
						SystemClock.sleep(500);
					}
					
					endTime = System.currentTimeMillis();
				}
			}
			
			return null;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap = captureFrame(this.ipcId);
			
			// Cached on the background thread, so a later getView or preload finds it even if the
			// row is gone.
			if(bitmap != null)
				cacheBitmap(this.ipcId, bitmap);
			
			return bitmap;
		}
		
		protected void onCancelled(){
			frameTasks.remove(this.ipcId);
			super.onCancelled();
		}
		
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// The row may have been recycled, so it is looked up by tag again; if no row is found,
			// only the cache keeps the bitmap.
			ImageView frameView = (ImageView) listView.findViewWithTag("img_" + this.ipcId);
			if(frameView != null && result != null)
				frameView.setImageBitmap(result);
			
			frameTasks.remove(this.ipcId);
		}
	}
	/**
	 * Checks or re-creates the session for one camera, storing the handle through setHandle and
	 * setting the online flag.
	 */
	class ConnectTask extends AsyncTask<DeviceConfig, Void, Boolean>
	{
		private DeviceConfig camera;
		
		TextView nameText;
		
		public ConnectTask(DeviceConfig camera)
		{
			this.camera = camera;
			
			nameText = (TextView)listView.findViewWithTag("tv_" + camera.getMac());
		}
		
		@Override
		protected Boolean doInBackground(DeviceConfig... params) 
		{
			// Starts offline, so any path that does not log in leaves the camera offline.
			camera.setOnline(false);
			// Without a handle, it logs out, then Create2; a positive handle is stored and then
			// logged in with a 3000 ms timeout. Only results 0, 2 and 3 mark the camera online and
			// store errorCode as its user right.
			if (camera.getHandle() <= 0){
				Integer errorCode = new Integer(0);
				// An empty UID marks a local device, passed to Create2 as 1.
				boolean isLocalDevice = "".equals(camera.getUid()) ? true : false;
				//先退出连接，

				CommonUtils.logoutCam(camera);
				//再连接
				int iProg = FosSdkJNI.Create2(camera.getIp(), camera.getDdns(), camera.getUid(), 
							camera.getLoginName(), camera.getLoginPwd(), camera.getHttpPort(), camera.getMediaPort(), camera.getDdnsPort(), camera.getMediaPort(), camera.getMac(), 0,isLocalDevice? 1:0);
				if (iProg > 0)
				{
					camera.setHandle(iProg);

					errorCode = new Integer(-1);
					int iRet = FosSdkJNI.Login(iProg, errorCode, 3000);
					if (iRet == 0 || iRet == 2 || iRet == 3){
						camera.setUserRight(errorCode);
						camera.setOnline(true);
					}
				}
			}else {
				Integer errorCode = new Integer(-1);
				// With an existing handle, states 0, 5 and 6 repeat the reconnect above, states 2
				// and 4 count as online, and any other state is offline.
				int iStat = FosSdkJNI.CheckHandle(camera.getHandle(),errorCode);
				switch (iStat) {
				case 0:
				case 5:
				case 6:					
					//先退出连接，
					boolean isLocalDevice = "".equals(camera.getUid()) ? true : false;
					CommonUtils.logoutCam(camera);
					//再连接
					int iProg = FosSdkJNI.Create2(camera.getIp(), camera.getDdns(), camera.getUid(), 
							camera.getLoginName(), camera.getLoginPwd(), camera.getHttpPort(), camera.getMediaPort(), camera.getDdnsPort(), camera.getMediaPort(), camera.getMac(), 0,isLocalDevice? 1:0);
					if (iProg > 0)
					{
						camera.setHandle(iProg);
						errorCode = new Integer(-1);
						int iRet = FosSdkJNI.Login(iProg, errorCode, 3000);
						if (iRet == 0 || iRet == 2 || iRet == 3){
							camera.setUserRight(errorCode);
							camera.setOnline(true);
						}
					}
					break;
				case 2:
				case 4:
					camera.setOnline(true);
					break;
				default: 
					camera.setOnline(false);
				}
			}
			camera.isOnline();
			return (Boolean)camera.isOnline();
		}
		
		protected void onCancelled(){
			connectTasks.remove(this.camera);
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Runs on the UI thread. It writes on or off into the row's "tv_" online text if that
			// row still exists, then drops the map entry so a later preload can check again.
			super.onPostExecute(result);
			camera.setOnline(result);
			if(nameText != null)
			{
				if(result)
					nameText.setText(context.getResources().getString(R.string.mycamera_on));
				else
					nameText.setText(context.getResources().getString(R.string.mycamera_off));
			}
			connectTasks.remove(camera);
		}
	}
	
	/**
	 * Fills the message count badge of the row tagged "tvcount_" plus the MAC.
	 */
	private class CountTask extends AsyncTask<Void, Void, Integer>
	{
		private final DeviceConfig camera;
		
		private TextView countText;
		
		private CameraDatabaseHelper counter;
		
		public CountTask(DeviceConfig camera)
		{
			this.camera = camera;
			
			// May be null when the row is not tagged yet; onPostExecute looks it up again.
			countText = (TextView)listView.findViewWithTag("tvcount_" + camera.getMac());
			counter = new CameraDatabaseHelper(context);
		}

		@Override
		protected Integer doInBackground(Void... params){
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			int c = 0;
			if(this.camera != null)
			{
				CameraDatabaseHelper db = this.counter;
			}
			return c;
		}

		@Override
		protected void onPostExecute(Integer result) {
			
			if(this.camera == null)
				return;
			
			if(this.countText == null)
				this.countText = (TextView)listView.findViewWithTag("tvcount_" + this.camera.getMac());
			
			if(this.countText == null)
				return;
			
			// More than 99 shows "99+", so 150 becomes "99+"; zero or less hides the badge.
			if(result >0){
				countText.setVisibility(View.VISIBLE);
				String tempS = "";
				tempS = tempS + result;
				if(result>99)
				{
					tempS = "99+";
				}
				countText.setText(tempS);
			}
			else
				countText.setVisibility(View.GONE);
		}
	}
}
