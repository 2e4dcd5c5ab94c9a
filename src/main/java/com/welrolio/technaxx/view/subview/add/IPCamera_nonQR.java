package com.welrolio.technaxx.view.subview.add;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fos.sdk.DDNSConfig;
import com.fos.sdk.DevInfo;
import com.fos.sdk.FosDiscovery_Node;
import com.fos.sdk.FosSdkJNI;
import com.fos.sdk.P2PInfo;
import com.fos.sdk.ProductAllInfo;
import com.welrolio.technaxx.AppState;
import com.welrolio.technaxx.R;
import com.welrolio.technaxx.base.BaseSimpleActivity;
import com.welrolio.technaxx.handler.EmptyMessageListener;
import com.welrolio.technaxx.handler.SdkMsgHandler;
import com.welrolio.technaxx.database.CameraDatabaseHelper;
import com.welrolio.technaxx.encryption.CredentialHelper;
import com.welrolio.technaxx.extend.CameraAdapter;
import com.welrolio.technaxx.extend.CameraSearchAdapter;
import com.welrolio.technaxx.extend.LoginThread;
import com.welrolio.technaxx.log.Logger;
import com.welrolio.technaxx.log.ToastUtil;
import com.welrolio.technaxx.camera.DeviceConfig;
import com.welrolio.technaxx.camera.DiscoveryResult;
import com.welrolio.technaxx.task.AddDeviceTask;
import com.welrolio.technaxx.userwidget.LoadingDialog;
import com.welrolio.technaxx.util.ActivityUtil;
import com.welrolio.technaxx.util.CommonUtils;
import com.welrolio.technaxx.view.MainActivity;
import com.welrolio.technaxx.view.subview.IPCameraAddActivity;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 用途：手动添加摄像头
 */
public class IPCamera_nonQR extends BaseSimpleActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private EditText et_conninfo = null;

	/**
	 * One LoadingDialog is reused across attempts. It is set to null after success navigation and
	 * recreated by showLoadingDialog when needed.
	 */
	private LoadingDialog dialog = null;
	private ListView lv_camerasearchlist = null;
	private PopupWindow pw_searchlist = null;
	/**
	 * Created on the first search, then refilled in place by showSearchListPopWindow.
	 */
	CameraSearchAdapter adapter = null;

	private boolean isLoadingOngoing = false;// 正在添加
	private boolean hasNaviaged = false;// 已经跳转页面，解决重复跳转
	private boolean isAdding = false;
	/**
	 * The camera being added, shared by every callback below. parseConnectInput and onItemClick
	 * replace it, so each attempt starts from a fresh object.
	 */
	private DeviceConfig conninfo = null;
	private ArrayList<DeviceConfig> cameraList;
	/**
	 * Array form of the filtered discovery list, which is what the search adapter takes.
	 */
	private DeviceConfig[] cameras = null;
	private FosDiscovery_Node node = null;

	/**
	 * Non-null while a login runs. startLogin refuses a second login until hideDialog clears it.
	 */
	private LoginThread loginThread = null;
	private Thread configThread = null;
	private Thread startAddThread = null;

	/**
	 * Failure branches pair hideDialog with logoutCam, so both the dialog and the camera session
	 * are closed before the user retries.
	 */
	private EmptyMessageListener emptylistener = new EmptyMessageListener() {
		@Override
		public void onDiscoveryFailure(Message msg) {
            CommonUtils.logoutCam(conninfo);
            Logger.logError(IPCamera_nonQR.class.getSimpleName(), "onDiscoveryFail");
        }

		@Override
		public void onDiscoverySuccess(Message msg) {
			// Error id 0 just dismisses the searching dialog before the popup opens.
			hideDialog(0);
			DiscoveryResult llsearch = (DiscoveryResult) msg.obj;
			// count must fit inside nodes or the loop would index past the array. With 50 slots, a
			// reported count of 51 is dropped and no popup shows.
			if (llsearch != null && llsearch.nodes != null && llsearch.count <= llsearch.nodes.length) {
				cameraList = new ArrayList<DeviceConfig>(llsearch.count);
				for (int i = 0; i < llsearch.count; i++) {
					if (llsearch.nodes[i] != null) {
						FosDiscovery_Node info = llsearch.nodes[i];
						// Only nodes of type 0 are listed, so the popup can show fewer rows than
						// count.
						if (info.type == 0) {
							DeviceConfig camera = new DeviceConfig();
							camera.setMac(info.mac);
							camera.setIp(info.ip);
							camera.setMediaPort(info.mediaPort);
							// The discovered port goes into httpPort; onItemClick and the address
							// lookup read it back as the port.
							camera.setHttpPort(info.port);
							camera.setDeviceName(info.name);
							camera.setType(info.type);
							camera.setUid(info.uid);
							cameraList.add(camera);
						}
					}
				}
				cameras = new DeviceConfig[cameraList.size()];
				cameraList.toArray(cameras);
				showSearchListPopWindow(cameras);
			}
		}

		@Override
		public void onResult5Failure(Message msg) {
			// Each login result code maps to its own message through hideDialog, which shows it in
			// the dialog and clears the loading state.
			hideDialog(R.string.s_login_fail);
			CommonUtils.logoutCam(conninfo);
		}

		@Override
		public void onResult5Code267386880(Message msg) {
			hideDialog(R.string.s_login_timeout);
			CommonUtils.logoutCam(conninfo);
		}

		@Override
		public void onResult5Code10(Message msg) {
			hideDialog(R.string.s_err_login_refused);
			CommonUtils.logoutCam(conninfo);
		}

		@Override
		public void onResult5Code11(Message msg) {
			hideDialog(R.string.s_camera_outline);
			CommonUtils.logoutCam(conninfo);
		}

		@Override
		public void onResult5Code4(Message msg) {
			hideDialog(R.string.bdc_no_permission);
			CommonUtils.logoutCam(conninfo);
		}

		@Override
		public void onResult5Code3(Message msg) {
			hideDialog(R.string.s_exceed_max_user);
			CommonUtils.logoutCam(conninfo);
		}

		@Override
		public void onResult5Code2(Message msg) {
			// 用户名、密码错误
			hasNaviaged = true;
			CommonUtils.logoutCam(conninfo);
			// An empty password is the default set by parseConnectInput and onItemClick, so the
			// account screen opens at once. With a typed password, the error shows for 1000 ms
			// before the same hand-off, and hasNaviaged stays true meanwhile so search and connect
			// taps are ignored.
			if (conninfo.getLoginPwd().equals("")) {
				hideDialog(0);
				Intent intent = new Intent(IPCamera_nonQR.this, IPCamera_Add_ModifyAccount.class);
				Bundle bundle = new Bundle();
				// The trimmed input goes along under "ipc_connect_info", so the account screen
				// receives the same address or UID.
				bundle.putString("ipc_connect_info", et_conninfo.getText().toString().trim());
				intent.putExtras(bundle);
				hasNaviaged = false;
				startActivity(intent);
			} else {
				hideDialog(R.string.s_err_userorpwd);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						hideDialog(0);
						Intent intent = new Intent(IPCamera_nonQR.this, IPCamera_Add_ModifyAccount.class);
						Bundle bundle = new Bundle();
						bundle.putString("ipc_connect_info", et_conninfo.getText().toString().trim());
						intent.putExtras(bundle);
						hasNaviaged = false;
						startActivity(intent);
					}
				}, 1000);
			}
		}

		@Override
		public void onResult5Success(Message msg) {
			// Ignored after hideDialog has run, or when the login handle is not positive.
			if (isLoadingOngoing && conninfo.getHandle() > 0) {
				// A user right of 2 is required to add the camera. Any other value ends the
				// attempt with the permission error.
				if (conninfo.getUserRight() == 2) {
					if (dialog != null) {
						dialog.setTitleText(getResources().getString(R.string.s_get_dev_info));
					}
					// defaultCount marks an entry by IP address (set in parseConnectInput and
					// onItemClick). For these the UID is fetched first, and onResult186Success
					// then asks for device info. UID and cloud entries go straight to device info.
					if (conninfo.getStreamType() == DeviceConfig.defaultCount) {
						Logger.logDebug("IPCamera_nonQR", "onLoginSucc     Camera.ADDTYPE_IP");
						CommonUtils.requestP2PInfo(conninfo);
					} else {
						Logger.logDebug("IPCamera_nonQR", "onLoginSucc     other");
						CommonUtils.requestDevInfoFor(conninfo);
					}
				} else {
					hideDialog(R.string.fs_setup_permission_err);
					CommonUtils.logoutCam(conninfo);
				}
            }
		}

		@Override
		public void onResult126Success(Message msg) {
			Logger.logDebug("IPCamera_nonQR", "onGetDevInfoSucc");
			DevInfo devInfo = (DevInfo) msg.obj;
			if (devInfo != null) {
				conninfo.setInfo(devInfo);
				String version = devInfo.firmwareVer;
				conninfo.setProductName(devInfo.productName);
				conninfo.setDeviceName(devInfo.devName);
				conninfo.setMac(devInfo.mac);
				// 如果摄像头版本符合该格式，请求产品信息
				if (version.matches("(\\d{2,}|[2-9])\\.\\d+\\.\\d+\\.\\d+(_[pP]\\d+)?")) {
					CommonUtils.requestProductInfoFor(conninfo);
				} else {
					version = conninfo.getProductName();
					String name = CredentialHelper.deviceNameFor(version);
					conninfo.setDeviceName(name);
					addDeviceToDb();
				}
			} else {
				Logger.logError("IPCamera_nonQR", "onGetDevInfoSucc,DevInfo is null.");
				CommonUtils.logoutCam(conninfo);
				hideDialog(R.string.failed_get_device_info);
			}
		}

		@Override
		public void onResult126Failure(Message msg) {
			Logger.logError("IPCamera_nonQR", "onGetDevInfoFail");
			CommonUtils.logoutCam(conninfo);
			hideDialog(R.string.failed_get_device_info);
		}

		@Override
		public void onResult127Success(Message msg) {
			ProductAllInfo paInfo = (ProductAllInfo) msg.obj;
			if (paInfo != null) {
				Logger.logDebug("IPCamera_nonQR", "onGetProductAllInfoSucc");
				conninfo.setProductInfo(paInfo);
				addDeviceToDb();
			} else {
				Logger.logError("IPCamera_nonQR", "onGetProductAllInfoSucc,ProductAllInfo is null.");
				hideDialog(R.string.failed_get_device_info);
			}
		}

		@Override
		public void onResult127Failure(Message msg) {
			Logger.logError("IPCamera_nonQR", "onGetProductAllInfoFail");
			CommonUtils.logoutCam(conninfo);
			hideDialog(R.string.failed_get_device_info);
		}

		@Override
		public void onResult173Success(Message msg) {
			Logger.logDebug("IPCamera_nonQR", "onGetDDNSConfigSucc");
			DDNSConfig ddnsConf = (DDNSConfig) msg.obj;
			if (ddnsConf != null) {
				// When DDNS is enabled, the factory name is used for server 0 and the host name
				// otherwise; the DDNS port takes the port kept in httpPort.
				if (ddnsConf.isEnable == 1) {
					if (ddnsConf.ddnsServer == 0) {
						conninfo.setDdns(ddnsConf.factoryDDNS);
					} else {
						conninfo.setDdns(ddnsConf.hostName);
					}
					conninfo.setDdnsPort(conninfo.getHttpPort());
				}
				if (TextUtils.isEmpty(conninfo.getUid())) {
					CommonUtils.requestDdnsConfig(conninfo);
				} else {
					CommonUtils.requestDevInfoFor(conninfo);
				}
			} else {
				Logger.logError("IPCamera_nonQR", "onGetDDNSConfigSucc,DDNSConfig is null.");
				CommonUtils.logoutCam(conninfo);
				hideDialog(R.string.failed_get_device_info);
			}
		}

		@Override
		public void onResult173Failure(Message msg) {
			Logger.logError("IPCamera_nonQR", "onGetDDNSConfigFail");
			CommonUtils.logoutCam(conninfo);
			hideDialog(R.string.failed_get_device_info);
		}

		@Override
		public void onResult186Success(Message msg) {
			Logger.logDebug("IPCamera_nonQR", "onGetP2PInfoSucc");
			P2PInfo p2pInfo = (P2PInfo) msg.obj;
			if (p2pInfo != null) {
				// The UID the camera reports is stored, so the saved record of a camera entered by
				// IP carries it too.
				conninfo.setUid(p2pInfo.uid);
				CommonUtils.requestDevInfoFor(conninfo);
			} else {
				Logger.logError("IPCamera_nonQR", "onGetP2PInfoSucc,P2PInfo is null.");
				CommonUtils.logoutCam(conninfo);
				hideDialog(R.string.failed_get_device_info);
			}
		}

		@Override
		public void onResult186Failure(Message msg) {
			Logger.logError("IPCamera_nonQR", "onGetP2PInfoFail");
            CommonUtils.logoutCam(conninfo);
			hideDialog(R.string.failed_get_device_info);
        }
    };

    /**
     * Any exception from the base dispatch or from the switch ends the attempt with the add-device
     * error.
     */
    private SdkMsgHandler handler = new SdkMsgHandler(emptylistener) {

        @Override
        public void handleMessage(Message msg) {
            try {
                super.handleMessage(msg);
                switch (msg.what) {
					case 1620:
					case 1624:
						// A result here counts only while loading. If a node is held, its details
						// are copied into conninfo and a login starts; otherwise the
						// config-failure tips are shown.
						if (isLoadingOngoing) {
							if (node != null) {
								CommonUtils.copyNodeToCamera(node, conninfo);
								startLogin(conninfo);
							} else {
								if (isLoadingOngoing && dialog != null) {
									hideDialog(0);
									dialog.showFailWithTips(R.string.configfailt, R.string.configfailt_tip1,
											R.string.configfailt_tip2);
									dialog.show();
								}
							}
						}
						break;
					case 1621:
					case 1625:
					case 99999:
						// These failure codes reuse the same tips view, but only while loading and
						// with a dialog present.
						if (isLoadingOngoing && dialog != null) {
							hideDialog(0);
							dialog.showFailWithTips(R.string.configfailt, R.string.configfailt_tip1,
									R.string.configfailt_tip2);
							dialog.show();
						}
						break;
					case 1622:
						// 跳转主界面
						if (isLoadingOngoing && dialog != null) {
							hideDialog(0);
							dialog.dismiss();
							dialog = null;
							ActivityUtil.startActivity(IPCamera_nonQR.this, MainActivity.class, true);
						}
						break;
					case 1680:
						try {
							// 解析互联接口
							if (parseConnectInput()) {
								if (!TextUtils.isEmpty(conninfo.getUid())) {
									// 根据sn获取搜搜列表中对应项
									FosDiscovery_Node node = CommonUtils
											.findNodeByUid(conninfo.getUid());
									CommonUtils.copyNodeToCamera(node, conninfo);
								} else if (!TextUtils.isEmpty(conninfo.getIp())) {
									FosDiscovery_Node node = CommonUtils
											.findNodeByAddress(conninfo.getIp()
													+ ":" + conninfo.getHttpPort());
									CommonUtils.copyNodeToCamera(node, conninfo);
								}
								// msg.obj carries the login name at index 0 and the password at
								// index 1.
								String[] conn = (String[]) msg.obj;
								conninfo.setLoginName(conn[0]);
								conninfo.setLoginPwd(conn[1]);
								startLogin(conninfo);
							}
						} catch (Exception e) {
							Logger.logError("IPCamera_nonQR",
									"\ufffd\ufffd\ufffd\ufffdipc\ufffd\u02fa\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd:"
									+ e.getMessage());
							hideDialog(0);
							// With no dialog, the case ends here and no failure view is shown.
							if (dialog == null) {
								break;
							}
							dialog.showFail(R.string.configfailt, R.string.configfailt_tip3);
							dialog.show();
						}
						break;
					case 1800:
						// addDeviceToDb sends this after a successful insert. The loading dialog
						// is dropped, startConfig hands the rest to AddDeviceTask, and the screen
						// moves to MainActivity straight away.
						hideDialog(0);
						dialog.dismiss();
						dialog = null;
						startConfig();
						ActivityUtil.startActivity(IPCamera_nonQR.this, MainActivity.class, true);
						break;
					case 1801:
						// The insert returned -1. The session is closed, and the add-device error
						// shows if the dialog is still waiting.
						CommonUtils.logoutCam(conninfo);
						if (isLoadingOngoing && dialog != null) {
							hideDialog(R.string.s_err_add_device);
						}
						break;
					case 1802:
						// Success shows only while loading and after startConfig has set isAdding.
						// pendingLoad is set on CameraAdapter, and 1622 is scheduled 2000 ms later
						// to leave for MainActivity.
						if (isLoadingOngoing && isAdding && dialog != null) {
							dialog.showResult(true, R.string.add_camera_configsucc);
							CameraAdapter.pendingLoad = true;
							IPCamera_nonQR.this.handler.sendEmptyMessageDelayed(1622, 2000);
						}
						break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                hideDialog(R.string.s_err_add_device);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ipcamera_nonqr);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 保持屏幕常亮
        initViews();
    }

    private void initViews() {
        // 设置当前导航栏的标题
        ((TextView) findViewById(R.id.navigate_title)).setText(R.string.add_camera_setup_head);
        findViewById(R.id.btn_navigate_right).setVisibility(View.GONE);// 将右边导航按钮隐藏

        et_conninfo = (EditText) findViewById(R.id.et_conninfo);
        // 绑定事件
        findViewById(R.id.btn_navigate_left).setOnClickListener(this);
        // Search and connect share onClick with the popup's cancel controls.
        findViewById(R.id.btn_search).setOnClickListener(this);
        findViewById(R.id.btn_conn).setOnClickListener(this);
    }

    /**
     * Login
     *
     * @param camera
     */
    private void startLogin(DeviceConfig camera) {
        // A login needs an active network; when there is none, checkNetwork has already shown a
        // toast.
        if (checkNetwork()) {
            // A second tap while loginThread is set only repeats the "logging in" toast, so only
            // one LoginThread runs at a time.
            if (camera != null && loginThread == null) {
                showLoadingDialog(R.string.fs_logining);
                // The thread gets this screen's handler, so the login results come back through
                // it.
                loginThread = new LoginThread(camera, -1, handler);
                loginThread.start();
            } else {
                ToastUtil.showToastResId(IPCamera_nonQR.this, R.string.fs_logining);
            }
        }
    }

	/**
	 * 显示搜索列表弹窗
	 *
	 */
	private void showSearchListPopWindow(DeviceConfig[] cameras) {
		// A new view is inflated on every call, while the PopupWindow itself is built once and
		// reused.
		View v_pw = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pw_searchcameralist, null, true);
		if(pw_searchlist == null){
			pw_searchlist = new PopupWindow(v_pw, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
		}
		pw_searchlist.setAnimationStyle(R.style.animFade);
		pw_searchlist.setOutsideTouchable(true);
		pw_searchlist.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_black_tran));//设置背景
		pw_searchlist.showAtLocation(v_pw, Gravity.CENTER, 0, 0);

        lv_camerasearchlist = (ListView) v_pw.findViewById(R.id.lv_camerasearch);
        // The adapter is made once; later searches swap in the new array and notify it.
        if (adapter == null) {
            adapter = new CameraSearchAdapter(this, cameras);
            lv_camerasearchlist.setAdapter(adapter);
        } else {
            adapter.setCameras(cameras);
            adapter.notifyDataSetChanged();
        }

        lv_camerasearchlist.setOnItemClickListener(this);

        // Both the cancel button and the popup's root layout route to onClick, which dismisses the
        // popup.
        v_pw.findViewById(R.id.imgbtn_cancel).setOnClickListener(this);
        v_pw.findViewById(R.id.ll_pw_searchcameralist).setOnClickListener(this);
    }

    /**
     * A UID that was not discovered and whose fourth-last character is a or b, such as
     * "abc123b9x0", is handed to IPCamera_QR, and this screen closes.
     */
    private void connectDevice() {
        // parseConnectInput returns false after showing its own warning toast, so nothing more
        // happens here.
        if (parseConnectInput()) {
            if (conninfo != null) {
                // maxCount marks plain UID input, the only kind that gets a discovery lookup.
                if (conninfo.getStreamType() == DeviceConfig.maxCount) {
                    final String sn = conninfo.getUid();
					FosDiscovery_Node node = CommonUtils.findNodeByUid(sn);
					if (null != node) {
						// The discovered node type is copied into the port field, as
						// onDiscoverySuccess does.
						conninfo.setType(node.type);
					}else{
						if(sn.matches("[a-zA-Z0-9]+[AaBb][a-zA-Z0-9]{3}")){
	                		Intent intent = new Intent();
			                Bundle bundle = new Bundle();
			                bundle.putString("uid_result",sn);
			                intent.putExtras(bundle);
							intent.setClass(IPCamera_nonQR.this,IPCamera_QR.class);
							startActivity(intent);
							IPCamera_nonQR.this.finish();
							return;
						}
					}
                    // A UID with a discovered node, or one that does not match the pattern, is
                    // logged in here. IP and cloud entries take the else branch with no lookup.
                    startLogin(conninfo);
                } else {
                    startLogin(conninfo);
                }
            }
        }
    }

    private boolean checkNetwork() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is up. Both null and not-connected
        // lead to the toast and false.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        ToastUtil.showToastText(IPCamera_nonQR.this, getResources().getString(R.string.add_camera_no_net_tip, Boolean.valueOf(true)));
        return false;
    }

	private void showLoadingDialog(int stringId) {
		// The flag is raised before the dialog shows, so callbacks arriving from here on are
		// accepted.
		isLoadingOngoing = true;
		if(dialog == null){
			dialog = new LoadingDialog(this, false);
		}
		// While loading, Back is consumed and only toasts the dialog title, so a running search or
		// login cannot be cancelled this way.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
				if (i == KeyEvent.KEYCODE_BACK) {
					ToastUtil.showToastText(IPCamera_nonQR.this, dialog.getTitle());
					return true;
				} else {
					return false;
				}
            }
        });
        dialog.showLoadingText(stringId);
        dialog.show();
    }

    private void hideDialog(int errorId) {
        // Clearing the flag and the thread references lets a later startLogin begin, and makes
        // late results for this attempt fall through the isLoadingOngoing checks.
        isLoadingOngoing = false;
		loginThread = null;
		startAddThread = null;
		configThread = null;
        if (dialog != null) {
            dialog.setOnKeyListener(null);
            // The replacement listener returns false for every key, so Back works again on the
            // result view.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					return false;
				}
			});
            // 0 means no error and the dialog just closes; any other id is shown as a failure
            // result.
            if (errorId != 0) {
                dialog.showResult(false, errorId);
            } else {
                dialog.dismiss();
            }
		}
    }

    private boolean parseConnectInput() {
		String param = et_conninfo.getText().toString().trim().toLowerCase(Locale.US);
		if (TextUtils.isEmpty(param)) {
			et_conninfo.requestFocus();
			ToastUtil.showWarningToastResId(IPCamera_nonQR.this, R.string.add_camera_setup_manualadd_tip_input);
			return false;
		}
		// Each parse builds a fresh DeviceConfig with "admin" and an empty password.
		// onResult5Code2 treats that empty password as "nothing typed".
		this.conninfo = new DeviceConfig();
		this.conninfo.setLoginName("admin");
		this.conninfo.setLoginPwd("");

		// https addresses are rejected with the format example before anything else is checked.
		if (param.contains("https://")) {
			ToastUtil.showWarningToastResId(IPCamera_nonQR.this, R.string.add_camera_manual_mode_example_tip);
			return false;
		}
		if (param.matches("[a-zA-Z0-9]+")) {
			this.conninfo.setUid(param);
			this.conninfo.setStreamType(DeviceConfig.maxCount);
		} else if (param.contains("http://")) {

			String address = param;
			if (param.contains("http://")) {
				address = param.replace("http://", "");
			}

			if (!address.contains(":")) {
				ToastUtil.showWarningToastResId(IPCamera_nonQR.this, R.string.add_camera_manual_mode_content_error);
				return false;
			}
			if (address.split(":").length < 2) {
				ToastUtil.showWarningToastResId(IPCamera_nonQR.this, R.string.add_camera_manual_mode_port_error);
				return false;
			}
			String ipadress = address.split(":")[0];
			String port = address.split(":")[1];
			// ":88" splits into "" and "88", so an empty host is caught here.
			if (ipadress.equals("")) {
				ToastUtil.showWarningToastResId(IPCamera_nonQR.this, R.string.add_camera_manual_mode_content_error);
				return false;
			}
			if (port.equals("")) {
				ToastUtil.showWarningToastResId(IPCamera_nonQR.this, R.string.add_camera_manual_mode_port_error);
				return false;
			}
			// A non-numeric port lands in the catch with the port error; only values above 65535
			// get the range error.
			int p = 0;
			try {
				p = Integer.parseInt(port);
				if (p > 65535) {
					ToastUtil.showWarningToastResId(IPCamera_nonQR.this, R.string.add_camera_http_port_error);
					return false;
				}
			} catch (Exception e) {
				ToastUtil.showWarningToastResId(IPCamera_nonQR.this, R.string.add_camera_manual_mode_port_error);
				return false;
			}

			if (ipadress
					.matches("((?:(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){3}" + "(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d))))")) {
				// Host and port go into ip and httpPort, the pair the 1680 case later looks up as
				// "ip:port".
				this.conninfo.setIp(ipadress);
				this.conninfo.setHttpPort(p);
				this.conninfo.setStreamType(DeviceConfig.defaultCount);
			} else {

				// ipadress -> cloud url
				String cloudhost = param.substring(0, param.lastIndexOf(":"));
				// Anything that is not an IPv4 address is treated as a cloud host. The full input
				// up to its last colon, scheme included, goes into ddns, and the port goes into
				// ddnsPort.
				this.conninfo.setDdns(cloudhost);
				this.conninfo.setDdnsPort(p);
				this.conninfo.setStreamType(DeviceConfig.minCount);
			}
		} else {
			ToastUtil.showWarningToastResId(IPCamera_nonQR.this, R.string.add_camera_manual_mode_example_tip);
			return false;
		}
		return true;
	}

    private void startDiscovery() {
        showLoadingDialog(R.string.add_camera_searching);
        AppState.cachedThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				final int max = 50;// 互联搜索每次返回的最大条数
				// The array is sized for the 50-node maximum, and its length is passed as the
				// capacity.
				final FosDiscovery_Node[] nodeArray = new FosDiscovery_Node[max];
				Integer retCount = new Integer(-1);
				int res = FosSdkJNI.Discovery2(nodeArray, nodeArray.length, retCount, 500);
				Logger.logInfo("IPCamera_nonQR", "FosSdkJNI.Discovery2=" + res
						+ "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdipc\ufffd\ufffd\u03aa\ufffd\ufffd"
						+ retCount);
				// Both the array and the reported count go into the result, so onDiscoverySuccess
				// can check the count against the array length.
				DiscoveryResult obj = new DiscoveryResult();
				obj.nodes = nodeArray;
				obj.count = retCount;
				// The result is posted back, reaching onDiscoverySuccess or onDiscoveryFailure through
				// the handler.
				CommonUtils.sendResult(res, 8, obj);
			}
		});
	}

	@Override
	public void onClick(View view) {
		// The left button and onBackPressed both reopen IPCameraAddActivity and finish this
		// screen.
		switch (view.getId()) {
			case R.id.btn_navigate_left:
				// 返回列表
				startActivity(new Intent(this, IPCameraAddActivity.class));
				finish();
				break;
			case R.id.btn_search:
				// hasNaviaged blocks new searches and connects while a credentials error is
				// waiting to open the account screen.
				if (!hasNaviaged) {
					startDiscovery();
				}
				break;
			// All camera sessions are logged out before a new connect attempt.
			case R.id.btn_conn:
				// 连接到设备
				CommonUtils.logoutAllCams();
				if (!hasNaviaged) {
					// isAdding is reset so a 1802 message cannot report success before startConfig
					// runs again.
					isAdding = false;
					connectDevice();
				}
				break;
			case R.id.imgbtn_cancel:
			case R.id.ll_pw_searchcameralist:
				if (pw_searchlist != null) {
					pw_searchlist.dismiss();
				}
				break;
		}
	}

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        try {
            conninfo = (DeviceConfig) view.getTag();
            String sn = conninfo.getUid();
            if (TextUtils.isEmpty(sn)) {
                et_conninfo.setText("http://" + conninfo.getIp() + ":" + conninfo.getHttpPort());
                conninfo.setStreamType(DeviceConfig.defaultCount);
            } else {
                et_conninfo.setText(sn);
                conninfo.setStreamType(DeviceConfig.maxCount);
            }
            conninfo.setLoginName("admin");
            conninfo.setLoginPwd("");
            startLogin(conninfo);
        } catch (Exception e) {
            // A bad tag only logs the error; the popup is still dismissed below.
            Logger.logError("IPCamera_nonQR",
                    "\ufffd\ufffd\ufffd\ufffd\ufffd\u8c78\ufffd\u0431\ufffd\ufffditem\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd"
                    + e.getMessage());
        }
        if (pw_searchlist != null) {
            pw_searchlist.dismiss();
        }
    }

    private void addDeviceToDb() {
        if (dialog != null) {
            dialog.setTitleText(getResources().getString(R.string.s_add_device));
        }
        // insertCamera returning -1 counts as failure. The outcome is posted as 1801 or 1800
        // instead of being handled inline, so it runs on a later handler pass.
        if (-1 == new CameraDatabaseHelper(IPCamera_nonQR.this).insertCamera(conninfo)) {
            handler.sendEmptyMessage(1801);
        } else {
            handler.sendEmptyMessage(1800);
        }
    }

    private void startConfig() {
        isAdding = true;
        // This camera's session and all others are logged out before AddDeviceTask runs with this
        // screen's handler.
        CommonUtils.logoutCam(conninfo);
        CommonUtils.logoutAllCams();
        AppState.cachedThreadPool.execute(new AddDeviceTask(this, handler));
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, IPCameraAddActivity.class));
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so SDK results reach this screen's handler.
        AppState.uiHandler = handler;
    }

    @Override
    public void onDestroy() {
        // Cleared only if it is still this handler, so a handler set meanwhile by another screen
        // stays in place.
        if (AppState.uiHandler == handler) {
            AppState.uiHandler = null;
        }
        super.onDestroy();
    }
}
