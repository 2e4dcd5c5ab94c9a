/*
 * Runs the live screen for one camera. It connects, either by reusing a login that CheckHandle
 * reports or by starting a LoginThread, then opens video and keeps listen, talk, recording,
 * snapshots, PTZ, infrared, stream quality, music and mirror/flip in step with the device. User
 * actions in onClick, onTouch and the seek-bar callbacks first check playCam.isVideoStarted(),
 * then hand blocking FosSdkJNI calls to AppState thread pools. Those calls report back as messages
 * on uiHandler, where the numbered handlers of messageListener and the switch in DetailHandler
 * update fields and views. Text pushed by the device arrives in sdkListener, fed by the
 * EventPollThread, and onResume, onPause and switchCamera open and close each session.
 */
package com.welrolio.technaxx.view.subview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.fos.sdk.CruiseMapList;
import com.fos.sdk.DevInfo;
import com.fos.sdk.DevState;
import com.fos.sdk.FosEvet_Data;
import com.fos.sdk.FosSdkJNI;
import com.fos.sdk.MusicPlayStateInfo;
import com.fos.sdk.OneKeyAlarmConfig;
import com.fos.sdk.ProductAllInfo;
import com.fos.sdk.ResetPointList;
import com.fos.sdk.VideoStreamParam;
import com.welrolio.technaxx.AppState;
import com.welrolio.technaxx.R;
import com.welrolio.technaxx.api.ApiUrls;
import com.welrolio.technaxx.base.BaseActivity;
import com.welrolio.technaxx.camera.DeviceConfig;
import com.welrolio.technaxx.camera.RecordMode;
import com.welrolio.technaxx.camera.StreamProfile;
import com.welrolio.technaxx.database.CameraDatabaseHelper;
import com.welrolio.technaxx.extend.AudioSendThread;
import com.welrolio.technaxx.extend.AudioThread;
import com.welrolio.technaxx.extend.EventPollThread;
import com.welrolio.technaxx.extend.LiveVideoFrame;
import com.welrolio.technaxx.extend.LoginThread;
import com.welrolio.technaxx.extend.VideoSurfaceView;
import com.welrolio.technaxx.handler.DataListener;
import com.welrolio.technaxx.handler.EmptyMessageListener;
import com.welrolio.technaxx.handler.EventHandler;
import com.welrolio.technaxx.handler.MessageHandler;
import com.welrolio.technaxx.handler.SdkMsgHandler;
import com.welrolio.technaxx.log.AppInfo;
import com.welrolio.technaxx.log.Logger;
import com.welrolio.technaxx.log.ToastUtil;
import com.welrolio.technaxx.task.AudioToggleTask;
import com.welrolio.technaxx.task.InfraLedTask;
import com.welrolio.technaxx.task.PtzFocusTask;
import com.welrolio.technaxx.task.PtzMoveTask;
import com.welrolio.technaxx.task.PtzZoomTask;
import com.welrolio.technaxx.task.RecordTask;
import com.welrolio.technaxx.task.TalkTask;
import com.welrolio.technaxx.util.BitmapUtil;
import com.welrolio.technaxx.util.CommonUtils;
import com.welrolio.technaxx.util.FileUtil;
import com.welrolio.technaxx.util.PermissionUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Live view for one camera from AppState.deviceList. It logs in, opens the video stream and runs
 * an event poll thread. It also drives listen, talk, recording, snapshots, PTZ, cruise and preset
 * points, infrared, stream quality, music and mirror/flip. Blocking SDK calls run on AppState
 * thread pools, and their results come back as messages on uiHandler, where messageListener and
 * DetailHandler consume them.
 */
public class MyCameraDetailActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
        SeekBar.OnSeekBarChangeListener {

    private final static String TAG = "MyCameraDetailActivity";
    private ViewStub mirrorFlipStub;
    FrameLayout.LayoutParams overlayParams;
    /**
     * Thread that starts a new file when the current recording grows too large, looping while
     * isRecording is true. The stop paths (stopRecording, closeVideo, resetRecordIcon,
     * toggleRecord without video, the max-time event) set it back to null together with
     * isRecording.
     */
    private RecordWatcher recordThread;
    private EditText presetNameInput;
    /**
     * Cruise names parsed from the device's cruise list event. showCruisePanel shows them directly
     * when the list is non-empty instead of asking the device again, so a later event keeps this
     * copy current.
     */
    private ArrayList<String> cruiseList;
    /**
     * Quality slider, bound the first time the HD/SD panel is inflated and null before that, which
     * is why the stream-type handlers check it before moving it.
     */
    private SeekBar hdSdBar;
    /**
     * Adapters exist only after a spinner has been filled once. The list events refill a spinner
     * only when its adapter is set, so pushes that arrive before the cruise panel is first opened
     * only update the cached lists.
     */
    private ArrayAdapter<String> presetAdapter;
    private ArrayAdapter<String> cruiseAdapter;
    private ImageView leftArrow;
    private ImageView rightArrow;
    private TextView titleView;
    /**
     * Single 0-to-1 alpha animation of 500 ms, built lazily by getFadeAnimation and shared by the
     * bottom bar and both arrows.
     */
    private AlphaAnimation fadeAnimation;
    private ImageView fullScreenIcon;
    /**
     * Sensor listener enabled in onResume and disabled in onPause; it turns the device's physical
     * rotation into orientation requests once full screen has been asked for.
     */
    private OrientationWatcher orientationWatcher;
    private AlertDialog selectDialog;
    private AlertDialog.Builder selectDialogBuilder;
    /**
     * Width of one button cell, one fifth of AppState.screenWidth, set in initLayoutParams.
     * Overlay heights and the PTZ pad sizes are derived from it.
     */
    private int itemSize;
    private Animation rotateAnimation;
    private LinearInterpolator interpolator;
    private FrameLayout loadingLayout;
    private TextView connectingText;
    private ImageView connectFailIcon;
    private SeekBar musicVolumeBar;
    private LinearLayout netFlowLayout;
    private TextView netFlowText;
    /**
     * Last music play state, from the device result or initMusicState defaults. Its isPlaying
     * value decides whether the play button sends stop or start, and the start request sends this
     * object itself.
     */
    private MusicPlayStateInfo musicState;
    private ArrayList<String> presetList;
    /**
     * Last known device volume, null until a read, a set or a volume event supplies one. A failed
     * set moves the active bar back to this value.
     */
    public Integer volume;
    private View operView;
    private View talkView;
    private ViewStub talkStub;
    private View irView;
    private ViewStub irStub;
    private View hdSdView;
    private ViewStub hdSdStub;
    private View cruiseView;
    private ViewStub cruiseStub;
    private View ptzView;
    private ViewStub ptzStub;
    private View musicView;
    private ViewStub musicStub;
    private View mirrorFlipView;
    /**
     * Stays true unless the locale language is zh or en. When true, the panels shrink the text of
     * their radio buttons and PTZ zoom buttons to 14 or 12 so longer labels fit.
     */
    private boolean smallText = true;
    private LiveVideoFrame videoFrame = null;
    private VideoSurfaceView surfaceView = null;
    private Button mirrorButton = null;
    private Button flipButton = null;
    private LinearLayout bottomBar = null;
    private RelativeLayout landAudioLayout = null;
    private ImageView landAudioIcon = null;
    private RelativeLayout landMicLayout = null;
    private ImageView landMicIcon = null;
    private RelativeLayout landSnapLayout = null;
    private ImageView landSnapIcon = null;
    private RelativeLayout landVideoLayout = null;
    private ImageView landVideoIcon = null;
    private RelativeLayout audioLayout = null;
    private ImageView audioIcon = null;
    private RelativeLayout snapLayout = null;
    private ImageView snapIcon = null;
    private RelativeLayout videoLayout = null;
    private ImageView videoIcon = null;
    private RelativeLayout infraredLayout = null;
    private ImageView infraredIcon = null;
    private RelativeLayout hdSdLayout = null;
    private ImageView hdSdIcon = null;
    private RelativeLayout defenceLayout = null;
    private ImageView defenceIcon = null;
    private RelativeLayout cruiseLayout = null;
    private ImageView cruiseIcon = null;
    private RelativeLayout ptzLayout = null;
    private ImageView ptzIcon = null;
    private RelativeLayout musicLayout = null;
    private ImageView musicIcon = null;
    private RelativeLayout mirrorFlipLayout = null;
    private ImageView mirrorFlipIcon = null;
    private Button holdToTalkButton = null;
    private ImageButton audioButton = null;
    private RadioGroup hdSdGroup = null;
    private RadioGroup irGroup = null;
    private Button zoomAddButton = null;
    private Button zoomReduceButton = null;
    private Button focusAddButton = null;
    private Button focusReduceButton = null;
    private LinearLayout ptzControlLayout = null;
    private ImageButton ptzUpButton = null;
    private ImageButton ptzDownButton = null;
    private ImageButton ptzLeftButton = null;
    private ImageButton ptzRightButton = null;
    private ImageButton ptzCenterButton = null;
    private Spinner cruiseSpinner = null;
    private ImageButton presetRunButton = null;
    private ImageButton presetAddButton = null;
    private ImageButton presetReduceButton = null;
    private Spinner presetSpinner = null;
    private ImageButton cruiseRunButton = null;
    private ImageButton cruiseStopButton = null;
    private Dialog presetDialog = null;
    private ImageView playIcon = null;
    private ImageView loadingIcon = null;
    private RelativeLayout talkVolumeLayout = null;
    private SeekBar talkVolumeBar = null;
    private ImageView redDotIcon = null;
    /**
     * The camera on screen. switchCamera replaces it and also writes it to
     * AppState.currentDevice, so several SDK calls read the same device from either place.
     */
    DeviceConfig playCam = null;
    /**
     * Whether listening is on as this screen sees it. startAudio and stopAudio read it before
     * toggleAudio flips it, so they submit the SDK task only on a real change.
     */
    private boolean audioStarted = false;
    /**
     * Set when talk begins while listening was on. Releasing the talk button then calls
     * toggleAudio to turn listening back on; when false the release leaves audio off.
     */
    private boolean resumeAudioAfterTalk = false;
    private boolean talking = false;
    /**
     * Recording state as the UI sees it. toggleRecord flips it, messages 1140 and 1141 and the
     * device state result overwrite it, and closeVideo forces a synchronous stop only when it is
     * true.
     */
    private boolean recording = false;
    /**
     * Blocks a second HD/SD switch while the reconnect started by the first is running; the video
     * open result or onRequestFailed sets it back to true.
     */
    private boolean canChangeStream = true;
    /**
     * Read by toggleOneKeyAlarm to choose the request: false asks for isEnable 1 with alarmLinkage
     * 0x1F, true asks for isEnable 0 with linkage 0.
     */
    private boolean alarmEnabled = false;
    /**
     * Chooses which bar volume results and volume events move: true after the listen/talk panel is
     * opened, false after the music panel is opened.
     */
    private boolean useTalkVolume = false;
    /**
     * Raw names as the device reported them, in the same order as the spinner entries, which may
     * show translated labels instead. Running, deleting and duplicate checks index these arrays by
     * spinner position, so the two must stay aligned.
     */
    private String[] cruiseNames = null;
    private String[] presetNames = null;
    private AudioThread audioThread = null;
    private AudioSendThread talkThread = null;
    /**
     * Folder and file name of the recording being made; startRecord and RecordWatcher compute new
     * values for each file from the camera MAC and the current time.
     */
    private String recordDir = "";
    private String recordFileName = "";
    private File recordFile = null;
    /**
     * Loop flag for RecordWatcher, set by startRecord and cleared by the stop paths. It is kept
     * apart from recording, which drives the UI.
     */
    private boolean isRecording = false;
    /**
     * False once the user leaves by back, the navigate buttons or onPause. Most login result
     * handlers change the screen only while it is true, so results for a screen being left are
     * only logged out.
     */
    private boolean active = true;
    /**
     * Shared retry budget for preset and cruise list requests; both give up with a toast once it
     * reaches 3. requestPresetPoints and requestCruiseMaps increment it, and only onCruiseMapResult
     * resets it to 0.
     */
    private int retryCount = 0;
    /**
     * Text of the last video stream parameter event. Its resolution, bitRate and frameRate lists
     * are indexed by streamType; while it is empty both stream-type handlers skip their work.
     */
    private String streamInfo = "";
    /**
     * Guards against overlapping snapshots: set in takeSnapshot, cleared by the 16 result handlers
     * or by message 1122 when a cached frame is saved.
     */
    private boolean snapping = false;
    /**
     * Set by message 1120 when video is showing and cleared by closeVideo. refreshControlStates
     * acts only when this and playCam's own started flag are both true.
     */
    private boolean videoStarted = false;
    private EventPollThread eventThread = null;
    /**
     * Slider position last confirmed by the device, in 0..100. A failed quality set puts the bar
     * back here, and opening the panel starts the bar from it.
     */
    private int hdSdValue = 0;
    /**
     * Index into the stream parameter lists, -1 until a stream type is known. A value outside 0..3
     * is sent as 0 when the quality is changed.
     */
    private int streamType = -1;
    /**
     * Milliseconds the controls stay visible after showAndScheduleHide before hideTask runs.
     */
    private int hideDelay = 5000;
    /**
     * Posted on uiHandler by scheduleHide and removed by cancelHide and scheduleHide, so at most
     * one hide is pending.
     */
    Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            hideControls();
        }
    };
    /**
     * One-shot toast flags. Click handlers set them, and the first toast they permit clears them,
     * so follow-up internal calls such as toggleAudio after talk stay silent.
     */
    private boolean showAudioTip = false;
    private boolean showRecordTip = false;
    /**
     * Device states: -1 until known, then the value read from events, results or the intent
     * extras. resetIconStates and the mirror/flip button use mirrorState and flipState to select
     * the buttons.
     */
    public int flipState = -1;
    public int mirrorState = -1;
    public int ledState = -1;
    public int nightLightState = -1;
    /**
     * Id of the mirror or flip button tapped last; applyFlipOrMirror sends pendingValue only for
     * that one.
     */
    private int pendingAction = 0;
    /**
     * Seconds between refreshTask runs. With 2, the flow text shows the bytes counted in each
     * 2-second window.
     */
    private int refreshSeconds = 2;
    /**
     * Set once a video open has finished or a login has failed, and cleared by closeVideo. The
     * camera arrows and the title picker respond only while it is true, so a switch cannot start
     * while a connection attempt is still running.
     */
    private boolean hasError = false;
    /**
     * True while an infrared change the user asked for is running. Infrared events are ignored
     * meanwhile so a stale report does not move the radio group back.
     */
    private boolean irChanging = false;
    /**
     * Whether the full-screen layout is showing; set by showFullScreenViews and
     * showNotFullScreenViews and read by the controls and the orientation logic.
     */
    private boolean fullScreen = false;
    /**
     * Radio id that matches the device's infrared mode. A failed change checks this id again to
     * undo the user's tap.
     */
    private int irMode = R.id.rb_ir_auto;

    /**
     * Receives the results of pool tasks through uiHandler. Requests here attach a number and an
     * object, such as 36 for FlipVideo and 35 for MirrorVideo with the requested value, 9 for
     * OpenVideo and 45 for SetVideoStreamParam; the onResult methods of the same number read those
     * objects.
     */
    private EmptyMessageListener messageListener = new EmptyMessageListener() {
        @Override
        public void onResult11Success(Message msg) {
            // The playback thread is created only when none exists; onResult12Success and
            // closeVideo drop it again, so a repeated success does not start a second player.
            if (audioThread == null) {
                audioThread = new AudioThread(playCam.getHandle());
                audioThread.playing = true;
                audioThread.startAudio();
                audioThread.start();
            }
        }

        @Override
        public void onResult11Failure(Message msg) {
            ToastUtil.showWarningToastResId(MyCameraDetailActivity.this, R.string.live_video_start_audio_fail);
            // stopAudio runs while audioStarted is still true, so it also submits the close task
            // before the flag is cleared.
            stopAudio();
            audioStarted = false;
        }

        @Override
        public void onResult12Success(Message msg) {
            if (audioThread != null) {
                audioThread.playing = false;
                audioThread.stopAudio();
                audioThread = null;
            }
        }

        @Override
        public void onResult12Failure(Message msg) {
        }

        @Override
        public void onResult13Success(Message msg) {
            // Reuses a send thread if one exists; otherwise one is created, prepared and started
            // before capture begins, and talking marks the session as open.
            if (talkThread == null) {
                talkThread = new AudioSendThread(playCam.getHandle());
                talkThread.recording = true;
                talkThread.initRecorder();
                talkThread.start();
            }

            talkThread.startRecording();

            talking = true;
        }

        @Override
        public void onResult13Failure(Message msg) {
            ToastUtil.showWarningToastResId(MyCameraDetailActivity.this, R.string.live_video_start_talk_fail);

            // A failed open is closed again through stopTalk so the device and the mic icon are
            // left in the off state.
            stopTalk();
        }

        @Override
        public void onResult14Success(Message msg) {
            if (talkThread != null) {
                talkThread.recording = false;
                talkThread.stopRecording();
                talkThread = null;
            }
            talking = false;
        }

        @Override
        public void onResult14Failure(Message msg) {
        }

        @Override
        public void onResult16Success(Message msg) {
            ToastUtil.showToastResId(MyCameraDetailActivity.this, R.string.live_video_snap_succ);
            // Clearing snapping lets the next snapshot tap through; the failure handler clears it
            // as well without a toast.
            snapping = false;
        }

        @Override
        public void onResult16Failure(Message msg) {
            snapping = false;
        }

        @Override
        public void onResult17Success(Message msg) {
            recording = true;
        }

        @Override
        public void onResult18Success(Message msg) {
            recording = false;
        }

        @Override
        public void onResult36Success(Message msg) {
            // obj is the value that was requested, so success records it: a request for 1 selects
            // the button, any other value clears it.
            flipState = ((Integer) msg.obj == 1) ? 1 : 0;
            flipButton.setSelected(flipState == 1);
        }

        @Override
        public void onResult36Failure(Message msg) {
            // The button was flipped before the request went out; this reverts it. Example:
            // tapping flip while it is off sends 1; on failure obj is 1, so the button is cleared
            // and the open-failure toast shows.
            if ((Integer) msg.obj == 1) {
                flipButton.setSelected(false);
                ToastUtil.showToastResId(getApplicationContext(), R.string.live_video_open_flip_fail);
            } else {
                flipButton.setSelected(true);
                ToastUtil.showToastResId(getApplicationContext(), R.string.live_video_close_flip_fail);
            }
        }

        public void onGetVideoStreamParamSuccess(Message msg) {
        }

        public void onGetVideoStreamParamFail(Message msg) {
        }

        @Override
        public void onResult45Success(Message msg) {
            // obj carries the hdSdValue from before the change, so the new value is taken from the
            // bar's current position instead.
            hdSdValue = hdSdBar.getProgress();
            Logger.logInfo(TAG, "设置清晰度 " + (Integer) msg.obj + "  返回 成功, 记录新的 hdsdValue =" + hdSdValue);
        }

        @Override
        public void onResult45Failure(Message msg) {
            Logger.logInfo(TAG, "设置清晰度 " + (Integer) msg.obj + "  返回 失败, 设置回之前的 hdsdValue =" + hdSdValue);
            hdSdBar.setProgress(hdSdValue);
        }

        @Override
        public void onResult48Success(Message msg) {
            // Needs streamInfo from onVideoStreamParamEvent, which is also what triggers this
            // request. A missing tag or a type past the end of a list throws, and the empty catch
            // leaves the slider as it was.
            if (!streamInfo.equals("")) {
                try {
                    streamType = (Integer) msg.obj;

                    // The offsets skip the opening tags: 12 for <resolution>, 9 for <bitRate>, 11
                    // for <frameRate>. Example: <resolution>0&3</resolution>,
                    // <bitRate>2048&512</bitRate> and <frameRate>25&15</frameRate> with stream
                    // type 1 pass "3", "512" and "15" to applyStreamParams.
                    String streamTypeExtra = streamInfo.substring(streamInfo.indexOf("<resolution>") + 12, streamInfo.indexOf("</resolution>"));
                    String[] resolutions = streamTypeExtra.split("&");

                    streamTypeExtra = streamInfo.substring(streamInfo.indexOf("<bitRate>") + 9, streamInfo.indexOf("</bitRate>"));
                    String[] bitRates = streamTypeExtra.split("&");

                    streamTypeExtra = streamInfo.substring(streamInfo.indexOf("<frameRate>") + 11, streamInfo.indexOf("</frameRate>"));
                    String[] frameRates = streamTypeExtra.split("&");

                    applyStreamParams(resolutions[streamType], bitRates[streamType], frameRates[streamType]);

                    // applyStreamParams has just recomputed hdSdValue from the chosen entries, so
                    // the bar shows the device's current quality.
                    Logger.logInfo(TAG, "SDK 返回的清晰度 = " + hdSdValue);
                    if (hdSdBar != null) {
                        Logger.logInfo(TAG, "sb_hdsd 设置 SDK 返回的清晰度 = " + hdSdValue);
                        hdSdBar.setProgress(hdSdValue);
                    }
                } catch (Exception e) {
                }
            }
        }

        @Override
        public void onResult48Failure(Message msg) {
        }

        @Override
        public void onResult35Success(Message msg) {
            mirrorState = ((Integer) msg.obj == 1) ? 1 : 0;
            mirrorButton.setSelected(mirrorState == 1);
        }

        @Override
        public void onResult35Failure(Message msg) {
            if ((Integer) msg.obj == 1) {
                mirrorButton.setSelected(false);
                ToastUtil.showToastResId(getApplicationContext(), R.string.live_video_open_mirror_fail);
            } else {
                mirrorButton.setSelected(true);
                ToastUtil.showToastResId(getApplicationContext(), R.string.live_video_close_mirror_fail);
            }
        }

        // Puts the music bar back to the last known volume; this needs volume to have been set
        // earlier.
        public void onSetVolumeFail(Message msg) {
            ToastUtil.showToastResId(getApplicationContext(), R.string.live_video_set_volume_fail);
            if (musicVolumeBar != null) {
                musicVolumeBar.setProgress(volume.intValue());
            }
        }

        @Override
        public void onResult78Success(Message msg) {
            // The talk bar is disabled while a volume read or set is pending; any result enables
            // it again.
            if (talkVolumeBar != null) {
                talkVolumeBar.setEnabled(true);
            }

            volume = (Integer) msg.obj;
            Logger.logDebug(TAG, "获取音量大小成功:" + volume);
            if (useTalkVolume) {
                if (talkVolumeBar != null) {
                    talkVolumeBar.setProgress(volume.intValue());
                }
            } else {
                if (musicVolumeBar != null) {
                    musicVolumeBar.setProgress(volume.intValue());
                }
            }
        }

        @Override
        public void onResult78Failure(Message msg) {
            // Without a reading, the volume is taken as the talk bar's maximum; the music bar is
            // not touched on this path.
            if (talkVolumeBar != null) {
                talkVolumeBar.setEnabled(true);
                volume = talkVolumeBar.getMax();
            }

            Logger.logDebug(TAG, "获取音量大小失败:" + volume);
            if (useTalkVolume) {
                if (talkVolumeBar != null) {
                    talkVolumeBar.setProgress(volume.intValue());
                }
            }
        }

        @Override
        public void onResult117Success(Message msg) {
            onPresetPointResult(msg);
        }

        @Override
        public void onResult117Failure(Message msg) {
            ToastUtil.showToastResId(getApplicationContext(), R.string.live_video_add_preset_point_fail);
        }

        @Override
        public void onResult118Success(Message msg) {
        }

        @Override
        public void onResult118Failure(Message msg) {
            // r.result picks the message: 3 and 4 have their own texts, and any other value or a
            // null list shows the general delete failure.
            ResetPointList r = (ResetPointList) msg.obj;
            int warningInfo = R.string.live_video_del_preset_point_fail;
            if (r != null) {
                switch (r.result) {
                    case 3:
                        warningInfo = R.string.live_video_preset_point_on_start;
                        break;
                    case 4:
                        warningInfo = R.string.live_video_preset_point_in_cruise_map;
                        break;
                    default:
                        break;
                }
            }
            ToastUtil.showToastResId(getApplicationContext(), warningInfo);
        }

        @Override
        public void onResult120Success(Message msg) {
            onPresetPointResult(msg);
        }

        @Override
        public void onResult120Failure(Message msg) {
            // Retries while the shared retryCount allows it; preset and cruise requests draw on
            // the same budget of three, which only a successful cruise list resets.
            requestPresetPoints();
        }

        @Override
        public void onResult121Success(Message msg) {
            onCruiseMapResult(msg);
        }

        @Override
        public void onResult121Failure(Message msg) {
            requestCruiseMaps();
        }

        @Override
        public void onResult126Success(Message msg) {
            DevInfo devInfo = (DevInfo) msg.obj;

            if (devInfo != null) {
                // The device info is stored only when the result carries one; a null leaves the
                // earlier info on playCam.
                playCam.setInfo(devInfo);
            }
        }

        @Override
        public void onResult127Success(Message msg) {
            ProductAllInfo pInfo = (ProductAllInfo) msg.obj;
            if (pInfo != null) {
                Logger.logInfo(TAG, "onGetProductAllInfoSucc , playCam.getName() = " + playCam.getDeviceName()
                        + " , playCam.getUID() = " + playCam.getUid() + " , playCam.getHandlerNO() = " + playCam.getHandle() + " ,  ptFlag =  " + pInfo.ptFlag);
                playCam.setProductInfo(pInfo);
            }

            // Capability checks in refreshControlStates read the product info, so they run again
            // once that info arrives, even if the info was null.
            refreshControlStates();
        }

        @Override
        public void onResult131Success(Message msg) {
            irMode = R.id.rb_ir_on;
            // A confirmed change ends irChanging so infrared events may move the radio group
            // again.
            irChanging = false;
        }

        @Override
        public void onResult131Failure(Message msg) {
            ToastUtil.showToastResId(getApplicationContext(), R.string.live_video_open_infraed_fail);
            // The user's tap is undone by checking the last confirmed mode again.
            irGroup.check(irMode);
            irChanging = false;
        }

        @Override
        public void onResult132Success(Message msg) {
            irMode = R.id.rb_ir_off;
            irChanging = false;
        }

        @Override
        public void onResult132Failure(Message msg) {
            ToastUtil.showToastResId(getApplicationContext(), R.string.live_video_close_infraed_fail);
            irGroup.check(irMode);
            irChanging = false;
        }

        @Override
        public void onResult133Success(Message msg) {
            // obj 0 checks the auto button; any other value asks the device for its full state on
            // the pool, and that answer arrives as 128.
            if ((Integer) msg.obj == 0) {
                irGroup.check(R.id.rb_ir_auto);
                irMode = irGroup.getCheckedRadioButtonId();
            } else {
                AppState.cachedThreadPool.submit(new Runnable() {
                    @Override
                    public void run() {
                        DevState ds = new DevState();
                        CommonUtils.sendResult(FosSdkJNI.GetDevState(playCam.getHandle(), 1500, ds), 128, ds);
                    }
                });
            }
        }

        @Override
        public void onResult133Failure(Message msg) {
            irGroup.check(R.id.rb_ir_auto);
        }

        @Override
        public void onResult134Success(Message msg) {
            // Only a result whose arg2 equals RecordMode.AUTO's ordinal updates irMode and ends
            // irChanging here.
            if (msg.arg2 == RecordMode.AUTO.ordinal()) {
                irMode = R.id.rb_ir_auto;
                irChanging = false;
            }
        }

        @Override
        public void onResult134Failure(Message msg) {
            irGroup.check(irMode);
            irChanging = false;
        }

        @Override
        public void onResult204Success(Message msg) {
            // Kept so the play button knows whether the device is playing and can send the same
            // object back with a start request.
            musicState = (MusicPlayStateInfo) msg.obj;
        }

        @Override
        public void onResult204Failure(Message msg) {
        }

        @Override
        public void onResult205Success(Message msg) {
        }

        @Override
        public void onResult206Success(Message msg) {
        }

        @Override
        public void onResult207Success(Message msg) {
        }

        @Override
        public void onResult128Success(Message msg) {
            DevState state = (DevState) msg.obj;
            if (state != null) {
                // recording follows the device's record flag: 1 means on, any other value off.
                playCam.setState(state);
                recording = state.record == 1;
            }
        }

        @Override
        public void onResult128Failure(Message msg) {
        }

        @Override
        public void onResult224Success(Message msg) {
            // Same handling as the volume read result; the set path also re-enables the talk bar
            // that onStopTrackingTouch disabled.
            if (talkVolumeBar != null) {
                talkVolumeBar.setEnabled(true);
            }

            volume = (Integer) msg.obj;
            Logger.logDebug(TAG, "设置音量大小成功:" + volume);
            if (useTalkVolume) {
                if (talkVolumeBar != null) {
                    talkVolumeBar.setProgress(volume.intValue());
                }
            } else {
                if (musicVolumeBar != null) {
                    musicVolumeBar.setProgress(volume.intValue());
                }
            }
        }

        @Override
        public void onResult224Failure(Message msg) {
            if (talkVolumeBar != null) {
                talkVolumeBar.setEnabled(true);
            }

            // Moves the active bar back to the last known volume. The talk bar path expects volume
            // to be set already; the music path checks it for null.
            if (useTalkVolume) {
                Logger.logDebug(TAG, "设置音量大小失败:" + volume);
                if (talkVolumeBar != null) {
                    talkVolumeBar.setProgress(volume.intValue());
                }
            } else {
                if (musicVolumeBar != null && volume != null) {
                    musicVolumeBar.setProgress(volume.intValue());
                }
            }
        }

        @Override
        public void onResult225Success(Message msg) {
            nightLightState = (Integer) msg.obj;
        }

        @Override
        public void onResult227Success(Message msg) {
            ledState = (Integer) msg.obj;
        }

        public void onGetFlipStateSuccess(Message msg) {
            flipState = (Integer) msg.obj;
        }

        public void onGetMirrorStateSuccess(Message msg) {
            mirrorState = (Integer) msg.obj;
        }

        public void onNetSnapSuccess(Message msg) {
            ToastUtil.showToastResId(MyCameraDetailActivity.this, R.string.live_video_snap_succ);
        }

        @Override
        public void onResult5Success(Message msg) {
            // msg.obj is the camera that logged in. Its flags are set even if the user has moved
            // on, but the screen proceeds only while active and when the MAC matches playCam, so a
            // late result for a previous camera does not start its video.
            Logger.logInfo(TAG, "登录成功返回的 handle = " + msg.arg2 + " ，" + playCam.getDeviceName() + " 的 handle = " + playCam.getHandle());
            DeviceConfig temp = (DeviceConfig) msg.obj;
            temp.setVideoStarted(true);
            temp.setOnline(true);
            if (active && (playCam.getMac().equals(temp.getMac()))) {
                onCameraReady();
            }
        }

        @Override
        public void onResult5Code2(Message msg) {
            // Refused credentials: the session is logged out, and for the camera on screen the
            // error is shown and the account confirm screen opens.
            DeviceConfig temp = (DeviceConfig) msg.obj;
            if (temp != null) {
                CommonUtils.logoutCam(temp);
                if (active && (playCam.getMac().equals(temp.getMac()))) {
                    hasError = true;
                    onRequestFailed(R.string.s_err_userorpwd);
                    Intent intent = new Intent(MyCameraDetailActivity.this, MyCameraAccountConfirmActivity.class);
                    startActivity(intent);
                }
            }
        }

        @Override
        public void onResult5Code3(Message msg) {
            // Each failure variant logs the camera out. When the result belongs to the camera on
            // screen it sets hasError and shows its own message through onRequestFailed, which
            // acts only while resumed.
            DeviceConfig temp = (DeviceConfig) msg.obj;
            if (temp != null) {
                if (active && (playCam.getMac().equals(temp.getMac()))) {
                    hasError = true;
                    onRequestFailed(R.string.s_exceed_max_user);
                }
                CommonUtils.logoutCam(temp);
            }
        }

        @Override
        public void onResult5Code4(Message msg) {
            DeviceConfig temp = (DeviceConfig) msg.obj;
            if (temp != null) {
                // This variant compares the MAC without checking active, so the no-permission
                // message can be set up even after the user has left the screen.
                if (playCam.getMac().equals(temp.getMac())) {
                    hasError = true;
                    onRequestFailed(R.string.bdc_no_permission);
                }
                CommonUtils.logoutCam(temp);
            }
        }

        @Override
        public void onResult5Code11(Message msg) {
            DeviceConfig temp = (DeviceConfig) msg.obj;
            if (temp != null) {
                if (active && (playCam.getMac().equals(temp.getMac()))) {
                    hasError = true;
                    onRequestFailed(R.string.s_camera_outline);
                }
                CommonUtils.logoutCam(temp);
            }
        }

        @Override
        public void onResult5Code10(Message msg) {
            DeviceConfig temp = (DeviceConfig) msg.obj;
            if (temp != null) {
                if (active && (playCam.getMac().equals(temp.getMac()))) {
                    hasError = true;
                    onRequestFailed(R.string.s_err_login_refused);
                }
                CommonUtils.logoutCam(temp);
            }
        }

        @Override
        public void onResult5Code267386880(Message msg) {
            DeviceConfig temp = (DeviceConfig) msg.obj;
            if (temp != null) {
                if (active && (playCam.getMac().equals(temp.getMac()))) {
                    hasError = true;
                    onRequestFailed(R.string.s_login_timeout);
                }
                CommonUtils.logoutCam(temp);
            }
        }

        @Override
        public void onResult5Failure(Message msg) {
            DeviceConfig temp = (DeviceConfig) msg.obj;
            if (temp != null) {
                if (active && (playCam.getMac().equals(temp.getMac()))) {
                    hasError = true;
                    onRequestFailed(R.string.s_login_fail);
                }
                CommonUtils.logoutCam(temp);
            }
        }

        @Override
        public void onResult9Success(Message msg) {
            // hasError is set on success too; it means the attempt has finished and unlocks camera
            // switching. Drawing starts on the surface, and canChangeStream lets the next HD/SD
            // tap through.
            hasError = true;
            surfaceView.setBackgroundDrawable(null);
            surfaceView.startDraw();
            canChangeStream = true;
        }

        @Override
        public void onResult9Failure(Message msg) {
            // A failed open hides the loading and flow views before the shared failure handling
            // disables the controls.
            hasError = true;
            loadingLayout.setVisibility(View.GONE);
            netFlowLayout.setVisibility(View.GONE);
            onRequestFailed(R.string.live_video_open_video_fail);
        }
    };

    /**
     * Handles device event payloads from the EventPollThread that startDeviceThreads creates. Most
     * payloads are text with <tag>value</tag> pairs, cut out with indexOf and substring, where the
     * added offset is the opening tag's length.
     */
    private EventHandler sdkListener = new EventHandler(new DataListener() {

        @Override
        public void onDevStateChangeEvent(FosEvet_Data data) {
            Logger.logInfo(TAG, new String(data.data));
        }

        @Override
        public void onSdCardEvent(FosEvet_Data data) {
        }

        @Override
        public void onUpgradeEvent(FosEvet_Data data) {
        }

        @Override
        public void onNightLightEvent(FosEvet_Data data) {
            Logger.logInfo(TAG, new String(data.data));
        }

        @Override
        public void onHdrSupportEvent(FosEvet_Data data) {
            // An empty payload means no HDR. Otherwise the value between the ambarellaFlag tags is
            // read, 15 being the opening tag's length. Only 1 marks support; any other number sets
            // 0, and a parse error leaves the setting unchanged.
            String value = new String(data.data);
            Logger.logDebug(TAG, "View Camera enable hdr: " + value);
            if (TextUtils.isEmpty(value)) {
                Logger.logDebug(TAG, "\u8bbe\u5907\u4e0d\u652f\u6301HDR\u529f\u80fd\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b ");
                AppState.currentDevice.setHdrSupport(0);
                return;
            }
            try {
                int isEnableHdr = Integer.parseInt(value.substring(value.indexOf("<ambarellaFlag>") + 15,
                        value.indexOf("</ambarellaFlag>")));
                Logger.logDebug(TAG, "isEnableHdr: " + isEnableHdr);
                if (isEnableHdr == 1) {
                    Logger.logDebug(TAG, "\u8bbe\u5907\u652f\u6301HDR\u529f\u80fd~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
                    AppState.currentDevice.setHdrSupport(1);
                    return;
                }
                Logger.logDebug(TAG, "\u8bbe\u5907\u4e0d\u652f\u6301HDR\u529f\u80fd\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b ");
                AppState.currentDevice.setHdrSupport(0);
            } catch (Exception e) {
            }
        }

        @Override
        public void onAlarmEvent(FosEvet_Data data) {
            Logger.logInfo(TAG, new String(data.data));
        }

        @Override
        public void onVolumeEvent(FosEvet_Data data) {
            // 8 skips <volume>. Example: <volume>60</volume> sets volume to 60 and moves the bar
            // chosen by useTalkVolume. A payload without the tags throws out of this handler, as
            // it has no catch.
            String volumeInfo = new String(data.data);

            if (!TextUtils.isEmpty(volumeInfo)) {
                volume = Integer.parseInt(volumeInfo.substring(volumeInfo.indexOf("<volume>") + 8, volumeInfo.indexOf("</volume>")));

                if (useTalkVolume) {
                    if (talkVolumeBar != null && volume != null) {
                        talkVolumeBar.setProgress(volume.intValue());
                    }
                } else {
                    if (musicVolumeBar != null && volume != null) {
                        musicVolumeBar.setProgress(volume.intValue());
                    }
                }
            }
        }

        @Override
        public void onOsdEvent(FosEvet_Data data) {
            Logger.logInfo(TAG, new String(data.data));
        }

        @Override
        public void onInfraLedEvent(FosEvet_Data data) {
            // Skipped while irChanging. Offsets 6 and 7 skip <mode> and <state>. mode 0 selects
            // the auto button; otherwise state 0 selects the on button and any other state the off
            // button.
            if (!irChanging) {
                String result = new String(data.data);
                Logger.logInfo(TAG, result);
                if (!TextUtils.isEmpty(result)) {
                    if ("0".equals(result.substring(result.indexOf("<mode>") + 6, result.indexOf("</mode>")))) {
                        irMode = R.id.rb_ir_auto;
                    } else if ("0".equals(result.substring(result.indexOf("<state>") + 7, result.indexOf("</state>")))) {
                        irMode = R.id.rb_ir_on;
                    } else {
                        irMode = R.id.rb_ir_off;
                    }
                    if (irGroup != null) {
                        irGroup.check(irMode);
                    }
                }
            }
        }

        @Override
        public void onNetStateEvent(FosEvet_Data data) {
        }

        @Override
        public void onPresetPointListEvent(FosEvet_Data data) {
            try {
                // Decoded as GB2312, the same charset used to URL-encode preset names sent to the
                // device. The spinner is refilled only when it already has an adapter; otherwise
                // only presetList is updated.
                String info = new String(data.data, "GB2312");
                presetList = parsePresetList(info);
                if (presetAdapter != null) {
                    showPresetNames(presetList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCruiseMapListEvent(FosEvet_Data data) {
            try {
                String info = new String(data.data, "GB2312");
                cruiseList = parseCruiseList(info);
                if (cruiseAdapter != null) {
                    showCruiseNames(cruiseList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onMirrorFlipEvent(FosEvet_Data data) {
            // 10 and 8 skip <isMirror> and <isFlip>. If either value fails to parse, both states
            // fall back to 0. The buttons exist only after the mirror/flip panel has been shown,
            // hence the null checks.
            String value = new String(data.data);
            try {
                mirrorState = Integer.parseInt(value.substring(value.indexOf("<isMirror>") + 10, value.indexOf("</isMirror>")));
                flipState = Integer.parseInt(value.substring(value.indexOf("<isFlip>") + 8, value.indexOf("</isFlip>")));
                if (mirrorButton != null) {
                    mirrorButton.setSelected(mirrorState == 1);
                }
                if (flipButton != null) {
                    flipButton.setSelected(flipState == 1);
                }
            } catch (Exception e) {
                mirrorState = 0;
                flipState = 0;
            }
        }

        @Override
        public void onVideoStreamParamEvent(FosEvet_Data data) {
            // Stores the stream table first, then asks for the current type; onResult48Success
            // needs streamInfo set before that answer comes.
            streamInfo = new String(data.data);
            requestStreamType();
        }

        @Override
        public void onSubStreamParamEvent(FosEvet_Data data) {
        }

        @Override
        public void onMotionDetectEvent(FosEvet_Data data) {
        }

        @Override
        public void onPrivacyMaskEvent(FosEvet_Data data) {
            Logger.logInfo(TAG, new String(data.data));
        }

        @Override
        public void onStreamTypeEvent(FosEvet_Data data) {
            // Like onResult48Success, but the type comes in the payload: 12 skips <streamType>. A
            // negative type leaves everything unchanged, and parse errors are dropped by the empty
            // catch.
            String streamTypeInfo = new String(data.data);
            Logger.logInfo(TAG, "onStreamTypeEventChg = " + streamTypeInfo);
            if (!streamInfo.equals("")) {
                try {
                    String streamTypeExtra = streamTypeInfo.substring(streamTypeInfo.indexOf("<streamType>") + 12, streamTypeInfo.indexOf("</streamType>"));
                    streamType = Integer.parseInt(streamTypeExtra);
                    if (streamType >= 0) {
                        streamTypeExtra = streamInfo.substring(streamInfo.indexOf("<resolution>") + 12, streamInfo.indexOf("</resolution>"));
                        String[] resolutions = streamTypeExtra.split("&");

                        streamTypeExtra = streamInfo.substring(streamInfo.indexOf("<bitRate>") + 9, streamInfo.indexOf("</bitRate>"));
                        String[] bitRates = streamTypeExtra.split("&");

                        streamTypeExtra = streamInfo.substring(streamInfo.indexOf("<frameRate>") + 11, streamInfo.indexOf("</frameRate>"));
                        String[] frameRates = streamTypeExtra.split("&");

                        applyStreamParams(resolutions[streamType], bitRates[streamType], frameRates[streamType]);

                        Logger.logInfo(TAG, "SDK 返回的清晰度 = " + hdSdValue);
                        if (hdSdBar != null) {
                            Logger.logInfo(TAG, "sb_hdsd 设置 SDK 返回的清晰度 = " + hdSdValue);
                            hdSdBar.setProgress(hdSdValue);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }

        @Override
        public void onCruiseStateEvent(FosEvet_Data data) {
            Logger.logInfo(TAG, new String(data.data));
        }

        @Override
        public void onPresetStateEvent(FosEvet_Data data) {
            Logger.logInfo(TAG, new String(data.data));
        }

        @Override
        public void onDeletePresetResultEvent(FosEvet_Data data) {
            String info = new String(data.data);
            parseDeleteResult(info);
        }

        @Override
        public void onSetPresetResultEvent(FosEvet_Data data) {
            String info = new String(data.data);
            parseSetResult(info);
        }

        @Override
        public void onRecordFileMaxSizeEvent(FosEvet_Data data) {
            Logger.logInfo(TAG, new String(data.data));
            // When the file reaches its size limit, recording stops and a new file starts right
            // away. The stop runs on this thread, so it cannot end the new file's recording.
            stopRecording(true);
            startRecord();
        }

        @Override
        public void onRecordNoSpaceEvent(FosEvet_Data data) {
            // On full storage the recording is stopped through the pool, and no new file is
            // started.
            Logger.logInfo(TAG, new String(data.data));
            ToastUtil.showToastResId(getApplicationContext(), R.string.live_video_not_enough_sdsize);
            stopRecording(false);
        }

        @Override
        public void onRecordFileMaxTimeEvent(FosEvet_Data data) {
            // No stop request is sent before the new file starts. Message 1141 resets the record
            // icons and recording, the watcher state is cleared, and startRecord opens the next
            // file at once.
            Logger.logInfo(TAG, new String(data.data));
            uiHandler.sendEmptyMessage(1141);
            if (showRecordTip) {
                showRecordTip = false;
            }

            isRecording = false;
            recordThread = null;

            startRecord();
        }

        @Override
        public void onRecordWrongDataEvent(FosEvet_Data data) {
            // Bad data or a path error ends the recording through the pool, without starting a new
            // file.
            Logger.logInfo(TAG, new String(data.data));
            stopRecording(false);
        }

        @Override
        public void onRecordPathErrorEvent(FosEvet_Data data) {
            Logger.logInfo(TAG, new String(data.data));
            stopRecording(false);
        }

        @Override
        public void onMusicStateEvent(FosEvet_Data data) {
            String stateInfo = new String(data.data);
            // The device's music state changes only the play icon and musicState.isPlaying.
            applyPlayState(stateInfo);
        }

        @Override
        public void onMusicListEvent(FosEvet_Data data) {
            Logger.logInfo(TAG, new String(data.data));
        }

        @Override
        public void onTalkStateEvent(FosEvet_Data data) {
        }

        @Override
        public void onAudioStateEvent(FosEvet_Data data) {
        }
    });

    /**
     * Built with messageListener, so numbered results reach those handlers before DetailHandler's
     * own switch runs. onDestroy sets it to null.
     */
    private DetailHandler uiHandler = new DetailHandler(messageListener, this);
    /**
     * Set once the user taps the full-screen icon; until then OrientationWatcher ignores the
     * sensor.
     */
    public boolean fullScreenRequested = false;
    /**
     * Set by toggleOrientationLock after a forced switch. While set, the watcher will not force
     * the other orientation back until the device has physically reached the matching range, which
     * clears the flag.
     */
    private boolean requestedLandscape = false;
    private boolean requestedPortrait = false;
    /**
     * True until the user touches the video or message 1703 arrives; while true showControls does
     * nothing, so resuming does not show the controls. onPause sets it back to true.
     */
    private boolean tapped = true;
    /**
     * True between onResume and onPause. onRequestFailed and the red-dot messages act only while
     * it is true.
     */
    private boolean resumed = false;
    /**
     * Value for the next mirror or flip request: true is sent as 1, false as 0.
     */
    private boolean pendingValue = false;

    /**
     * Reposts itself before sending 10086, so it keeps running every refreshSeconds until
     * removeCallbacks. Message 1120 removes any pending copy before posting a new one at delay 0,
     * which keeps a single chain.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            uiHandler.postDelayed(refreshTask, refreshSeconds * 1000);
            Message msg = uiHandler.obtainMessage();
            msg.what = 10086;
            uiHandler.sendMessage(msg);
        }
    };

    private void requestAudioPermission() {
        // Request code 1 asks for microphone and storage together. When the helper returns true,
        // talk starts at once; otherwise onRequestPermissionsResult calls tryStartTalk after a
        // grant.
        if (PermissionUtil.checkOrRequestPermissions(MyCameraDetailActivity.this,
                new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1)) {
            tryStartTalk();
        }
    }

    /**
     * Talk needs open video and talkFlag 1. If listening is on, it is turned off and
     * resumeAudioAfterTalk records that it should come back at release; otherwise that flag is
     * cleared. A failed check ends in one toast, either unsupported or connect-first.
     */
    private void tryStartTalk() {
        int errTip;
        if (playCam.isVideoStarted()) {
            if (playCam.getProductInfo() != null && playCam.getProductInfo().talkFlag == 1) {
                if (audioStarted) {
                    resumeAudioAfterTalk = true;
                    toggleAudio();
                } else {
                    resumeAudioAfterTalk = false;
                }
                startTalk();
                return;
            } else {
                errTip = R.string.live_video_no_support;
            }
        } else {
            errTip = R.string.live_video_conn_device;
        }
        ToastUtil.showToastResId(this, errTip);
    }

    private void connectCamera() {
        // The shared cached frame is cleared so message 1120 cannot save a frame left from an
        // earlier session under this camera's MAC.
        AppState.isRefreshing = false;
        AppState.cachedBitmap = null;
        Logger.logInfo(TAG, "set  Global.snapBmp = null");

        if (titleView != null) {
            titleView.setText(playCam.getDeviceName());
        }

        showConnecting();

        AppState.fixedThreadPool.execute(new Runnable() {

            @Override
            public void run() {
                Integer progressRef = new Integer(-1);
                // If CheckHandle returns 2, no new login is made: message 1723 goes straight to
                // onCameraReady. Any other result starts a LoginThread. The check reads
                // AppState.currentDevice, which switchCamera keeps equal to playCam.
                if (FosSdkJNI.CheckHandle(AppState.currentDevice.getHandle(), progressRef) == 2) {
                    uiHandler.sendEmptyMessage(1723);
                    return;
                }
                new LoginThread(playCam, 1, uiHandler).start();
            }
        });
    }

    /**
     * Only user right 2 gets video. An empty login password opens ModifyAccountActivity without
     * starting video. When not resumed, onRequestFailed(0) is reached but does nothing, since it
     * also requires resumed.
     */
    private void onCameraReady() {
        playCam.setVideoStarted(true);
        playCam.setOnline(true);
        int messageId;
        if (resumed) {
            if (playCam.getUserRight() == 2) {
                if (playCam.getLoginPwd().equals("")) {
                    Intent intent = new Intent();
                    intent.setClass(MyCameraDetailActivity.this, ModifyAccountActivity.class);
                    startActivity(intent);
                    return;
                }
                startDeviceThreads();
                return;
            }
            messageId = R.string.fs_setup_permission_err;
        } else {
            messageId = 0;
        }
        onRequestFailed(messageId);
    }

    private void toggleAudio() {
        // startAudio and stopAudio read audioStarted before it is flipped below; reversing the
        // order would make them skip the SDK task. Without video only a pending tip toast appears
        // and the flag is unchanged.
        if (playCam.isVideoStarted()) {
            if (audioStarted) {
                stopAudio();
            } else {
                startAudio();
            }
            audioStarted = !audioStarted;
        } else {
            if (showAudioTip) {
                showAudioTip = false;
                ToastUtil.showToastResId(MyCameraDetailActivity.this, R.string.live_video_conn_device);
            }
        }
    }

    private void startAudio() {
        Logger.logInfo(TAG, "  开始音频");

        // The portrait icon, the panel button and the landscape icon are all switched here, so the
        // three stay in step.
        if (audioButton != null) {
            audioButton.setSelected(true);
        }
        audioIcon.setSelected(true);
        landAudioIcon.setBackgroundResource(R.drawable.ipc_audio_hover_land);
        if (showAudioTip) {
            showAudioTip = false;
            ToastUtil.showToastText(MyCameraDetailActivity.this, this.getResources().getString(R.string.live_video_start_audio));
        }

        // The task is submitted only if listening was off, so a repeated call changes icons only.
        if (!audioStarted) {
            AppState.cachedThreadPool.submit(new AudioToggleTask(playCam, true, uiHandler));
        }
    }

    private void stopAudio() {
        Logger.logInfo(TAG, " 停止音频");
        if (audioButton != null) {
            audioButton.setSelected(false);
        }
        audioIcon.setSelected(false);
        landAudioIcon.setBackgroundResource(R.drawable.a_sel_audio_land);

        if (showAudioTip) {
            showAudioTip = false;
            ToastUtil.showToastText(MyCameraDetailActivity.this, MyCameraDetailActivity.this.getResources().getString(R.string.live_video_stop_audio));
        }

        if (audioStarted) {
            AppState.cachedThreadPool.submit(new AudioToggleTask(playCam, false, uiHandler));
        }
    }

    /**
     * Drives the SDK directly instead of through TalkTask: OpenTalk or CloseTalk runs on the pool
     * while the send thread is started or stopped here without waiting for the result. talking is
     * flipped at the end whatever the outcome.
     */
    private void toggleTalk() {

        if (talking) {
            landMicIcon.setBackgroundResource(R.drawable.a_sel_ipc_mic);
            ToastUtil.showToastText(MyCameraDetailActivity.this, MyCameraDetailActivity.this.getResources().getString(R.string.live_video_stop_talk));

            AppState.cachedThreadPool.submit(new Runnable() {

                @Override
                public void run() {
                    FosSdkJNI.CloseTalk(playCam.getHandle(), 1000);
                }
            });

            if (talkThread != null) {
                talkThread.recording = false;
                talkThread.stopRecording();
                talkThread = null;
            }
        } else {
            landMicIcon.setBackgroundResource(R.drawable.ipc_mic_hover);

            ToastUtil.showToastText(MyCameraDetailActivity.this, MyCameraDetailActivity.this.getResources().getString(R.string.live_video_start_talk));

            AppState.cachedThreadPool.submit(new Runnable() {

                @Override
                public void run() {
                    Logger.logDebug(TAG, "OpenTalk:" + FosSdkJNI.OpenTalk(playCam.getHandle(), 1500));
                }
            });

            if (talkThread == null) {
                talkThread = new AudioSendThread(playCam.getHandle());
                talkThread.recording = true;
                talkThread.initRecorder();
                talkThread.start();
            }

            talkThread.startRecording();
        }

        talking = !talking;
    }

    private void startTalk() {

        if (!playCam.isVideoStarted()) {
            ToastUtil.showToastResId(this, R.string.live_video_conn_device);
            return;
        }

        // The hint is shown as a warning toast in full screen and above the video otherwise,
        // because the video view's position differs between the layouts.
        if (fullScreen) {
            ToastUtil.showWarningToastResId(getApplicationContext(), R.string.live_video_long_click_mic);
        } else {
            ToastUtil.showToastAboveView(getApplicationContext(), surfaceView, R.string.live_video_long_click_mic);
        }

        landMicIcon.setBackgroundResource(R.drawable.ipc_mic_hover);

        AppState.cachedThreadPool.submit(new TalkTask(playCam, true, uiHandler));
    }

    private void stopTalk() {

        if (!playCam.isVideoStarted()) {
            ToastUtil.showToastResId(this, R.string.live_video_conn_device);
            return;
        }

        landMicIcon.setBackgroundResource(R.drawable.ipc_mic);

        AppState.cachedThreadPool.submit(new TalkTask(playCam, false, uiHandler));
    }

    private void takeSnapshot() {

        // The do/while(false) lets break jump to the toast with messageId set. snapping stops a
        // second tap before the first capture finishes, and captureFrame on the video view starts
        // the capture.
        int messageId = 0;
        do {
            if (playCam.isVideoStarted()) {
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    messageId = R.string.live_video_not_find_sdcard;
                    break;
                }

                if (snapping) {
                    return;
                }
                snapping = true;
                surfaceView.captureFrame();
            } else {
                messageId = R.string.live_video_conn_device;
            }
        } while (false);

        if (messageId != 0) {
            ToastUtil.showToastResId(MyCameraDetailActivity.this, messageId);
        }
    }

    private void toggleRecord() {
        // Without video, the watcher state is reset and the method returns before recording is
        // flipped.
        if (playCam != null && !playCam.isVideoStarted()) {
            isRecording = false;
            recordThread = null;

            if (showRecordTip) {
                showRecordTip = false;
                ToastUtil.showToastResId(MyCameraDetailActivity.this, R.string.live_video_conn_device);
            }

            return;
        }

        if (recording) {
            stopRecording(false);
        } else {
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                ToastUtil.showToastResId(MyCameraDetailActivity.this, R.string.live_video_not_find_sdcard);
                return;
            }

            // Starting needs at least 1024*1024*250 = 262,144,000 bytes free. A failed check
            // returns before the flip, so recording only changes when a start or stop request
            // actually went out.
            if (AppInfo.getAvailableStorageBytes() < 1024 * 1024 * 250) {
                if (showRecordTip) {
                    showRecordTip = false;
                    ToastUtil.showToastResId(MyCameraDetailActivity.this, R.string.live_video_not_enough_sdsize);
                }
                return;
            }

            startRecord();
        }

        recording = !recording;
    }

    private void startRecord() {
        // The record buttons are disabled at once. A pool task sleeps 3000 ms and sends 1140,
        // which re-enables them and sets recording, so a stop tap cannot land in the first three
        // seconds of a file.
        videoLayout.setEnabled(false);
        videoIcon.setEnabled(false);
        landVideoIcon.setEnabled(false);
        landVideoLayout.setEnabled(false);
        AppState.cachedThreadPool.submit(new Runnable() {

            @Override
            public void run() {
                SystemClock.sleep(3000);
                uiHandler.sendEmptyMessage(1140);
            }
        });
        Log.v("SSSSSSSSS", "sssssssssss");
        isRecording = true;
        if (showRecordTip) {
            showRecordTip = false;
            ToastUtil.showToastText(MyCameraDetailActivity.this, getResources().getString(R.string.live_video_start_record));
        }
        // The full path is appRootDir + "Video/" + playCam.getMac() + "/" + a
        // yyyy-MM-dd-HH-mm-ss timestamp. The file name itself has no extension.
        recordDir = recordDirectory();
        recordFileName = newRecordFileName();
        AppState.cachedThreadPool.submit(new RecordTask(playCam, true, recordDir + recordFileName, uiHandler));
    }

    private String recordDirectory() {
        // Creates the camera's video folder on demand, so the start request always gets a folder
        // path ending in a separator.
        String result = AppState.appRootDir + "Video" + File.separator + playCam.getMac() + File.separator;

        File dir = new File(result);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return result;
    }

    private String newRecordFileName() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US);
        return simpleDateFormat.format(new Date());
    }

    /**
     * Returns the portrait record icon and the watcher state to idle; onRequestFailed uses it
     * after a failed connection.
     */
    private void resetRecordIcon() {
        videoIcon.setBackgroundResource(R.drawable.a_sel_ipc_video);
        recordThread = null;
        isRecording = false;
    }

    private void showIrPanel() {
        // Setting a ViewStub visible inflates its layout once. The stub's own visibility then
        // stays VISIBLE, so this block binds the inflated views only on the first call; later
        // calls just show the panel, hide the button grid and check irMode.
        if (irStub.getVisibility() != View.VISIBLE) {
            if (irStub != null) {
                irStub.setVisibility(View.VISIBLE);
            }
            irView = findViewById(R.id.fl_ir);
            findViewById(R.id.rb_ir_auto).setOnClickListener(this);
            findViewById(R.id.rb_ir_on).setOnClickListener(this);
            findViewById(R.id.rb_ir_off).setOnClickListener(this);
            findViewById(R.id.btn_close_ir).setOnClickListener(this);
            irGroup = (RadioGroup) findViewById(R.id.rg_ir);
            irView.setLayoutParams(overlayParams);

            if (smallText) {
                RadioButton rb1 = (RadioButton) findViewById(R.id.rb_ir_auto);
                RadioButton rb2 = (RadioButton) findViewById(R.id.rb_ir_on);
                RadioButton rb3 = (RadioButton) findViewById(R.id.rb_ir_off);
                rb1.setTextSize(14);
                rb2.setTextSize(14);
                rb3.setTextSize(14);
            }
        }

        if (irView != null) {
            irView.setVisibility(View.VISIBLE);
        }
        if (operView != null) {
            operView.setVisibility(View.INVISIBLE);
        }

        if (irGroup != null) {
            irGroup.check(irMode);
        }
    }

    private void showHdSdPanel() {
        // A null camera or stopped video toasts and returns before the stub is touched, so the
        // panel never opens without a stream.
        if (playCam == null || !playCam.isVideoStarted()) {
            ToastUtil.showToastResId(this, R.string.live_video_conn_device);
            return;
        }

        if (hdSdStub.getVisibility() != View.VISIBLE) {
            if (hdSdStub != null) {
                hdSdStub.setVisibility(View.VISIBLE);
            }
            hdSdView = findViewById(R.id.fl_hd_sd);
            hdSdView.setLayoutParams(overlayParams);
            hdSdGroup = (RadioGroup) findViewById(R.id.rg_hdsd);
            findViewById(R.id.rb_ipc_hd).setOnClickListener(this);
            findViewById(R.id.rb_ipc_sd).setOnClickListener(this);
            findViewById(R.id.btn_close_hd).setOnClickListener(this);
            hdSdBar = (SeekBar) findViewById(R.id.sb_hdsd);
            hdSdBar.setOnSeekBarChangeListener(this);
        }

        if (hdSdView != null) {
            hdSdView.setVisibility(View.VISIBLE);
        }
        if (operView != null) {
            operView.setVisibility(View.INVISIBLE);
        }

        // The bar starts from the last confirmed value each time the panel opens.
        hdSdBar.setProgress(hdSdValue);
    }

    private void toggleOneKeyAlarm() {
        // SetOneKeyAlarmConfig returning 0 sends 1668 with the requested isEnable, any other
        // result 1669; DetailHandler has no action for either code beyond the common handling.
        if (playCam.isVideoStarted()) {
            AppState.cachedThreadPool.submit(new Runnable() {

                @Override
                public void run() {

                    OneKeyAlarmConfig param = new OneKeyAlarmConfig();

                    param.isEnable = alarmEnabled ? 0 : 1;
                    param.alarmLinkage = alarmEnabled ? 0 : 0x1F;

                    if (FosSdkJNI.SetOneKeyAlarmConfig(playCam.getHandle(), 1500, param) == 0) {
                        Message msg = Message.obtain();
                        msg.what = 1668;
                        msg.obj = param.isEnable;
                        uiHandler.sendMessage(msg);
                    } else {
                        uiHandler.sendEmptyMessage(1669);
                    }
                }
            });
        } else {
            ToastUtil.showToastResId(MyCameraDetailActivity.this, R.string.live_video_conn_device);
        }
    }

    private void showCruisePanel() {
        if (playCam.isVideoStarted()) {
            if (cruiseStub.getVisibility() != View.VISIBLE) {
                if (cruiseStub != null) {
                    cruiseStub.setVisibility(View.VISIBLE);
                }
                cruiseView = findViewById(R.id.fl_cruise);
                cruiseView.setLayoutParams(overlayParams);
                cruiseSpinner = (Spinner) findViewById(R.id.sp_cruise);
                presetRunButton = (ImageButton) findViewById(R.id.imgbtn_preset_run);
                presetReduceButton = (ImageButton) findViewById(R.id.imgbtn_preset_reduce);
                presetAddButton = (ImageButton) findViewById(R.id.imgbtn_preset_add);
                presetSpinner = (Spinner) findViewById(R.id.sp_preset);
                cruiseRunButton = (ImageButton) findViewById(R.id.imgbtn_cruise_run);
                cruiseStopButton = (ImageButton) findViewById(R.id.imgbtn_cruise_stop);
                findViewById(R.id.btn_close_cruise).setOnClickListener(this);
                presetRunButton.setOnClickListener(this);
                presetReduceButton.setOnClickListener(this);
                presetAddButton.setOnClickListener(this);
                cruiseRunButton.setOnClickListener(this);
                cruiseStopButton.setOnClickListener(this);
            }

            if (cruiseView != null) {
                cruiseView.setVisibility(View.VISIBLE);
            }
            if (operView != null) {
                operView.setVisibility(View.INVISIBLE);
            }

            // Cached names are shown when present; otherwise the lists are requested, and their
            // results fill the spinners. Both requests draw on the shared retryCount.
            if ((presetList != null) && (presetList.size() > 0)) {
                showPresetNames(presetList);
            } else {
                requestPresetPoints();
            }
            if ((cruiseList != null) && (cruiseList.size() > 0)) {
                showCruiseNames(cruiseList);
            } else {
                requestCruiseMaps();
            }
        } else {
            ToastUtil.showToastResId(this, R.string.live_video_conn_device);
        }
    }

    private void requestCruiseMaps() {

        // retryCount is checked here and incremented inside the pool task. Example: with
        // retryCount at 2 one more request goes out and makes it 3; if that one fails too, the
        // next call finds 3 and shows the failure toast instead.
        if (retryCount < 3) {
            AppState.cachedThreadPool.submit(new Runnable() {

                @Override
                public void run() {
                    retryCount++;
                    CruiseMapList result = new CruiseMapList();
                    int r = FosSdkJNI.PTZGetCruiseMapList(playCam.getHandle(), 1500, result);
                    CommonUtils.sendResult(r, 121, result);
                }
            });
        } else {
            ToastUtil.showToastResId(getApplicationContext(), R.string.live_video_get_cuise_map_fail);
        }
    }

    private void requestPresetPoints() {
        // Same budget as requestCruiseMaps; a preset result does not reset it, only a successful
        // cruise list does.
        if (retryCount < 3) {
            AppState.cachedThreadPool.submit(new Runnable() {

                @Override
                public void run() {
                    retryCount++;
                    ResetPointList result = new ResetPointList();
                    int r = FosSdkJNI.PTZGetPresetPointList(playCam.getHandle(), 1500, result);
                    CommonUtils.sendResult(r, 120, result);
                }
            });
        } else {
            ToastUtil.showToastResId(getApplicationContext(), R.string.live_video_get_preset_point_fail);
        }
    }

    private void showPtzPanel() {
        if (!playCam.isVideoStarted()) {
            ToastUtil.showToastResId(this, R.string.live_video_conn_device);
        } else {
            if (ptzStub.getVisibility() != View.VISIBLE) {
                if (ptzStub != null) {
                    ptzStub.setVisibility(View.VISIBLE);
                }
                ptzView = findViewById(R.id.fl_ptz);
                ptzView.setLayoutParams(overlayParams);
                zoomAddButton = (Button) findViewById(R.id.imgbtn_ptz_zoomadd);
                zoomReduceButton = (Button) findViewById(R.id.imgbtn_ptz_zoomreduce);
                focusAddButton = (Button) findViewById(R.id.btn_ptz_focusadd);
                focusReduceButton = (Button) findViewById(R.id.btn_ptz_focusreduce);

                ptzControlLayout = (LinearLayout) findViewById(R.id.ll_ptz_control);
                ptzLeftButton = (ImageButton) findViewById(R.id.imgbtn_ptz_left);
                ptzRightButton = (ImageButton) findViewById(R.id.imgbtn_ptz_right);
                ptzUpButton = (ImageButton) findViewById(R.id.imgbtn_ptz_up);
                ptzDownButton = (ImageButton) findViewById(R.id.imgbtn_ptz_down);
                ptzCenterButton = (ImageButton) findViewById(R.id.imgbtn_ptz_center);
                zoomAddButton.setOnTouchListener(this);
                zoomReduceButton.setOnTouchListener(this);
                focusAddButton.setOnTouchListener(this);
                focusReduceButton.setOnTouchListener(this);

                ptzLeftButton.setOnTouchListener(this);
                ptzRightButton.setOnTouchListener(this);
                ptzUpButton.setOnTouchListener(this);
                ptzDownButton.setOnTouchListener(this);
                ptzCenterButton.setOnTouchListener(this);

                findViewById(R.id.btn_close_ptz).setOnClickListener(this);

                // Integer math: with itemSize 216, s is 216/4*2 = 108. The pad is 2*216-10 = 422
                // square, up and down are 216x108, left and right 108x216, and the center 216x216.
                int s = itemSize / 4 * 2;

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemSize * 2 - 10, itemSize * 2 - 10);
                ptzControlLayout.setLayoutParams(lp);

                LinearLayout.LayoutParams lpUpDown = new LinearLayout.LayoutParams(s * 2, s);
                ptzUpButton.setLayoutParams(lpUpDown);
                ptzDownButton.setLayoutParams(lpUpDown);

                LinearLayout.LayoutParams lpLeftRight = new LinearLayout.LayoutParams(s, s * 2);
                ptzLeftButton.setLayoutParams(lpLeftRight);
                ptzRightButton.setLayoutParams(lpLeftRight);

                LinearLayout.LayoutParams lpCenter = new LinearLayout.LayoutParams(s * 2, s * 2);
                ptzCenterButton.setLayoutParams(lpCenter);

                if (smallText) {
                    Button btn1 = (Button) findViewById(R.id.imgbtn_ptz_zoomadd);
                    Button btn2 = (Button) findViewById(R.id.imgbtn_ptz_zoomreduce);
                    btn1.setTextSize(12);
                    btn2.setTextSize(12);
                }
            }

            if (ptzView != null) {
                ptzView.setVisibility(View.VISIBLE);
            }
            if (operView != null) {
                operView.setVisibility(View.INVISIBLE);
            }

            // Capabilities are applied each time the panel opens, since product info can arrive or
            // change after the first inflation.
            if (!CommonUtils.hasPtFunction(playCam)) {
                ptzControlLayout.setBackgroundResource(R.drawable.ptz_control_disabled);
            } else {
                ptzControlLayout.setBackgroundResource(R.drawable.ptz_control);
            }

            if (!CommonUtils.hasZoom(playCam)) {
                zoomAddButton.setEnabled(false);
                zoomReduceButton.setEnabled(false);
            } else {
                zoomAddButton.setEnabled(true);
                zoomReduceButton.setEnabled(true);
            }

            if (!CommonUtils.hasReserveFlag1(playCam)) {
                focusAddButton.setEnabled(false);
                focusReduceButton.setEnabled(false);
            } else {
                focusAddButton.setEnabled(true);
                focusReduceButton.setEnabled(true);
            }
        }
    }

    private void showMusicPanel() {
        if (playCam.isVideoStarted()) {
            if (musicStub.getVisibility() != View.VISIBLE) {
                if (musicStub != null) {
                    musicStub.setVisibility(View.VISIBLE);
                }
                musicView = findViewById(R.id.fl_music);
                musicView.setLayoutParams(overlayParams);

                findViewById(R.id.btn_close_music).setOnClickListener(this);

                playIcon = (ImageView) findViewById(R.id.imgv_play);
                ((AnimationDrawable) playIcon.getDrawable()).start();
                playIcon.setOnClickListener(this);
                findViewById(R.id.imgv_pre).setOnClickListener(this);
                findViewById(R.id.imgv_next).setOnClickListener(this);
                musicVolumeBar = (SeekBar) findViewById(R.id.sb_music);
                musicVolumeBar.setOnSeekBarChangeListener(this);
            }

            if (musicView != null) {
                musicView.setVisibility(View.VISIBLE);
            }
            if (operView != null) {
                operView.setVisibility(View.INVISIBLE);
            }
            // The cached volume is shown at once; the 78 read result may move the bar again when
            // it arrives. The play state is then asked for, and its result updates musicState.
            requestVolume();
            if (musicVolumeBar != null && volume != null) {
                musicVolumeBar.setProgress(volume.intValue());
            }
            requestMusicState();
        } else {
            ToastUtil.showToastResId(this, R.string.live_video_conn_device);
        }
    }

    private void showMirrorFlipPanel() {
        // The stub is inflated and the buttons bound only on the first call; the onClick case that
        // opens this panel sets their selection from mirrorState and flipState first.
        if (mirrorFlipStub.getVisibility() != View.VISIBLE) {
            if (mirrorFlipStub != null) {
                mirrorFlipStub.setVisibility(View.VISIBLE);
            }
            mirrorFlipView = findViewById(R.id.fl_mirrorflip);
            mirrorFlipView.setLayoutParams(overlayParams);

            mirrorButton = (Button) findViewById(R.id.mirror);
            mirrorButton.setOnClickListener(this);
            flipButton = (Button) findViewById(R.id.flip);
            flipButton.setOnClickListener(this);

            findViewById(R.id.btn_close_mirrorflip).setOnClickListener(this);
        }

        if (mirrorFlipView != null) {
            mirrorFlipView.setVisibility(View.VISIBLE);
        }
        if (operView != null) {
            operView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hidden folder for each camera's last frame, written as MAC.jpg by messages 1120 and 1124. A
     * failed mkdirs is logged and the path is still returned.
     */
    private String frameCacheDir() {
        String result = AppState.appRootDir + ".FrameCache" + File.separator;

        File dir = new File(result);
        if (!dir.exists() && !dir.mkdirs()) {
            Logger.logError(TAG, "文件夹创建失败：" + result);
        }

        return result;
    }

    /**
     * Creates a default state first, so isPlaying can be written. State 1 shows the stop image;
     * any other state restarts the play animation.
     */
    private void updateMusicPlayIcon(int state) {
        if (musicState == null) {
            initMusicState();
        }

        if (state == 1) {
            if (playIcon != null) {
                playIcon.setImageResource(R.drawable.a_sel_play_stop);
            }
            musicState.isPlaying = 1;
        } else {
            if (playIcon != null) {
                playIcon.setImageResource(R.anim.play_flash);
                ((AnimationDrawable) playIcon.getDrawable()).start();
            }
            musicState.isPlaying = 0;
        }
    }

    /**
     * Puts code in what and the second argument in arg1, the layout the numbered result handlers
     * read; obj is set only when given.
     */
    private void sendCommand(int code, int what, Object obj) {
        Message msg = Message.obtain();
        msg.what = code;
        if (obj != null) {
            msg.obj = obj;
        }
        msg.arg1 = what;
        uiHandler.sendMessage(msg);
    }

    private void onCruiseMapResult(Message msg) {
        CruiseMapList result = (CruiseMapList) msg.obj;
        // A null or empty list counts as a failure and retries within the budget. On success
        // retryCount returns to 0, which also frees the preset budget; cruiseNames keeps the raw
        // names and the spinner gets translated Vertical and Horizontal labels.
        if ((result == null) || (result.cruiseMapCnt <= 0) || (result.cruiseMapName == null) || (result.cruiseMapName.length <= 0)) {
            requestCruiseMaps();
        } else {
            retryCount = 0;
            cruiseNames = result.cruiseMapName;
            String[] temp = new String[result.cruiseMapCnt];
            for (int i = 0; i < result.cruiseMapName.length; i++) {
                String info = result.cruiseMapName[i];
                if (info.equals("Vertical")) {
                    temp[i] = getResources().getString(R.string.live_video_cruise_vertical);
                } else if (info.equals("Horizontal")) {
                    temp[i] = getResources().getString(R.string.live_video_cruise_horizontal);
                } else {
                    temp[i] = info;
                }
            }
            setCruiseSpinner(temp);
        }
    }

    private void parseSetResult(String resultInfo) {
        // Reads the number between the <result> tags (8 skips the tag) and discards it. Empty
        // input is skipped, and text without a numeric result throws.
        if (resultInfo != null && !"".equals(resultInfo)) {
            Integer.parseInt(resultInfo.substring(resultInfo.indexOf("<result>") + 8, resultInfo.indexOf("</result>")));
        }
    }

    private void applyStreamParams(String resolution, String bitRate, String frameRate) {
        StreamProfile params = null;

        // Picks the StreamProfile that matches the sensor family, server host and resolution, then
        // converts the measured value into slider units. For sensorType 8 or more, resolution 0
        // uses the 720P profile with bitRate, 3 uses 360P with bitRate, and any other value uses
        // the 1080P frame-rate profile with frameRate.
        if (playCam.getProductInfo() != null && playCam.getProductInfo().sensorType >= 8) {
            if (Integer.parseInt(resolution) == 0) {
                params = AppState.serverHost.equals(ApiUrls.cnApiHost) ? StreamProfile.UHD_CN_720P : StreamProfile.UHD_COM_720P;
                hdSdValue = params.toValue(Integer.parseInt(bitRate));
            } else if (3 != Integer.parseInt(resolution)) {
                params = StreamProfile.UHD_1080P_FPS;

                hdSdValue = params.toValue(Integer.parseInt(frameRate));
            } else {
                params = StreamProfile.UHD_360P;

                hdSdValue = params.toValue(Integer.parseInt(bitRate));
            }
        } else if (!AppState.serverHost.equals(ApiUrls.cnApiHost)) {
            params = (Integer.parseInt(resolution) == 0) ? StreamProfile.HD_COM_720P : StreamProfile.HD_COM_360P;

            hdSdValue = params.toValue(Integer.parseInt(bitRate));
        } else {
            params = (Integer.parseInt(resolution) == 0) ? StreamProfile.HD_CN_720P : StreamProfile.HD_CN_360P;

            hdSdValue = params.toValue(Integer.parseInt(bitRate));
        }
    }

    private void showCruiseNames(ArrayList<String> names) {
        // cruiseNames gets the raw names and the spinner the display labels, index for index, so
        // the spinner position picks the name to send.
        if (names != null && names.size() > 0) {
            String[] temp = new String[names.size()];
            cruiseNames = new String[names.size()];
            for (int i = 0; i < names.size(); i++) {
                String info = names.get(i);
                cruiseNames[i] = info;
                if (info.equals("Vertical")) {
                    temp[i] = getResources().getString(R.string.live_video_cruise_vertical);
                } else if (info.equals("Horizontal")) {
                    temp[i] = getResources().getString(R.string.live_video_cruise_horizontal);
                } else {
                    temp[i] = info;
                }
            }
            setCruiseSpinner(temp);
        }
    }

    /**
     * The parameter shadows the field of the same name; it holds display labels, while the field
     * keeps raw names. The spinner must already be bound, which the cruise panel's inflation does.
     */
    private void setCruiseSpinner(String[] cruiseNames) {
        if ((cruiseNames != null) && (cruiseNames.length > 0)) {
            cruiseAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, cruiseNames);
            cruiseAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            cruiseSpinner.setAdapter(cruiseAdapter);
        }
    }

    private void showPresetNameDialog() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // A fresh layout is inflated on each call, but one Dialog is reused and its content set
        // after show(). Size is 280 x 210 scaled by density, so at density 3.0 the window is 840 x
        // 630 px.
        View layout = inflater.inflate(R.layout.wifi_dialog, null, true);

        if (presetDialog == null) {
            presetDialog = new Dialog(MyCameraDetailActivity.this, R.style.wifi_dialog);
        }
        if (!presetDialog.isShowing()) {
            presetDialog.show();
        }

        presetDialog.setContentView(layout);

        Window dialogWindow = presetDialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.animFade);

        float screenDensity = getResources().getDisplayMetrics().density;
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        lp.width = (int) (280 * screenDensity);
        lp.height = (int) (screenDensity * 210);
        dialogWindow.setAttributes(lp);

        TextView ps = (TextView) layout.findViewById(R.id.tv_wifi_dialog);
        ps.setText(getResources().getString(R.string.live_video_input_preset_name));

        presetNameInput = (EditText) layout.findViewById(R.id.et_wifi_dialog);
        presetNameInput.setHint(R.string.live_video_preset_name);
        presetNameInput.setInputType(InputType.TYPE_CLASS_TEXT);
        presetNameInput.setText("");
        presetNameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        layout.findViewById(R.id.bn_wifi_cancle).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (presetDialog != null) {
                    presetDialog.dismiss();
                }
            }
        });

        layout.findViewById(R.id.bn_wifi_add).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks in order: spaces removed, empty refused, fewer than 16 existing presets,
                // 1 to 20 letters, digits, '-' or '_', and no name already in presetNames.
                // Example: "Gate 2" becomes "Gate2" and passes; "Gate#2" fails the pattern.
                String pTemp = presetNameInput.getText().toString().replace(" ", "");

                int warningInfo;
                if ("".equals(pTemp)) {
                    warningInfo = R.string.live_video_please_input_preset_name;
                } else {
                    if (presetNames == null || presetNames.length < 16) {
                        if (pTemp.matches("[0-9a-zA-Z\\-_]{1,20}")) {
                            boolean contains = false;
                            for (int i = 0; presetNames != null && i < presetNames.length; i++) {
                                if (presetNames[i].equals(pTemp)) {
                                    contains = true;
                                    break;
                                }
                            }

                            if (contains) {
                                warningInfo = R.string.live_video_preset_name_is_exist;
                            } else {
                                AppState.cachedThreadPool.submit(new Runnable() {

                                    @Override
                                    public void run() {
                                        ResetPointList result = new ResetPointList();
                                        // The name is read from the field again on the pool thread
                                        // with the same space stripping, and the outcome arrives
                                        // as 117.
                                        int r = FosSdkJNI.PTZAddPresetPoint(playCam.getHandle(), presetNameInput.getText().toString().replace(" ", ""),
                                                1500, result);
                                        CommonUtils.sendResult(r, 117, result);
                                    }
                                });

                                if (presetDialog != null) {
                                    presetDialog.dismiss();
                                }

                                return;
                            }
                        } else {
                            warningInfo = R.string.live_video_preset_name_err;
                        }
                    } else {
                        warningInfo = R.string.live_video_overlay_max_preset_count;
                    }
                }

                ToastUtil.showToastResId(MyCameraDetailActivity.this, warningInfo);
            }
        });
    }

    private void hideAllPanels() {

        // Restores the button grid that each panel hides, then hides every inflated panel; panels
        // never inflated are null and skipped.
        if (operView != null) {
            operView.setVisibility(View.VISIBLE);
        }
        if (talkView != null) {
            talkView.setVisibility(View.GONE);
        }
        if (irView != null) {
            irView.setVisibility(View.GONE);
        }
        if (hdSdView != null) {
            hdSdView.setVisibility(View.GONE);
        }
        if (cruiseView != null) {
            cruiseView.setVisibility(View.GONE);
        }
        if (ptzView != null) {
            ptzView.setVisibility(View.GONE);
        }
        if (musicView != null) {
            musicView.setVisibility(View.GONE);
        }
        if (mirrorFlipView != null) {
            mirrorFlipView.setVisibility(View.GONE);
        }
    }

    private void resetIconStates() {
        // Puts all audio, mic, record and infrared icons back to their idle images, and matches
        // the mirror and flip buttons to the stored states; the flip button is touched only when
        // both buttons exist.
        if (audioIcon != null) {
            audioIcon.setSelected(false);
        }
        if (landAudioIcon != null) {
            landAudioIcon.setBackgroundResource(R.drawable.a_sel_audio_land);
        }
        if (landMicIcon != null) {
            landMicIcon.setBackgroundResource(R.drawable.a_sel_ipc_mic);
        }
        if (videoIcon != null) {
            videoIcon.setBackgroundResource(R.drawable.a_sel_ipc_video);
        }
        if (landVideoIcon != null) {
            landVideoIcon.setBackgroundResource(R.drawable.a_sel_ipc_video_land);
        }
        if (infraredIcon != null) {
            infraredIcon.setBackgroundResource(R.drawable.a_sel_ipc_infrare);
        }
        if (mirrorButton != null) {
            if (mirrorState == 1) {
                mirrorButton.setSelected(true);
            } else {
                mirrorButton.setSelected(false);
            }
        }
        if ((mirrorButton != null) && (flipButton != null)) {
            if (flipState == 1) {
                flipButton.setSelected(true);
            } else {
                flipButton.setSelected(false);
            }
        }
    }

    private void showControls() {
        Logger.logInfo(TAG, "animShow");

        // An open camera picker is dismissed even when nothing else is shown.
        if (selectDialog != null) {
            selectDialog.dismiss();
        }

        // Nothing more happens until the user has tapped the video. In full screen the bottom bar
        // fades in and the arrows hide; in portrait the bar hides and the arrows depend on the
        // camera's place in the list.
        if (!tapped) {
            if (fullScreen) {
                if (bottomBar != null) {
                    bottomBar.setVisibility(View.VISIBLE);
                    bottomBar.setAnimation(getFadeAnimation());
                }
                if (leftArrow != null) {
                    leftArrow.setVisibility(View.GONE);
                }
                if (rightArrow != null) {
                    rightArrow.setVisibility(View.GONE);
                }
            } else {
                if (bottomBar != null) {
                    bottomBar.setVisibility(View.GONE);
                }

                if ((AppState.deviceList.size() > 1) && (leftArrow != null) && (rightArrow != null)) {
                    // Example with 3 cameras: index 0 shows only the right arrow, index 2 only the
                    // left, index 1 both. An index of -1 (not in the list) also falls through to
                    // both.
                    int camIndex = findCamIndex();
                    if (camIndex == AppState.deviceList.size() - 1) {
                        if (leftArrow != null) {
                            leftArrow.setAnimation(getFadeAnimation());
                            leftArrow.setVisibility(View.VISIBLE);
                        }
                        if (rightArrow != null) {
                            rightArrow.setVisibility(View.GONE);
                        }
                    } else if (camIndex == 0) {
                        if (rightArrow != null) {
                            rightArrow.setAnimation(getFadeAnimation());
                            rightArrow.setVisibility(View.VISIBLE);
                        }
                        if (leftArrow != null) {
                            leftArrow.setVisibility(View.GONE);
                        }
                    } else {
                        if (rightArrow != null) {
                            rightArrow.setAnimation(getFadeAnimation());
                            rightArrow.setVisibility(View.VISIBLE);
                        }
                        if (leftArrow != null) {
                            leftArrow.setAnimation(getFadeAnimation());
                            leftArrow.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            if (fullScreen) {
                fullScreenIcon.setImageResource(R.drawable.a_sel_toexitfullscr_arrow);
            } else {
                fullScreenIcon.setImageResource(R.drawable.a_sel_tofullscr_arrow);
            }
            if (fullScreenIcon != null) {
                fullScreenIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    private AlphaAnimation getFadeAnimation() {
        // Created once and reused, so every fade uses the same 500 ms alpha animation.
        if (fadeAnimation == null) {
            fadeAnimation = new AlphaAnimation(0.0f, 1.0f);
            fadeAnimation.setDuration(500);
        }
        return fadeAnimation;
    }

    private void hideControls() {
        Logger.logInfo(TAG, "animHide");
        // The bar fades out only if it is showing; the icon and arrows are hidden without
        // animation.
        if (bottomBar != null && bottomBar.getVisibility() == View.VISIBLE) {
            bottomBar.setAnimation(getFadeAnimation());
            bottomBar.setVisibility(View.GONE);
        }
        if (fullScreenIcon != null) {
            fullScreenIcon.setVisibility(View.GONE);
        }

        if (leftArrow != null && rightArrow != null) {
            leftArrow.setVisibility(View.GONE);
            rightArrow.setVisibility(View.GONE);
        }
    }

    private String imageDir() {
        // Snapshots go to appRootDir + "Image/" + playCam.getMac() + "/", created on demand.
        String result = AppState.appRootDir + "Image" + File.separator + playCam.getMac() + File.separator;

        File dir = new File(result);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return result;
    }

    private String newImageFileName() {
        // Locale.US keeps the digits ASCII whatever the device language, so names sort and match
        // across devices.
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US);
        return date.format(new Date()) + ".jpg";
    }

    /**
     * Reads the LED state on the pool; the result arrives as 227 and is stored in ledState for the
     * detail screen.
     */
    private void requestLedState() {
        AppState.cachedThreadPool.submit(new Runnable() {

            @Override
            public void run() {
                Integer result = new Integer(-1);
                int r = FosSdkJNI.GetLedEnableState(playCam.getHandle(), 1500, result);
                CommonUtils.sendResult(r, 227, result);
            }
        });
    }

    /**
     * Reads the night light state on the pool; the result arrives as 225 and is stored in
     * nightLightState.
     */
    private void requestNightLightState() {
        AppState.cachedThreadPool.submit(new Runnable() {

            @Override
            public void run() {
                Integer result = new Integer(-1);
                int r = FosSdkJNI.GetNightLightState(playCam.getHandle(), 1500, result);
                CommonUtils.sendResult(r, 225, result);
            }
        });
    }

    private void startDeviceThreads() {
        int handle = playCam.getHandle();

        // The event thread is created once per session. closeVideo stops it and sets it to null,
        // so the next session starts a new one bound to the new handle.
        if (eventThread == null) {
            eventThread = new EventPollThread(handle, sdkListener);
            eventThread.start();
        }

        // The video view is given the handle before video is opened, so it reads frames from the
        // right session.
        surfaceView.playHandle = handle;

        CommonUtils.requestDevState();
        CommonUtils.requestDevInfo();
        CommonUtils.requestProductInfo();
        startVideo();
    }

    /**
     * Keeps the controls up while the landscape mic is held; the release handler restarts the hide
     * timer.
     */
    private void cancelHide() {
        uiHandler.removeCallbacks(hideTask);
        showControls();
    }

    private void showAndScheduleHide() {
        showControls();
        scheduleHide(hideDelay);
    }

    /**
     * Matches by reference, so only the same DeviceConfig object counts; returns -1 when the list
     * is null, empty or does not hold playCam.
     */
    private int findCamIndex() {
        if ((AppState.deviceList != null) && (AppState.deviceList.size() > 0)) {
            for (int i = 0; i < AppState.deviceList.size(); i++) {
                if (AppState.deviceList.get(i) == playCam) {
                    return i;
                }
            }
        }

        return -1;
    }

    private void applyFlipOrMirror() {
        // The requested value is captured before the pool runs, so a second tap cannot change what
        // this request sends; the 36 or 35 result confirms or reverts the button.
        final int value = pendingValue ? 1 : 0;
        if (pendingAction == R.id.flip) {
            AppState.cachedThreadPool.submit(new Runnable() {
                @Override
                public void run() {
                    int start = FosSdkJNI.FlipVideo(playCam.getHandle(), value, 1500);
                    sendCommand(start, 36, Integer.valueOf(value));
                }
            });
        } else if (pendingAction == R.id.mirror) {
            AppState.cachedThreadPool.submit(new Runnable() {
                @Override
                public void run() {
                    int start = FosSdkJNI.MirrorVideo(playCam.getHandle(), value, 1500);
                    sendCommand(start, 35, Integer.valueOf(value));
                }
            });
        }
    }

    private void startVideo() {
        AppState.cachedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                Logger.logInfo(TAG, "开始打开视频");
                // Opens stream 0 with timeout argument 1500; the state goes back as result 9 to
                // open drawing or report failure.
                int state = FosSdkJNI.OpenVideo(playCam.getHandle(), 0, 1500);
                Logger.logInfo(TAG, "打开视频结束 ， 打开结果： " + state);
                CommonUtils.sendResult(state, 9, null);
            }
        });
    }

    /**
     * Removing first keeps a single pending hide; a delay of 0 hides on the next pass of the
     * message loop.
     */
    private void scheduleHide(int delay) {
        uiHandler.removeCallbacks(hideTask);
        uiHandler.postDelayed(hideTask, delay);
    }

    /**
     * Broadcasts a media scanner request so a saved file appears in gallery apps.
     */
    private static void scanMediaFile(Context context, String path) {
        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        intent.setData(Uri.fromFile(new File(path)));
        context.sendBroadcast(intent);
    }

    private void onPresetPointResult(Message msg) {
        ResetPointList result = (ResetPointList) msg.obj;

        // A null or empty list is ignored here without a retry. presetNames keeps raw names, and
        // the four edge presets get translated labels in the spinner.
        if ((result != null) && (result.pointCnt > 0) && (result.pointName != null) && (result.pointName.length > 0)) {
            presetNames = result.pointName;
            String[] temp = new String[result.pointName.length];
            for (int i = 0; i < result.pointName.length; i++) {

                String pName = result.pointName[i];
                if (pName.equals("TopMost")) {
                    temp[i] = getResources().getString(R.string.live_video_preset_top);
                } else if (pName.equals("BottomMost")) {
                    temp[i] = getResources().getString(R.string.live_video_preset_bottom);
                } else if (pName.equals("LeftMost")) {
                    temp[i] = getResources().getString(R.string.live_video_preset_left);
                } else if (pName.equals("RightMost")) {
                    temp[i] = getResources().getString(R.string.live_video_preset_right);
                } else {
                    temp[i] = pName;
                }
            }
            setPresetSpinner(temp);
        }
    }

    private void parseDeleteResult(String resultInfo) {
        // Same as parseSetResult for the delete event: the number between the <result> tags is
        // parsed and discarded.
        if (resultInfo != null && !"".equals(resultInfo)) {
            Integer.parseInt(resultInfo.substring(resultInfo.indexOf("<result>") + 8, resultInfo.indexOf("</result>")));
        }
    }

    private void showPresetNames(ArrayList<String> names) {
        // presetNames and the spinner labels are rebuilt index for index, so the spinner position
        // keeps pointing at the raw name to send.
        if (names != null && names.size() > 0) {
            presetNames = new String[names.size()];
            String[] temp = new String[names.size()];
            for (int i = 0; i < names.size(); i++) {
                presetNames[i] = names.get(i);
                String pName = names.get(i);
                if (pName.equals("TopMost")) {
                    temp[i] = getResources().getString(R.string.live_video_preset_top);
                } else if (pName.equals("BottomMost")) {
                    temp[i] = getResources().getString(R.string.live_video_preset_bottom);
                } else if (pName.equals("LeftMost")) {
                    temp[i] = getResources().getString(R.string.live_video_preset_left);
                } else if (pName.equals("RightMost")) {
                    temp[i] = getResources().getString(R.string.live_video_preset_right);
                } else {
                    temp[i] = pName;
                }
            }
            setPresetSpinner(temp);
        }
    }

    /**
     * Enabling first turns all controls on, then refreshControlStates turns off what the camera
     * lacks; disabling turns them all off and skips that check.
     */
    private void setControlsEnabled(boolean enabled) {
        if (audioLayout != null) {
            audioLayout.setEnabled(enabled);
        }
        if (audioIcon != null) {
            audioIcon.setEnabled(enabled);
        }
        if (ptzLayout != null) {
            ptzLayout.setEnabled(enabled);
        }
        if (ptzIcon != null) {
            ptzIcon.setEnabled(enabled);
        }
        if (cruiseLayout != null) {
            cruiseLayout.setEnabled(enabled);
        }
        if (cruiseIcon != null) {
            cruiseIcon.setEnabled(enabled);
        }
        if (defenceLayout != null) {
            defenceLayout.setEnabled(enabled);
        }
        if (defenceIcon != null) {
            defenceIcon.setEnabled(enabled);
        }
        if (musicLayout != null) {
            musicLayout.setEnabled(enabled);
        }
        if (musicIcon != null) {
            musicIcon.setEnabled(enabled);
        }
        if (snapLayout != null) {
            snapLayout.setEnabled(enabled);
        }
        if (snapIcon != null) {
            snapIcon.setEnabled(enabled);
        }
        if (videoLayout != null) {
            videoLayout.setEnabled(enabled);
        }
        if (videoIcon != null) {
            videoIcon.setEnabled(enabled);
        }
        if (infraredLayout != null) {
            infraredLayout.setEnabled(enabled);
        }
        if (infraredIcon != null) {
            infraredIcon.setEnabled(enabled);
        }
        if (hdSdIcon != null) {
            hdSdIcon.setEnabled(enabled);
        }
        if (hdSdLayout != null) {
            hdSdLayout.setEnabled(enabled);
        }
        if (mirrorFlipLayout != null) {
            mirrorFlipLayout.setEnabled(enabled);
        }
        if (mirrorFlipIcon != null) {
            mirrorFlipIcon.setEnabled(enabled);
        }
        if (landAudioLayout != null) {
            landAudioLayout.setEnabled(enabled);
        }
        if (landAudioIcon != null) {
            landAudioIcon.setEnabled(enabled);
        }
        if (landMicLayout != null) {
            landMicLayout.setEnabled(enabled);
        }
        if (landMicIcon != null) {
            landMicIcon.setEnabled(enabled);
        }
        if (landSnapLayout != null) {
            landSnapLayout.setEnabled(enabled);
        }
        if (landSnapIcon != null) {
            landSnapIcon.setEnabled(enabled);
        }
        if (landVideoLayout != null) {
            landVideoLayout.setEnabled(enabled);
        }
        if (landVideoIcon != null) {
            landVideoIcon.setEnabled(enabled);
        }

        if (enabled) {
            refreshControlStates();
        }
    }

    private void setPresetSpinner(String[] presetNames) {
        // The parameter shadows the field of the same name and holds display labels. The spinner
        // must already be bound, which happens when the cruise panel is inflated.
        if ((presetNames != null) && (presetNames.length > 0)) {
            presetAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, presetNames);
            presetAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            presetSpinner.setAdapter(presetAdapter);
        }
    }

    private void initMusicState() {
        // Defaults used until the device reports a state: first track, not playing, list named
        // default, mode 3, total 0.
        musicState = new MusicPlayStateInfo();
        musicState.index = 0;
        musicState.isPlaying = 0;
        musicState.listName = "default";
        musicState.mode = 3;
        musicState.musicTotal = 0;
    }

    private void onRequestFailed(int resId) {
        // Does nothing unless resumed. Otherwise it shows the message, clears the connecting view,
        // marks video stopped, disables controls, reopens HD/SD switching and resets the record
        // icon.
        if (resumed) {
            ToastUtil.showToastResId(this, resId);
            hideConnecting();
            playCam.setVideoStarted(false);
            setControlsEnabled(false);
            canChangeStream = true;
            resetRecordIcon();
        }
    }

    private void applyPlayState(String stateInfo) {
        // 7 skips <state>. Example: <state>1</state> shows the stop image and marks playing;
        // <state>0</state> restarts the play animation.
        String state = stateInfo.substring(stateInfo.indexOf("<state>") + 7, stateInfo.indexOf("</state>"));
        updateMusicPlayIcon(Integer.parseInt(state));
    }

    private void stopRecording(boolean hidePage) {
        uiHandler.sendEmptyMessage(1141);
        if (showRecordTip) {
            showRecordTip = false;
            ToastUtil.showToastText(MyCameraDetailActivity.this, getResources().getString(R.string.live_video_stop_record));
        }

        isRecording = false;
        recordThread = null;

        // When hidePage is true, StopRecord runs on the calling thread, so recording has stopped
        // before closeVideo or the next file's start continues. Otherwise the stop goes through
        // RecordTask on the pool.
        if (hidePage) {
            Logger.logInfo(TAG, "Force to stop record , stop result = " + FosSdkJNI.StopRecord(playCam.getHandle()));
        } else {
            AppState.cachedThreadPool.submit(new RecordTask(playCam, false, "", uiHandler));
        }
    }

    private ArrayList<String> parseCruiseList(String info) {

        ArrayList<String> result;
        try {
            // 9 skips <mapList>. Example: <mapList>Vertical&Horizontal&</mapList> gives [Vertical,
            // Horizontal], since empty entries are dropped. Missing tags make substring throw, and
            // the method then returns null.
            String mapListInfo = info.substring(info.indexOf("<mapList>") + 9, info.indexOf("</mapList>"));
            String[] allCruiseMaps = mapListInfo.split("&");
            result = new ArrayList<String>();
            for (int i = 0; i < allCruiseMaps.length; i++) {
                if (allCruiseMaps[i] != null && !"".equals(allCruiseMaps[i])) {
                    result.add(allCruiseMaps[i]);
                }
            }
        } catch (Exception e) {
            result = null;
            e.printStackTrace();
        }
        return result;
    }

    private void showConnectFailed() {
        // Reached through message 1125. Any recording is stopped through the pool, the camera is
        // marked offline, flow updates stop, and the loading layout stays visible over a black
        // surface.
        playCam.setVideoStarted(false);
        stopRecording(false);
        setControlsEnabled(false);
        playCam.setOnline(false);
        surfaceView.resetState();
        surfaceView.setBackgroundResource(R.color.black);
        if (netFlowLayout != null) {
            netFlowLayout.setVisibility(View.GONE);
        }
        uiHandler.removeCallbacks(refreshTask);
        videoFrame.setAllowScaleOperate(false);
        ToastUtil.showToastWithLongFlag(getApplicationContext(), R.string.live_video_conn_cam_fail, true);
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * engineOnly true also logs the camera out. switchCamera passes true; onPause and the HD/SD
     * switch pass false, so the login survives and connectCamera can reuse it when CheckHandle
     * returns 2.
     */
    private void closeVideo(boolean engineOnly) {

        if (recording) {
            stopRecording(true);
        }

        // The flags are cleared after any forced stop, because stopRecording itself sends 1141 and
        // must see the session still set up.
        audioStarted = false;
        talking = false;
        recording = false;
        if (playCam != null) {
            playCam.setVideoStarted(false);
            setControlsEnabled(false);
        }

        resetIconStates();

        isRecording = false;
        recordThread = null;

        // Stopping the event thread first keeps device events from updating this screen while the
        // session closes.
        if (eventThread != null) {
            eventThread.stopThread();
            eventThread = null;
        }
        if (audioThread != null) {
            audioThread.playing = false;
            audioThread = null;
        }

        if (talkThread != null) {
            talkThread.recording = false;
            talkThread = null;
        }

        // Resetting the handle and stopping drawing keeps the view from reading the session that
        // CloseVideo is about to end.
        if (surfaceView != null) {
            surfaceView.playHandle = 0;
            surfaceView.stopDraw();
        }

        videoStarted = false;
        hasError = false;
        uiHandler.removeCallbacks(refreshTask);
        videoFrame.setAllowScaleOperate(false);
        if (netFlowLayout != null) {
            netFlowLayout.setVisibility(View.GONE);
        }

        Logger.logInfo(TAG, "开始关闭视频");
        // CloseVideo runs on the calling thread, which is the UI thread when called from onPause
        // or onClick, with timeout argument 1500.
        Logger.logInfo(TAG, "关闭视频结束 ， 关闭结果： " + FosSdkJNI.CloseVideo(playCam.getHandle(), 1500));

        if (engineOnly) {
            CommonUtils.logoutCam(playCam);
        }
    }

    private DeviceConfig findAdjacentCamera(boolean next) {
        DeviceConfig result = null;

        // Example with 3 cameras and playCam at index 2: next shows the last-camera toast and
        // returns null, previous returns index 1. If playCam is not in the list (-1), next returns
        // the first entry and previous toasts.
        int point = findCamIndex();
        if (next) {
            if (AppState.deviceList.size() > (point + 1)) {
                result = AppState.deviceList.get(point + 1);
            } else {
                ToastUtil.showToastResId(getApplicationContext(), R.string.live_video_last_cam);
            }
        } else {
            if (point > 0) {
                result = AppState.deviceList.get(point - 1);
            } else {
                ToastUtil.showToastResId(getApplicationContext(), R.string.live_video_first_cam);
            }
        }

        return result;
    }

    private ArrayList<String> parsePresetList(String info) {
        ArrayList<String> result;
        try {
            // 11 skips <pointList>. Example: <pointList>TopMost&Door&&</pointList> gives [TopMost,
            // Door]. On a parse error the result is null, and the event handler's showPresetNames
            // then does nothing.
            String pointListInfo = info.substring(info.indexOf("<pointList>") + 11, info.indexOf("</pointList>"));
            String[] allPointList = pointListInfo.split("&");
            result = new ArrayList<String>();
            for (int i = 0; i < allPointList.length; i++) {
                if (allPointList[i] != null && !"".equals(allPointList[i])) {
                    result.add(allPointList[i]);
                }
            }
        } catch (Exception e) {
            result = null;
            e.printStackTrace();
        }
        return result;
    }

    private void requestStreamType() {
        // The current main stream type comes back as 48, which picks the entries from streamInfo.
        AppState.cachedThreadPool.submit(new Runnable() {

            @Override
            public void run() {
                Integer result = new Integer(-1);
                int r = FosSdkJNI.GetMainVideoStreamType(playCam.getHandle(), 1500, result);
                CommonUtils.sendResult(r, 48, result);
            }
        });
    }

    private void startLoadingAnim() {

        // The animation and interpolator are built once and reused for later connects.
        if (rotateAnimation == null) {
            rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.dialog_rotate);
        }
        if (interpolator == null) {
            interpolator = new LinearInterpolator();
        }
        rotateAnimation.setInterpolator(interpolator);

        if (loadingIcon != null) {
            loadingIcon.startAnimation(rotateAnimation);
        }
    }

    /**
     * Executes the given SQL statement through CameraDatabaseHelper; the HD/SD buttons use it to
     * store the chosen streamtype for this device.
     */
    private void showDialogText(String sql_text) {
        new CameraDatabaseHelper(MyCameraDetailActivity.this).executeStatement(sql_text);
    }

    private void applyOrientation() {
        // Called from onCreate and onConfigurationChanged; it switches layouts only when the
        // window's orientation and fullScreen disagree, so repeated calls do nothing.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Logger.logInfo(TAG, "触发系统横屏");
            if (!fullScreen) {
                showFullScreenViews();
            }
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Logger.logInfo(TAG, "触发竖屏");
            if (fullScreen) {
                showNotFullScreenViews();
            }
        }
    }

    private void showNotFullScreenViews() {
        Logger.logInfo(TAG, "触发  showNotFullScreenViews");
        fullScreen = false;
        showAndScheduleHide();
        // FLAG_FORCE_NOT_FULLSCREEN replaces FLAG_FULLSCREEN, and the title bar and button area
        // come back.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        findViewById(R.id.i_bar).setVisibility(View.VISIBLE);
        findViewById(R.id.fl_button).setVisibility(View.VISIBLE);
    }

    private void showFullScreenViews() {
        Logger.logInfo(TAG, "触发  showFullScreenViews");
        fullScreen = true;
        showAndScheduleHide();
        // The window hides the status bar and the title bar and button area are hidden, leaving
        // the video and the overlay controls.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        findViewById(R.id.i_bar).setVisibility(View.GONE);
        findViewById(R.id.fl_button).setVisibility(View.GONE);
    }

    private void requestMusicState() {
        // The music state comes back as 204 and replaces musicState.
        AppState.cachedThreadPool.submit(new Runnable() {

            @Override
            public void run() {
                MusicPlayStateInfo result = new MusicPlayStateInfo();
                int r = FosSdkJNI.GetMusicPlayState(playCam.getHandle(), 1500, result);
                CommonUtils.sendResult(r, 204, result);
            }
        });
    }

    private void requestVolume() {
        // Only devices with the reserve3 flag are asked for their volume; the result comes back as
        // 78.
        if (CommonUtils.hasReserve3Flag(playCam)) {

            AppState.cachedThreadPool.submit(new Runnable() {

                @Override
                public void run() {
                    Integer result = new Integer(-1);
                    int r = FosSdkJNI.GetAudioVolume(playCam.getHandle(), 1500, result);
                    CommonUtils.sendResult(r, 78, result);
                }
            });
        }
    }

    private void requestLightState() {
        // Large devices read both lights, medium only the night light, small only the LED; other
        // types read neither. openDetailFragment passes on the states for the same subtypes.
        int type = CommonUtils.getDeviceSubType(playCam);
        if (type == DeviceConfig.largeSize) {
            requestNightLightState();
            requestLedState();
        } else if (type == DeviceConfig.mediumSize) {
            requestNightLightState();
        } else if (type == DeviceConfig.smallSize) {
            requestLedState();
        }
    }

    private void readIntentExtras() {
        if (getIntent() != null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // getInt returns 0 for a missing key, so an absent extra becomes state 0, not -1.
                ledState = extras.getInt("it_isOpenLed") == 1 ? 1 : 0;
                nightLightState = extras.getInt("it_isOpenNightLight") == 1 ? 1 : 0;
            }
        }
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.navigate_title);
        findViewById(R.id.btn_navigate_left).setOnClickListener(this);
        findViewById(R.id.btn_navigate_right).setOnClickListener(this);

        // With more than one camera the title acts as a picker and shows a down arrow; with one it
        // is not clickable.
        if (AppState.deviceList.size() > 1) {
            findViewById(R.id.iv_down).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_titleanddown).setOnClickListener(this);
        } else {
            findViewById(R.id.iv_down).setVisibility(View.GONE);
            findViewById(R.id.ll_titleanddown).setOnClickListener(null);
        }

        netFlowText = (TextView) findViewById(R.id.iv_net_flow_speed);
        netFlowLayout = (LinearLayout) findViewById(R.id.ll_net_flow_speed);
        surfaceView = (VideoSurfaceView) findViewById(R.id.live_surface_view);
        videoFrame = (LiveVideoFrame) findViewById(R.id.live_video_frame);

        fullScreenIcon = (ImageView) findViewById(R.id.iv_fullscreen);
        leftArrow = (ImageView) findViewById(R.id.iv_toleft);
        rightArrow = (ImageView) findViewById(R.id.iv_toright);

        fullScreenIcon.setOnClickListener(this);
        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);

        audioLayout = (RelativeLayout) findViewById(R.id.audio);
        audioIcon = (ImageView) findViewById(R.id.imgv_audio);
        snapLayout = (RelativeLayout) findViewById(R.id.snap);
        snapIcon = (ImageView) findViewById(R.id.imgv_snap);
        videoLayout = (RelativeLayout) findViewById(R.id.video);
        videoIcon = (ImageView) findViewById(R.id.imgv_video);
        infraredLayout = (RelativeLayout) findViewById(R.id.infrare);
        infraredIcon = (ImageView) findViewById(R.id.imgv_infrare);
        hdSdLayout = (RelativeLayout) findViewById(R.id.hd_sd);
        hdSdIcon = (ImageView) findViewById(R.id.iv_hd_sd);
        defenceLayout = (RelativeLayout) findViewById(R.id.defence);
        defenceIcon = (ImageView) findViewById(R.id.imgv_defence);
        cruiseLayout = (RelativeLayout) findViewById(R.id.cruise);
        cruiseIcon = (ImageView) findViewById(R.id.imgv_cruise);
        ptzLayout = (RelativeLayout) findViewById(R.id.ptz);
        ptzIcon = (ImageView) findViewById(R.id.imgv_ptz);
        musicLayout = (RelativeLayout) findViewById(R.id.music);
        musicIcon = (ImageView) findViewById(R.id.imgv_music);
        mirrorFlipLayout = (RelativeLayout) findViewById(R.id.mirrorflip);
        mirrorFlipIcon = (ImageView) findViewById(R.id.iv_mirrorflip);

        bottomBar = (LinearLayout) findViewById(R.id.ll_4basebtn);

        landAudioLayout = (RelativeLayout) findViewById(R.id.land_ll_audio);
        landAudioIcon = (ImageView) findViewById(R.id.land_imgv_audio);
        landMicLayout = (RelativeLayout) findViewById(R.id.land_ll_mic);
        landMicIcon = (ImageView) findViewById(R.id.land_imgv_mic);
        landSnapLayout = (RelativeLayout) findViewById(R.id.land_ll_snap);
        landSnapIcon = (ImageView) findViewById(R.id.land_imgv_snap);
        landVideoLayout = (RelativeLayout) findViewById(R.id.land_ll_video);
        landVideoIcon = (ImageView) findViewById(R.id.land_imgv_video);
        redDotIcon = (ImageView) findViewById(R.id.img_reddot);
        if (redDotIcon != null) {
            redDotIcon.setVisibility(View.GONE);
        }

        // The landscape mic uses a touch listener, not a click listener, so pressing and releasing
        // can start and stop talk.
        surfaceView.setOnTouchListener(this);
        audioLayout.setOnClickListener(this);
        landAudioLayout.setOnClickListener(this);
        landMicLayout.setOnTouchListener(this);
        snapLayout.setOnClickListener(this);
        landSnapLayout.setOnClickListener(this);

        videoLayout.setOnClickListener(this);
        landVideoLayout.setOnClickListener(this);
        infraredLayout.setOnClickListener(this);
        hdSdLayout.setOnClickListener(this);
        defenceLayout.setOnClickListener(this);
        cruiseLayout.setOnClickListener(this);
        ptzLayout.setOnClickListener(this);
        musicLayout.setOnClickListener(this);
        mirrorFlipLayout.setOnClickListener(this);

        operView = findViewById(R.id.ll_operview);
        talkStub = (ViewStub) findViewById(R.id.stub_audio_talk);
        irStub = (ViewStub) findViewById(R.id.stub_operview_ir);
        hdSdStub = (ViewStub) findViewById(R.id.stub_operview_hd_sd);
        cruiseStub = (ViewStub) findViewById(R.id.stub_operview_cruise);
        ptzStub = (ViewStub) findViewById(R.id.stub_operview_ptz);
        musicStub = (ViewStub) findViewById(R.id.stub_operview_music);
        mirrorFlipStub = (ViewStub) findViewById(R.id.stub_operview_mirrorflip);

        initLayoutParams();
    }

    private void initLayoutParams() {
        // Button cells are one fifth of AppState.screenWidth. With 1080, a cell is 216. Overlay
        // panels are then 1080 x 432, and the landscape bar is 864 x 216 with a 5 px bottom
        // margin.
        itemSize = AppState.screenWidth / 5;

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemSize, itemSize);
        audioLayout.setLayoutParams(lp);
        snapLayout.setLayoutParams(lp);
        videoLayout.setLayoutParams(lp);
        hdSdLayout.setLayoutParams(lp);
        infraredLayout.setLayoutParams(lp);
        defenceLayout.setLayoutParams(lp);
        cruiseLayout.setLayoutParams(lp);
        ptzLayout.setLayoutParams(lp);
        musicLayout.setLayoutParams(lp);
        mirrorFlipLayout.setLayoutParams(lp);

        overlayParams = new FrameLayout.LayoutParams(AppState.screenWidth, itemSize * 2);

        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(itemSize, itemSize);
        landAudioLayout.setLayoutParams(lp1);
        landMicLayout.setLayoutParams(lp1);
        landSnapLayout.setLayoutParams(lp1);
        landVideoLayout.setLayoutParams(lp1);

        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(itemSize * 4, itemSize);
        lp2.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        lp2.setMargins(0, 0, 0, 5);
        bottomBar.setLayoutParams(lp2);
    }

    private void exitPage() {
        // Finishes with a slide transition; the callers remove this screen from
        // AppState.activityStack first.
        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    private void toggleOrientationLock() {
        // Forces the opposite orientation and sets the matching flag, so OrientationWatcher does
        // not undo it until the device is turned to match.
        if (fullScreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            requestedLandscape = true;
            requestedPortrait = false;
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            requestedPortrait = true;
            requestedLandscape = false;
        }
    }

    private void showCameraPicker() {
        // The builder is reused, but a new dialog is created each time, with the current camera
        // checked.
        if (selectDialogBuilder == null) {
            selectDialogBuilder = new AlertDialog.Builder(this);
        }

        String[] names = cameraNames();

        int result = findCamIndex();
        Logger.logInfo(TAG, "当前的cam的位置 : " + result);
        selectDialogBuilder.setSingleChoiceItems(names, result, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Logger.logInfo(TAG, "选中的位置 ：" + which);
                if (selectDialog != null) {
                    selectDialog.dismiss();

                    // Picking the camera already shown reconnects only if its video is not
                    // running.
                    if (which != findCamIndex() || !playCam.isVideoStarted()) {
                        switchCamera(AppState.deviceList.get(which));
                    }
                }
            }
        });

        selectDialog = selectDialogBuilder.create();
        selectDialog.show();
    }

    private String[] cameraNames() {
        String[] result = new String[AppState.deviceList.size()];

        for (int i = 0; i < AppState.deviceList.size(); i++) {
            result[i] = AppState.deviceList.get(i).getDeviceName();
        }

        return result;
    }

    /**
     * Sets the record tip flag so the first start, stop or error toast from toggleRecord shows.
     */
    private void recordClick() {
        if (playCam.isVideoStarted()) {
            showRecordTip = true;
            toggleRecord();
        } else {
            ToastUtil.showToastResId(this, R.string.live_video_conn_device);
        }
    }

    private void snapClick() {
        if (playCam.isVideoStarted()) {
            takeSnapshot();
        } else {
            ToastUtil.showToastResId(MyCameraDetailActivity.this, R.string.live_video_conn_device);
        }
    }

    private boolean showTalkPanel() {
        // Returns false without video so the audio click stops there. The listen and talk buttons
        // are enabled by capability when the panel is first inflated.
        if (playCam.isVideoStarted()) {
            if (talkStub.getVisibility() != View.VISIBLE) {
                if (talkStub != null) {
                    talkStub.setVisibility(View.VISIBLE);
                }
                talkView = findViewById(R.id.rl_listen_talk);
                holdToTalkButton = (Button) findViewById(R.id.btn_hold_to_talk);
                if (smallText) {
                    holdToTalkButton.setTextSize(12);
                }
                holdToTalkButton.setOnTouchListener(this);
                audioButton = (ImageButton) findViewById(R.id.btn_audio);
                audioButton.setOnClickListener(this);
                talkView.setLayoutParams(overlayParams);
                talkVolumeLayout = (RelativeLayout) findViewById(R.id.rl_talk_volume);
                talkVolumeBar = (SeekBar) findViewById(R.id.sb_talk);
                talkVolumeBar.setOnSeekBarChangeListener(this);
                findViewById(R.id.btn_close_listen_talk).setOnClickListener(this);

                audioButton.setEnabled(CommonUtils.hasAudio(playCam));
                holdToTalkButton.setEnabled(CommonUtils.hasTalk(playCam));
            }

            if (talkView != null) {
                talkView.setVisibility(View.VISIBLE);
            }
            if (operView != null) {
                operView.setVisibility(View.INVISIBLE);
            }

            // The volume control appears when reserve[3] has bit 0x40 set or reserve[2] has bit
            // 0x01 set; the bar stays disabled until the 78 result arrives.
            if (playCam.getProductInfo() != null && ((playCam.getProductInfo().reserve[3] & 0x40) == 0x40 || (playCam.getProductInfo().reserve[2] & 0x01) == 1)) {
                if (talkVolumeLayout != null) {
                    talkVolumeLayout.setVisibility(View.VISIBLE);
                }
                talkVolumeBar.setEnabled(false);
                AppState.cachedThreadPool.execute(new Runnable() {

                    @Override
                    public void run() {
                        Integer result = new Integer(-1);
                        int r = FosSdkJNI.GetAudioVolume(playCam.getHandle(), 1500, result);
                        CommonUtils.sendResult(r, 78, result);
                    }
                });
            }

            return true;

        } else {
            ToastUtil.showToastResId(this, R.string.live_video_conn_device);
            return false;
        }
    }

    private void openDetailFragment() {
        Intent intent = new Intent(MyCameraDetailActivity.this, MyCameraDetailFragmentActivity.class);
        int type = CommonUtils.getDeviceSubType(playCam);
        if (type == DeviceConfig.largeSize) {
            intent.putExtra("it_isOpenLed", ledState);
            intent.putExtra("it_isOpenNightLight", nightLightState);
        } else if (type == DeviceConfig.mediumSize) {
            intent.putExtra("it_isOpenNightLight", nightLightState);
        } else if (type == DeviceConfig.smallSize) {
            intent.putExtra("it_isOpenLed", ledState);
        }
        startActivity(intent);
    }

    private void refreshControlStates() {
        if (videoStarted && playCam.isVideoStarted()) {
            requestLightState();

            if (!CommonUtils.hasAudio(playCam) && !CommonUtils.hasTalk(playCam)) {
                audioLayout.setEnabled(false);
                audioIcon.setEnabled(false);
            } else {
                audioLayout.setEnabled(true);
                audioIcon.setEnabled(true);

                if (landAudioLayout != null) {
                    landAudioLayout.setEnabled(CommonUtils.hasAudio(playCam));
                }
                if (landAudioIcon != null) {
                    landAudioIcon.setEnabled(CommonUtils.hasAudio(playCam));
                }
                if (audioButton != null) {
                    audioButton.setEnabled(CommonUtils.hasAudio(playCam));
                }

                if (landMicLayout != null) {
                    landMicLayout.setEnabled(CommonUtils.hasTalk(playCam));
                }
                if (landMicIcon != null) {
                    landMicIcon.setEnabled(CommonUtils.hasTalk(playCam));
                }
                if (holdToTalkButton != null) {
                    holdToTalkButton.setEnabled(CommonUtils.hasTalk(playCam));
                }
            }

            if (!CommonUtils.hasPtFunction(playCam) && !CommonUtils.hasZoom(playCam) && !CommonUtils.hasReserveFlag1(playCam)) {
                ptzLayout.setEnabled(false);
                ptzIcon.setEnabled(false);
            } else {
                ptzLayout.setEnabled(true);
                ptzIcon.setEnabled(true);
            }

            if (!CommonUtils.isWithdrawDefenceEnabled(playCam)) {
                cruiseLayout.setEnabled(false);
                cruiseIcon.setEnabled(false);
            } else {
                cruiseLayout.setEnabled(true);
                cruiseIcon.setEnabled(true);
            }

            // The one-key alarm check is made, but the defence button stays disabled either way.
            CommonUtils.isWithdrawDefenceEnabled(playCam);
            defenceLayout.setEnabled(false);
            defenceIcon.setEnabled(false);
            defenceIcon.setSelected(false);

            if (!CommonUtils.hasReserve3Flag(playCam)) {
                musicLayout.setEnabled(false);
                musicIcon.setEnabled(false);
            } else {
                musicLayout.setEnabled(true);
                musicIcon.setEnabled(true);
            }
        }
    }

    private void showConnecting() {
        hideAllPanels();

        if (surfaceView != null) {
            surfaceView.setBackgroundResource(R.color.black);
            Logger.logInfo(TAG, "showConnectingView");
            surfaceView.firstFrame = true;
        }

        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
        }

        if (connectFailIcon != null) {
            connectFailIcon.setVisibility(View.GONE);
        }

        if (loadingIcon != null) {
            loadingIcon.setVisibility(View.VISIBLE);
        }

        if (connectingText != null) {
            connectingText.setVisibility(View.VISIBLE);
        }
    }

    private void hideConnecting() {

        if (surfaceView != null) {
            surfaceView.setBackgroundResource(R.drawable.live_surface_default_view);
        }
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    public void switchCamera(DeviceConfig cam) {
        // A null camera is ignored, as is the camera already on screen while its video runs.
        if (cam != null) {
            // The current session is closed and logged out, and the old camera is marked not
            // alive. The new camera is stored in AppState.currentDevice before connecting,
            // because connectCamera reads the handle from there.
            if (playCam != cam || !playCam.isVideoStarted()) {
                closeVideo(true);
                playCam.setAlive(false);

                playCam = cam;
                AppState.currentDevice = cam;

                showAndScheduleHide();
                connectCamera();
            }
        }
    }

    public void switchToAdjacentCamera(boolean next) {
        // Moves to the neighbouring list entry; at either end findAdjacentCamera has already shown
        // a toast and returns null.
        DeviceConfig adjacentCam = findAdjacentCamera(next);
        if (adjacentCam != null) {
            switchCamera(adjacentCam);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.audio:
                // Opening the listen/talk panel also starts listening when audioFlag is 1, and
                // volume results now go to the talk bar. startAudio runs before audioStarted is
                // set so it still submits the task.
                useTalkVolume = true;
                if (!showTalkPanel()) {
                    return;
                }
                if ((playCam.getProductInfo() != null) && (playCam.getProductInfo().audioFlag == 1)) {
                    showAudioTip = true;
                    startAudio();
                    audioStarted = true;
                } else {
                    ToastUtil.showToastResId(MyCameraDetailActivity.this, R.string.live_video_no_support);
                }
                break;
            case R.id.btn_audio:
            case R.id.land_ll_audio:
                if (playCam.isVideoStarted()) {
                    if ((playCam.getProductInfo() != null) && (playCam.getProductInfo().audioFlag == 1)) {
                        showAudioTip = true;
                        toggleAudio();
                    } else {
                        ToastUtil.showToastResId(MyCameraDetailActivity.this, R.string.live_video_no_support);
                    }
                } else {
                    ToastUtil.showToastResId(this, R.string.live_video_conn_device);
                }
                break;
            case R.id.btn_close_cruise:
            case R.id.btn_close_deploy:
            case R.id.btn_close_hd:
            case R.id.btn_close_ir:
            case R.id.btn_close_listen_talk:
            case R.id.btn_close_mirrorflip:
            case R.id.btn_close_music:
            case R.id.btn_close_ptz:
                hideAllPanels();
                break;
            case R.id.btn_hold_to_talk:
                showTalkPanel();
                break;
            case R.id.btn_navigate_left:
                // Same exit path as the back key: active is cleared first so late login results do
                // nothing on this screen.
                active = false;
                if (AppState.activityStack.contains(this)) {
                    AppState.activityStack.remove(this);
                }
                exitPage();
                break;
            case R.id.btn_navigate_right:
                // active is cleared before the detail screen opens, so login results arriving
                // meanwhile only log the camera out.
                active = false;
                openDetailFragment();
                break;
            case R.id.cruise:
                if (playCam.isVideoStarted()) {
                    if (CommonUtils.isWithdrawDefenceEnabled(playCam)) {
                        showCruisePanel();
                    } else {
                        ToastUtil.showToastResId(this, R.string.live_video_no_support);
                    }
                } else {
                    ToastUtil.showToastResId(this, R.string.live_video_conn_device);
                }
                break;
            case R.id.defence:
                if (playCam.isVideoStarted()) {
                    defenceIcon.setSelected(!defenceIcon.isSelected());
                    toggleOneKeyAlarm();
                } else {
                    ToastUtil.showToastResId(this, R.string.live_video_conn_device);
                }
                break;
            case R.id.flip:
                // pendingValue is the opposite of the current selection, and the button is flipped
                // before the request; the 36 result confirms or reverts it.
                pendingValue = !flipButton.isSelected();
                flipButton.setSelected(!flipButton.isSelected());
                pendingAction = R.id.flip;
                applyFlipOrMirror();
                break;
            case R.id.hd_sd:
                if (playCam.isVideoStarted()) {
                    showHdSdPanel();
                } else {
                    ToastUtil.showToastResId(this, R.string.live_video_conn_device);
                }
                break;
            case R.id.imgbtn_cruise_run:
                if (playCam.isVideoStarted()) {
                    AppState.cachedThreadPool.submit(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The spinner position indexes the raw cruiseNames, and the name
                                // is URL-encoded as GB2312 before it goes to the device.
                                String cName = URLEncoder.encode(cruiseNames[cruiseSpinner.getSelectedItemPosition()], "GB2312");
                                FosSdkJNI.PTZStartCruise(playCam.getHandle(), cName, 1500);
                            } catch (Exception e) {
                                Logger.logError(TAG, e.getMessage());
                            }
                        }
                    });
                } else {
                    ToastUtil.showToastResId(MyCameraDetailActivity.this, R.string.live_video_conn_device);
                }
                break;
            case R.id.imgbtn_cruise_stop:
                if (playCam.isVideoStarted()) {
                    AppState.cachedThreadPool.submit(new Runnable() {
                        @Override
                        public void run() {
                            FosSdkJNI.PTZStopCruise(playCam.getHandle(), 1500);
                        }
                    });
                } else {
                    ToastUtil.showToastResId(MyCameraDetailActivity.this, R.string.live_video_conn_device);
                }
                break;
            case R.id.imgbtn_preset_add:
                if (playCam.isVideoStarted()) {
                    showPresetNameDialog();
                } else {
                    ToastUtil.showToastResId(MyCameraDetailActivity.this, R.string.live_video_conn_device);
                }
                break;
            case R.id.imgbtn_preset_reduce:
                if (playCam.isVideoStarted()) {
                    try {
                        // The four edge presets (TopMost, BottomMost, LeftMost, RightMost) cannot
                        // be deleted; any other name is confirmed in a dialog first. An empty or
                        // unset list throws and is logged.
                        String selectedPreset = presetNames[presetSpinner.getSelectedItemPosition()];

                        if (!selectedPreset.equals("TopMost") && !selectedPreset.equals("BottomMost") && !selectedPreset.equals("LeftMost")
                                && !selectedPreset.equals("RightMost")) {
                            new AlertDialog.Builder(this).setTitle(R.string.s_tip)
                                    .setMessage(getResources().getString(R.string.live_video_FS_LivePlay_Delete_Preset_Remind) + "--" + selectedPreset + "？")
                                    .setPositiveButton(R.string.s_ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            AppState.cachedThreadPool.submit(new Runnable() {

                                                @Override
                                                public void run() {
                                                    ResetPointList result = new ResetPointList();
                                                    // The selection is read again on the pool thread
                                                    // after confirmation, and the device's result field,
                                                    // not the call's return value, is reported as 118.
                                                    String pName = presetNames[presetSpinner.getSelectedItemPosition()];
                                                    try {
                                                        Logger.logInfo(TAG, "del :" + pName);
                                                        String encodedName = URLEncoder.encode(pName, "GB2312");
                                                        Logger.logInfo(TAG, "del :" + encodedName);
                                                        FosSdkJNI.PTZDelPresetPoint(playCam.getHandle(), encodedName, 1500, result);
                                                        CommonUtils.sendResult(result.result, 118, result);
                                                    } catch (Exception e) {
                                                        Logger.logError(TAG, e.getMessage());
                                                    }
                                                }
                                            });
                                        }
                                    }).setNegativeButton(R.string.s_cancel, null).create().show();
                        } else {
                            ToastUtil.showToastResId(MyCameraDetailActivity.this, R.string.live_video_cannot_del_default_preset);
                        }
                    } catch (Exception e) {
                        Logger.logError(TAG, e.getMessage());
                    }
                } else {
                    ToastUtil.showToastResId(MyCameraDetailActivity.this, R.string.live_video_conn_device);
                }
                break;
            case R.id.imgbtn_preset_run:
                if (playCam.isVideoStarted()) {
                    AppState.cachedThreadPool.submit(new Runnable() {
                        @Override
                        public void run() {
                            // The raw name for the selected row is URL-encoded as GB2312 before
                            // the device moves to it.
                            String pName = presetNames[presetSpinner.getSelectedItemPosition()];
                            try {
                                pName = URLEncoder.encode(pName, "GB2312");
                                FosSdkJNI.PTZGoToPresetPoint(playCam.getHandle(), pName, 1500);
                            } catch (Exception e) {
                                Logger.logError(TAG, e.getMessage());
                            }
                        }
                    });
                } else {
                    ToastUtil.showToastResId(MyCameraDetailActivity.this, R.string.live_video_conn_device);
                }
                break;
            case R.id.imgv_next:
                AppState.cachedThreadPool.submit(new Runnable() {
                    @Override
                    public void run() {
                        CommonUtils.sendResult(FosSdkJNI.SetMusicPlayNext(playCam.getHandle(), 1500), 206, null);
                    }
                });
                break;
            case R.id.imgv_play:
                // Play toggles by musicState: playing sends stop (207), otherwise start (205) with
                // the state object. Without a state the tap does nothing.
                if (musicState != null) {
                    if (musicState.isPlaying == 1) {
                        AppState.cachedThreadPool.submit(new Runnable() {
                            @Override
                            public void run() {
                                CommonUtils.sendResult(FosSdkJNI.SetMusicPlayStop(playCam.getHandle(), 1500), 207, null);
                            }
                        });
                    } else {
                        AppState.cachedThreadPool.submit(new Runnable() {
                            @Override
                            public void run() {
                                if (musicState != null) {
                                    CommonUtils.sendResult(FosSdkJNI.SetMusicPlayStart(playCam.getHandle(), 1500, musicState), 205, musicState);
                                }
                            }
                        });
                    }
                }
                break;
            case R.id.imgv_pre:
                AppState.cachedThreadPool.submit(new Runnable() {
                    @Override
                    public void run() {
                        CommonUtils.sendResult(FosSdkJNI.SetMusicPlayPre(playCam.getHandle(), 1500), 208, null);
                    }
                });
                break;
            case R.id.infrare:
                if (playCam.isVideoStarted()) {
                    showIrPanel();
                } else {
                    ToastUtil.showToastResId(this, R.string.live_video_conn_device);
                }
                break;
            case R.id.iv_fullscreen:
                // Marks full screen as requested, which lets OrientationWatcher follow the sensor
                // afterwards, then forces the other orientation.
                fullScreenRequested = true;
                toggleOrientationLock();
                break;
            case R.id.iv_toleft:
                // The arrows and the picker act only while hasError is true, i.e. after the last
                // connection attempt has finished.
                if (hasError) {
                    switchToAdjacentCamera(false);
                }
                break;
            case R.id.iv_toright:
                if (hasError) {
                    switchToAdjacentCamera(true);
                }
                break;
            case R.id.land_ll_mic:
                // The controls are kept up for hideDelay, then talk is toggled directly when the
                // device supports it.
                showControls();
                scheduleHide(hideDelay);
                if (playCam.isVideoStarted()) {
                    ProductAllInfo product = playCam.getProductInfo();
                    if ((product != null) && product.talkFlag == 1) {
                        toggleTalk();
                    } else {
                        ToastUtil.showToastResId(MyCameraDetailActivity.this, R.string.live_video_no_support);
                    }
                } else {
                    ToastUtil.showToastResId(this, R.string.live_video_conn_device);
                }
                break;
            case R.id.land_ll_snap:
                showAndScheduleHide();
                if (PermissionUtil.checkOrRequestPermissions(MyCameraDetailActivity.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2)) {
                    snapClick();
                }
                break;
            case R.id.land_ll_video:
                showAndScheduleHide();
                if (PermissionUtil.checkOrRequestPermissions(MyCameraDetailActivity.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3)) {
                    recordClick();
                }
                break;
            case R.id.ll_titleanddown:
                if (hasError) {
                    showCameraPicker();
                }
                break;
            case R.id.mirror:
                pendingValue = !mirrorButton.isSelected();
                mirrorButton.setSelected(!mirrorButton.isSelected());
                pendingAction = R.id.mirror;
                applyFlipOrMirror();
                break;
            case R.id.mirrorflip:
                if (playCam.isVideoStarted()) {
                    if (mirrorButton != null) {
                        mirrorButton.setSelected(mirrorState == 1);
                    }
                    if (flipButton != null) {
                        flipButton.setSelected(flipState == 1);
                    }

                    showMirrorFlipPanel();
                } else {
                    ToastUtil.showToastResId(this, R.string.live_video_conn_device);
                }
                break;
            case R.id.music:
                useTalkVolume = false;
                if (playCam.isVideoStarted()) {
                    if (CommonUtils.hasReserve3Flag(playCam)) {
                        showMusicPanel();
                    } else {
                        ToastUtil.showToastResId(this, R.string.live_video_no_support);
                    }
                } else {
                    ToastUtil.showToastResId(this, R.string.live_video_conn_device);
                }
                break;
            case R.id.ptz:
                if (playCam.isVideoStarted()) {
                    if (CommonUtils.hasPtFunction(playCam) || CommonUtils.hasZoom(playCam) || CommonUtils.hasReserveFlag1(playCam)) {
                        showPtzPanel();
                    } else {
                        ToastUtil.showToastResId(this, R.string.live_video_no_support);
                    }
                } else {
                    ToastUtil.showToastResId(this, R.string.live_video_conn_device);
                }
                break;
            case R.id.rb_ipc_hd:
                // HD is stored as channel count 0 and streamtype 1, SD as 1 and 0; tapping the
                // current choice does nothing. While a switch is running the tap is refused and
                // the other radio is checked again. closeVideo(false) and connectCamera then
                // reopen the stream.
                if (playCam.getChannelCount() == 0) {
                    return;
                }
                if (!canChangeStream) {
                    ToastUtil.showToastText(MyCameraDetailActivity.this, getResources().getString(R.string.live_video_sava_config));
                    hdSdGroup.check(R.id.rb_ipc_sd);
                    return;
                }

                canChangeStream = false;
                hdSdGroup.check(R.id.rb_ipc_hd);
                playCam.setChannelCount(0);

                showDialogText("update tab_camera set streamtype=1 where seqno=" + playCam.getDeviceId());

                closeVideo(false);
                connectCamera();
                break;
            case R.id.rb_ipc_sd:
                if (playCam.getChannelCount() == 1) {
                    return;
                }
                if (!canChangeStream) {
                    ToastUtil.showToastText(MyCameraDetailActivity.this, getResources().getString(R.string.live_video_sava_config));
                    hdSdGroup.check(R.id.rb_ipc_hd);
                    return;
                }

                canChangeStream = false;
                hdSdGroup.check(R.id.rb_ipc_sd);
                playCam.setChannelCount(1);

                showDialogText("update tab_camera set streamtype=0 where seqno=" + playCam.getDeviceId());

                closeVideo(false);
                connectCamera();
                break;
            case R.id.rb_ir_auto:
                if (playCam.isVideoStarted()) {
                    // irChanging holds off infrared events until the 131, 132 or 134 result
                    // arrives.
                    irChanging = true;
                    AppState.cachedThreadPool.submit(new InfraLedTask(playCam.getHandle(), RecordMode.AUTO, uiHandler));
                } else {
                    ToastUtil.showToastResId(this, R.string.live_video_conn_device);
                }
                break;
            case R.id.rb_ir_off:
                if (playCam.isVideoStarted()) {
                    irChanging = true;
                    AppState.cachedThreadPool.submit(new InfraLedTask(playCam.getHandle(), RecordMode.CLOSE, uiHandler));
                } else {
                    ToastUtil.showToastResId(this, R.string.live_video_conn_device);
                }
                break;
            case R.id.rb_ir_on:
                if (playCam.isVideoStarted()) {
                    irChanging = true;
                    AppState.cachedThreadPool.submit(new InfraLedTask(playCam.getHandle(), RecordMode.OPEN, uiHandler));
                } else {
                    ToastUtil.showToastResId(this, R.string.live_video_conn_device);
                }
                break;
            case R.id.snap:
                if (PermissionUtil.checkOrRequestPermissions(MyCameraDetailActivity.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2)) {
                    snapClick();
                }
                break;
            case R.id.video:
                if (PermissionUtil.checkOrRequestPermissions(MyCameraDetailActivity.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3)) {
                    recordClick();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The layout is switched before super runs, so fullScreen is already updated for the new
        // configuration.
        applyOrientation();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mycameradetailactivity);
        String language = getResources().getConfiguration().locale.getLanguage();
        // Only zh and en keep normal text sizes; every other language shrinks panel texts.
        if (language.equals("zh") || language.equals("en")) {
            smallText = false;
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (!AppState.activityStack.contains(this)) {
            AppState.activityStack.add(this);
        }
        AppState.cameraDetailActivity = this;
        playCam = AppState.currentDevice;
        // With no current device, setup stops after registering the activity, before any view is
        // bound.
        if (playCam == null) {
            return;
        }
        Logger.logDebug(TAG, "MyCameraDetail oncreate~~~~~~~~~~~~~~~~~~~~~~~~~~");
        loadingLayout = (FrameLayout) findViewById(R.id.fl_loading);
        connectingText = (TextView) findViewById(R.id.tv_conncting);
        connectFailIcon = (ImageView) findViewById(R.id.imgv_conn_fail);
        loadingIcon = (ImageView) findViewById(R.id.imgv_loading);
        startLoadingAnim();
        orientationWatcher = new OrientationWatcher(this);
        initViews();
        applyOrientation();
        setControlsEnabled(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.logInfo(TAG, "onDestroy");
        // AppState.uiHandler is cleared only if it is still this screen's handler, since another
        // screen may have installed its own.
        if (AppState.uiHandler == uiHandler) {
            AppState.uiHandler = null;
        }
        uiHandler = null;
        orientationWatcher = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back clears active and removes this screen from the stack before finishing; other keys
        // go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            active = false;
            if (AppState.activityStack.contains(this)) {
                AppState.activityStack.remove(this);
            }
            exitPage();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes getIntent return the new intent, so readIntentExtras in onResume sees
        // its extras.
        setIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();

        active = false;
        resumed = false;
        Logger.logInfo(TAG, "onStop");
        // Video is closed but the login kept (false). tapped is reset so the controls stay hidden
        // on return until the next touch.
        closeVideo(false);

        hideControls();

        if (orientationWatcher != null) {
            orientationWatcher.disable();
        }
        tapped = true;
        AppState.cachedBitmap = null;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            // Code 1 resumes talk, code 2 takes a snapshot and code 3 starts recording. Every other
            // code goes to super, and any denial shows the toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                tryStartTalk();
                return;
            }
        } else {
            if (requestCode != 2 && requestCode != 3) {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
            }
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (requestCode == 3) {
                    recordClick();
                } else {
                    snapClick();
                }
                return;
            }
        }
        ToastUtil.showToastText(this, "Permissions were not granted.");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume reconnects: the first frame is reset, the light states are reread from the
        // intent, icons are reset, and connectCamera starts the login or reuse path.
        active = true;
        resumed = true;

        // Makes this screen's handler the global one. The device snapshot path in DetailHandler
        // posts its result through AppState.uiHandler.
        AppState.uiHandler = uiHandler;

        if (surfaceView != null) {
            surfaceView.firstFrame = true;
        }

        showAndScheduleHide();

        readIntentExtras();

        resetIconStates();
        connectCamera();

        orientationWatcher.enable();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Only the talk bar is checked; without video it is disabled at once so the drag cannot
        // send a volume.
        if (seekBar.getId() != R.id.sb_talk) {
            return;
        }
        if (!playCam.isVideoStarted()) {
            talkVolumeBar.setEnabled(false);
            ToastUtil.showToastResId(this, R.string.live_video_conn_device);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        switch (seekBar.getId()) {
            case R.id.sb_hdsd: {
                int progress = seekBar.getProgress();
                // The progress is kept within 0..100 before it is mapped to stream parameters.
                if (progress > 100) {
                    progress = 100;
                } else if (progress < 0) {
                    progress = 0;
                }
                Logger.logInfo(TAG, "调节清晰度 , seekBar value = " + progress + "  , 之前的 hdsdValue = " + hdSdValue);
                final int value = progress;
                AppState.cachedThreadPool.submit(new Runnable() {
                    @Override
                    public void run() {
                        VideoStreamParam param = new VideoStreamParam();
                        // A stream type outside 0..3, including the initial -1, is sent as 0.
                        if (streamType >= 0 && streamType < 4) {
                            param.streamType = streamType;
                        } else {
                            param.streamType = 0;
                        }
                        boolean cnHost = AppState.serverHost.equals(ApiUrls.cnApiHost);
                        StreamProfile frameProfile;
                        int gop;
                        if (playCam.getProductInfo() != null && playCam.getProductInfo().sensorType >= 8) {
                            // For sensorType 8 or more: 26..75 is resolution 0, 76..100 resolution
                            // 7 with the 1080P profiles, 0..25 resolution 3. GOP is the frame rate
                            // times 3, or times 2 on the CN host, so 25 fps gives 75 or 50.
                            if (value >= 26 && value <= 75) {
                                param.resolution = 0;
                                param.bitRate = (AppState.serverHost.equals(ApiUrls.cnApiHost) ? StreamProfile.UHD_CN_720P
                                        : StreamProfile.UHD_COM_720P).toBitRate(value);
                                frameProfile = StreamProfile.UHD_720P_FPS;
                            } else if (value > 75 && value <= 100) {
                                param.resolution = 7;
                                param.bitRate = StreamProfile.UHD_1080P.toBitRate(value);
                                frameProfile = StreamProfile.UHD_1080P_FPS;
                            } else {
                                param.resolution = 3;
                                param.bitRate = StreamProfile.UHD_360P.toBitRate(value);
                                frameProfile = StreamProfile.UHD_360P_FPS;
                            }
                            param.frameRate = frameProfile.toFrameRate(value);
                            if (!AppState.serverHost.equals(ApiUrls.cnApiHost)) {
                                gop = param.frameRate * 3;
                            } else {
                                gop = param.frameRate * 2;
                            }
                        } else if (!cnHost) {
                            // Other sensors split at 50: 50..100 is resolution 0, below 50
                            // resolution 3, with the host picking COM or CN profiles and the GOP
                            // factor 3 or 2.
                            if (value >= 50) {
                                param.resolution = 0;
                                param.bitRate = StreamProfile.HD_COM_720P.toBitRate(value);
                                frameProfile = StreamProfile.HD_COM_720P_FPS;
                            } else {
                                param.resolution = 3;
                                param.bitRate = StreamProfile.HD_COM_360P.toBitRate(value);
                                frameProfile = StreamProfile.HD_COM_360P_FPS;
                            }
                            param.frameRate = frameProfile.toFrameRate(value);
                            gop = param.frameRate * 3;
                        } else {
                            if (value >= 50) {
                                param.resolution = 0;
                                param.bitRate = StreamProfile.HD_CN_720P.toBitRate(value);
                                frameProfile = StreamProfile.HD_CN_720P_FPS;
                            } else {
                                param.resolution = 3;
                                param.bitRate = StreamProfile.HD_CN_360P.toBitRate(value);
                                frameProfile = StreamProfile.HD_CN_360P_FPS;
                            }
                            param.frameRate = frameProfile.toFrameRate(value);
                            gop = param.frameRate * 2;
                        }
                        param.GOP = gop;
                        Logger.logInfo(TAG, "SetVideoStreamParam begin , 传入的 hdsdValue  = " + hdSdValue);
                        int result = FosSdkJNI.SetVideoStreamParam(playCam.getHandle(), param, 1500);
                        Logger.logInfo(TAG, "SetVideoStreamParam end , 传入的 hdsdValue  = " + hdSdValue + " , 结果 = " + result);
                        // The old hdSdValue is sent with the result; the 45 handlers then either
                        // take the bar's position or put the bar back.
                        CommonUtils.sendResult(result, 45, Integer.valueOf(hdSdValue));
                    }
                });
                break;
            }
            case R.id.sb_music: {
                Logger.logInfo(TAG, "调节音量");
                // The music bar sends its value directly; the result arrives as 224 and moves the
                // active bar.
                final int value = seekBar.getProgress();
                AppState.cachedThreadPool.submit(new Runnable() {
                    @Override
                    public void run() {
                        CommonUtils.sendResult(FosSdkJNI.SetAudioVolume(playCam.getHandle(), 1500, value), 224,
                                Integer.valueOf(value));
                    }
                });
                break;
            }
            case R.id.sb_talk: {
                final int value = seekBar.getProgress();
                Logger.logInfo(TAG, "调节音量结果值  = " + value);
                // The talk bar is disabled until the 224 result re-enables it, so drags cannot
                // pile up sets.
                talkVolumeBar.setEnabled(false);
                AppState.cachedThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        CommonUtils.sendResult(FosSdkJNI.SetAudioVolume(playCam.getHandle(), 1500, value), 224,
                                Integer.valueOf(value));
                    }
                });
                break;
            }
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        try {
            // Returns true to consume each handled touch; the video view returns false on press.
            // PTZ presses send a direction (up 0, down 1, left 2, right 3, center 8) and arrow
            // release sends 9; focus sends 1 or 0 with 2 on release, zoom 0 or 1 with 2 on
            // release.
            int action = event.getAction();
            int id = view.getId();
            if (action == MotionEvent.ACTION_DOWN) {
                if (id == R.id.btn_hold_to_talk) {
                    // Pressing hold-to-talk changes the label and starts talk through the
                    // permission check.
                    holdToTalkButton.setSelected(true);
                    holdToTalkButton.setText(R.string.live_video_release_stop_tip);
                    requestAudioPermission();
                } else if (id == R.id.land_ll_mic) {
                    Logger.logInfo(TAG, " ACTION_DOWN :  land_ll_mic");
                    cancelHide();
                    requestAudioPermission();
                } else if (id == R.id.live_surface_view) {
                    Logger.logInfo(TAG, " ACTION_UP :  live_surface_view");
                    // A touch while the full-screen icon is showing hides the controls at once;
                    // otherwise it shows them and schedules the hide.
                    tapped = false;
                    if (fullScreenIcon != null) {
                        if (fullScreenIcon.getVisibility() == View.VISIBLE) {
                            scheduleHide(0);
                            return false;
                        }
                        showAndScheduleHide();
                    }
                    return false;
                } else if (id == R.id.mic) {
                    requestAudioPermission();
                } else if (id == R.id.btn_ptz_focusadd) {
                    if (playCam.isVideoStarted()) {
                        focusAddButton.setSelected(true);
                        if (CommonUtils.hasReserveFlag1(playCam)) {
                            AppState.cachedThreadPool.submit(new PtzFocusTask(playCam, 1));
                        } else {
                            ToastUtil.showToastResId(this, R.string.live_video_no_support);
                        }
                    } else {
                        ToastUtil.showToastResId(this, R.string.live_video_conn_device);
                    }
                } else if (id == R.id.btn_ptz_focusreduce) {
                    if (playCam.isVideoStarted()) {
                        focusReduceButton.setSelected(true);
                        if (CommonUtils.hasReserveFlag1(playCam)) {
                            AppState.cachedThreadPool.submit(new PtzFocusTask(playCam, 0));
                        } else {
                            ToastUtil.showToastResId(this, R.string.live_video_no_support);
                        }
                    } else {
                        ToastUtil.showToastResId(this, R.string.live_video_conn_device);
                    }
                } else {
                    switch (id) {
                        case R.id.imgbtn_ptz_center:
                            if (CommonUtils.hasPtFunction(playCam)) {
                                AppState.cachedThreadPool.submit(new PtzMoveTask(playCam, 8));
                                ptzControlLayout.setBackgroundResource(R.drawable.ptz_control_center);
                            } else {
                                ToastUtil.showToastResId(this, R.string.live_video_no_support);
                            }
                            break;
                        case R.id.imgbtn_ptz_down:
                            if (CommonUtils.hasPtFunction(playCam)) {
                                AppState.cachedThreadPool.submit(new PtzMoveTask(playCam, 1));
                                ptzControlLayout.setBackgroundResource(R.drawable.ptz_control_down);
                            } else {
                                ToastUtil.showToastResId(this, R.string.live_video_no_support);
                            }
                            break;
                        case R.id.imgbtn_ptz_left:
                            if (CommonUtils.hasPtFunction(playCam)) {
                                AppState.cachedThreadPool.submit(new PtzMoveTask(playCam, 2));
                                ptzControlLayout.setBackgroundResource(R.drawable.ptz_control_left);
                            } else {
                                ToastUtil.showToastResId(this, R.string.live_video_no_support);
                            }
                            break;
                        case R.id.imgbtn_ptz_right:
                            if (CommonUtils.hasPtFunction(playCam)) {
                                AppState.cachedThreadPool.submit(new PtzMoveTask(playCam, 3));
                                ptzControlLayout.setBackgroundResource(R.drawable.ptz_control_right);
                            } else {
                                ToastUtil.showToastResId(this, R.string.live_video_no_support);
                            }
                            break;
                        case R.id.imgbtn_ptz_up:
                            if (CommonUtils.hasPtFunction(playCam)) {
                                AppState.cachedThreadPool.submit(new PtzMoveTask(playCam, 0));
                                ptzControlLayout.setBackgroundResource(R.drawable.ptz_control_up);
                            } else {
                                ToastUtil.showToastResId(this, R.string.live_video_no_support);
                            }
                            break;
                        case R.id.imgbtn_ptz_zoomadd:
                            if (playCam.isVideoStarted()) {
                                zoomAddButton.setSelected(true);
                                AppState.cachedThreadPool.submit(new PtzZoomTask(playCam, 0));
                            } else {
                                ToastUtil.showToastResId(this, R.string.live_video_conn_device);
                            }
                            break;
                        case R.id.imgbtn_ptz_zoomreduce:
                            if (playCam.isVideoStarted()) {
                                zoomReduceButton.setSelected(true);
                                AppState.cachedThreadPool.submit(new PtzZoomTask(playCam, 1));
                            } else {
                                ToastUtil.showToastResId(this, R.string.live_video_conn_device);
                            }
                            break;
                        default:
                            break;
                    }
                }
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                if (id == R.id.btn_hold_to_talk || id == R.id.land_ll_mic) {
                    // Release or cancel ends talk and, when listening was paused for it, turns
                    // listening back on; without video or talk support only a toast appears.
                    if (!playCam.isVideoStarted()) {
                        ToastUtil.showToastResId(this, R.string.live_video_conn_device);
                        return true;
                    }
                    if (holdToTalkButton != null) {
                        holdToTalkButton.setSelected(false);
                        holdToTalkButton.setText(R.string.live_video_hold_talk_tip);
                    }
                    showAndScheduleHide();
                    if (playCam.getProductInfo() == null || playCam.getProductInfo().talkFlag != 1) {
                        ToastUtil.showToastResId(MyCameraDetailActivity.this, R.string.live_video_no_support);
                        return true;
                    }
                    stopTalk();
                    if (resumeAudioAfterTalk) {
                        toggleAudio();
                    }
                } else if (id == R.id.mic) {
                    if (!playCam.isVideoStarted()) {
                        ToastUtil.showToastResId(this, R.string.live_video_conn_device);
                        return true;
                    }
                    if (playCam.getProductInfo() == null || playCam.getProductInfo().talkFlag != 1) {
                        ToastUtil.showToastResId(MyCameraDetailActivity.this, R.string.live_video_no_support);
                        return true;
                    }
                    stopTalk();
                    if (resumeAudioAfterTalk) {
                        toggleAudio();
                    }
                } else if (id == R.id.btn_ptz_focusadd || id == R.id.btn_ptz_focusreduce) {
                    focusAddButton.setSelected(false);
                    focusReduceButton.setSelected(false);
                    AppState.cachedThreadPool.submit(new PtzFocusTask(playCam, 2));
                } else {
                    switch (id) {
                        case R.id.imgbtn_ptz_center:
                            // Releasing the center only restores the pad image; no move is sent
                            // for it.
                            ptzControlLayout.setBackgroundResource(R.drawable.ptz_control);
                            break;
                        case R.id.imgbtn_ptz_down:
                        case R.id.imgbtn_ptz_left:
                        case R.id.imgbtn_ptz_right:
                        case R.id.imgbtn_ptz_up:
                            AppState.cachedThreadPool.submit(new PtzMoveTask(playCam, 9));
                            ptzControlLayout.setBackgroundResource(R.drawable.ptz_control);
                            break;
                        case R.id.imgbtn_ptz_zoomadd:
                        case R.id.imgbtn_ptz_zoomreduce:
                            zoomAddButton.setSelected(false);
                            zoomReduceButton.setSelected(false);
                            AppState.cachedThreadPool.submit(new PtzZoomTask(playCam, 2));
                            break;
                        default:
                            break;
                    }
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Holds the activity weakly so queued messages do not keep a finished screen alive; messages
     * arriving after it is collected are dropped. super.handleMessage runs first with the
     * messageListener given at construction, then this switch handles screen-level codes.
     */
    private static class DetailHandler extends SdkMsgHandler {
        private WeakReference<MyCameraDetailActivity> activityRef;

        public DetailHandler(MessageHandler rawHandler, MyCameraDetailActivity activity) {
            super(rawHandler);
            activityRef = new WeakReference<MyCameraDetailActivity>(activity);
        }

        @Override
        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {
            MyCameraDetailActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            super.handleMessage(msg);

            switch (msg.what) {
                case 1120: {
                    // Video is showing: the loading view gives way to the flow view, the flow
                    // refresh restarts from zero delay, and controls are enabled.
                    activity.loadingLayout.setVisibility(View.GONE);
                    activity.netFlowLayout.setVisibility(View.VISIBLE);
                    if (Build.VERSION.SDK_INT >= 16) {
                        activity.surfaceView.setBackground(null);
                    } else {
                        activity.surfaceView.setBackgroundDrawable(null);
                    }

                    activity.videoStarted = true;

                    activity.uiHandler.removeCallbacks(activity.refreshTask);
                    activity.uiHandler.postDelayed(activity.refreshTask, 0);

                    activity.playCam.setVideoStarted(true);
                    activity.playCam.setOnline(true);
                    activity.setControlsEnabled(true);
                    activity.videoFrame.setAllowScaleOperate(true);

                    // A frame already cached is saved as this camera's thumbnail and the case
                    // returns; otherwise the device is asked for a snapshot written to the same
                    // path.
                    if (AppState.cachedBitmap != null) {
                        Logger.logInfo(TAG, "saveBmp2file ");
                        BitmapUtil.saveBitmapAsJpeg(AppState.cachedBitmap, activity.frameCacheDir() + activity.playCam.getMac() + ".jpg");
                        return;
                    }
                    final String path = activity.frameCacheDir() + activity.playCam.getMac() + ".jpg";
                    AppState.cachedThreadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            FosSdkJNI.NetSnapPicture(AppState.currentDevice.getHandle(), 1500, path);
                        }
                    });
                    break;
                }
                case 1122: {
                    // A cached frame is saved as a timestamped JPEG in the camera's image folder,
                    // scanned, and the snapshot ends here. Otherwise the device writes the picture
                    // on the pool.
                    if (AppState.cachedBitmap != null) {
                        String snapPath = activity.imageDir() + activity.newImageFileName();
                        BitmapUtil.saveBitmapAsJpeg(AppState.cachedBitmap, snapPath);
                        scanMediaFile(activity, snapPath);
                        activity.snapping = false;
                        ToastUtil.showToastResId(activity, R.string.live_video_snap_succ);
                        return;
                    }
                    final String finalPic = activity.imageDir() + activity.newImageFileName();
                    AppState.cachedThreadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            int result = FosSdkJNI.NetSnapPicture(AppState.currentDevice.getHandle(), 1500, finalPic);
                            scanMediaFile(activityRef.get(), finalPic);

                            // The device result goes in what and 16 in arg1, the layout
                            // sendCommand builds. It goes through AppState.uiHandler, which
                            // onResume set to this handler.
                            Message m = Message.obtain();
                            m.what = result;
                            m.arg1 = 16;
                            AppState.uiHandler.sendMessage(m);
                        }
                    });
                    break;
                }
                case 1124:
                    // Refreshes the thumbnail from the cached frame only; with no frame nothing is
                    // written.
                    if (AppState.cachedBitmap != null) {
                        String framePath = activity.frameCacheDir() + activity.playCam.getMac() + ".jpg";
                        BitmapUtil.saveBitmapAsJpeg(AppState.cachedBitmap, framePath);
                        scanMediaFile(activity, framePath);
                    }
                    break;
                case 1125:
                    activity.showConnectFailed();
                    break;
                case 1140:
                    // Sent 3 seconds after startRecord: the record buttons are enabled again and
                    // shown pressed, and recording is set.
                    activity.videoIcon.setPressed(true);
                    activity.landVideoIcon.setPressed(true);
                    activity.videoLayout.setEnabled(true);
                    activity.landVideoLayout.setEnabled(true);
                    activity.videoIcon.setEnabled(true);
                    activity.landVideoIcon.setEnabled(true);
                    activity.recording = true;
                    break;
                case 1141:
                    // Sent by the stop paths: the record icons lose their pressed look and
                    // recording is cleared.
                    activity.videoIcon.setPressed(false);
                    activity.landVideoIcon.setPressed(false);
                    activity.recording = false;
                    break;
                // These codes have no action in this switch beyond super's handling.
                case 1240:
                case 1244:
                case 1248:
                case 1256:
                case 1270:
                case 1295:
                case 1322:
                case 1623:
                case 1666:
                case 1667:
                case 1668:
                case 1669:
                    break;
                // While resumed, these codes hide the red dot and mark the camera not logged in;
                // 1721 does the reverse.
                case 1292:
                case 1293:
                case 1294:
                case 1720:
                    if (activity.resumed) {
                        activity.redDotIcon.setVisibility(View.GONE);
                        activity.playCam.setLoggedIn(false);
                    }
                    break;
                // These codes schedule 1623 two seconds later; 1623 itself has no action in this
                // switch.
                case 1320:
                case 1321:
                case 1323:
                case 1324:
                case 1325:
                    activity.uiHandler.sendEmptyMessageDelayed(1623, 2000);
                    break;
                case 1703:
                    // Treated like a tap on the video: tapped is cleared and the controls shown
                    // with a scheduled hide.
                    Logger.logInfo(TAG, " ACTION_UP :  live_surface_view");
                    activity.tapped = false;
                    if (activity.fullScreenIcon != null) {
                        activity.showAndScheduleHide();
                    }
                    break;
                case 1721:
                    if (activity.resumed) {
                        activity.redDotIcon.setVisibility(View.VISIBLE);
                        activity.playCam.setLoggedIn(true);
                    }
                    break;
                case 1723:
                    activity.onCameraReady();
                    break;
                case 10086: {
                    // Example: 524288 bytes counted during the 2-second window are formatted by
                    // FileUtil for the flow text, and the counter is zeroed for the next window.
                    String flow = FileUtil.formatFileSize(activity.surfaceView.getCurrFlowValue());
                    activity.netFlowText.setText(flow);
                    activity.surfaceView.setCurrFlowValue(0);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Acts only after fullScreenRequested and while system auto-rotate is on. 0..15 or 345 and
     * above count as upright, 70..290 as sideways; other angles, including the unknown value -1,
     * change nothing.
     */
    class OrientationWatcher extends OrientationEventListener {
        public OrientationWatcher(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int rotation) {
            int autoRotate = Settings.System.getInt(getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION, 0);
            if (fullScreenRequested && autoRotate == 1) {
                if (rotation >= 0 && rotation <= 15 || rotation >= 345) {
                    // Example: in full screen the user taps the icon, so portrait is forced and
                    // requestedLandscape set. Upright readings clear it without a request; until
                    // then sideways readings cannot force landscape back.
                    if (!requestedLandscape && fullScreen && !requestedPortrait) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    }
                    requestedLandscape = false;
                    return;
                }
                if (rotation >= 70 && rotation <= 290) {
                    if (!requestedPortrait && !fullScreen && !requestedLandscape) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    }
                    requestedPortrait = false;
                }
            }
        }
    }

    /**
     * Checks every 5000 ms while owner.isRecording. A file that exists and is under 250 MiB is
     * left alone; otherwise the recording is stopped on this thread, free space is checked, and a
     * new timestamped file is started through the pool. owner must be set before start.
     */
    private class RecordWatcher extends Thread {
        MyCameraDetailActivity owner;

        @Override
        public void run() {
            super.run();
            while (owner.isRecording) {
                SystemClock.sleep(5000);

                if (owner.recordFile.exists() && owner.recordFile.length() < 1024 * 1024 * 250) {
                    continue;
                }
                new RecordTask(owner.playCam, false, "", owner.uiHandler).run();

                // Low space ends the loop by clearing isRecording after the toast, so no new file
                // is started.
                if (AppInfo.getAvailableStorageBytes() < 1024 * 1024 * 250) {
                    ToastUtil.showToastResId(owner, R.string.live_video_not_enough_sdsize);
                    owner.isRecording = false;
                    owner.recordThread = null;
                    continue;
                }
                owner.recordDir = owner.recordDirectory();
                owner.recordFileName = owner.newRecordFileName();
                owner.recordFile = new File(owner.recordDir + owner.recordFileName);
                AppState.cachedThreadPool.submit(new RecordTask(owner.playCam, true, owner.recordDirectory() + owner.newRecordFileName(), owner.uiHandler));
                scanMediaFile(owner.getApplicationContext(), "" + String.valueOf(owner.recordFile));
            }
        }
    }
}
