/*
 * Activity that adds an IP camera whose UID comes from a scanned QR code: it fills the SSID from
 * the current Wi-Fi, then either logs in to a camera already found on the LAN or provisions it
 * over Wi-Fi. Provisioning runs a sender thread (MTKAPI smart connection or Cooee broadcasts)
 * paired with a wait thread that polls discovery by UID for up to 120 s. All results, from the SDK
 * and from the local threads alike, arrive as messages on WeakHandler. SDK replies go to
 * handlerCallback and local codes go to its switch, driving login, then device info, then an
 * optional product-info request, the database insert, AddDeviceTask and finally MainActivity. The
 * connecting flag gates each step and resetState clears it, so a step that lands after a reset or
 * onStop does nothing.
 */
package com.welrolio.technaxx.view.subview.add;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.broadcom.cooee.Cooee;
import com.fos.sdk.DevInfo;
import com.fos.sdk.FosDiscovery_Node;
import com.fos.sdk.ProductAllInfo;
import com.zendevo.myrsa.MyRSA;
import com.zendevo.xiaodufosbaby.sdk.MTKAPI;
import com.welrolio.technaxx.AppState;
import com.welrolio.technaxx.R;
import com.welrolio.technaxx.base.BaseSimpleActivity;
import com.welrolio.technaxx.database.CameraDatabaseHelper;
import com.welrolio.technaxx.encryption.CredentialHelper;
import com.welrolio.technaxx.extend.CameraAdapter;
import com.welrolio.technaxx.extend.LoginThread;
import com.welrolio.technaxx.handler.EmptyMessageListener;
import com.welrolio.technaxx.handler.MessageHandler;
import com.welrolio.technaxx.handler.SdkMsgHandler;
import com.welrolio.technaxx.log.Logger;
import com.welrolio.technaxx.log.ToastUtil;
import com.welrolio.technaxx.camera.DeviceConfig;
import com.welrolio.technaxx.task.AddDeviceTask;
import com.welrolio.technaxx.userwidget.LoadingDialog;
import com.welrolio.technaxx.userwidget.PasswordInputVisible;
import com.welrolio.technaxx.util.ActivityUtil;
import com.welrolio.technaxx.util.CommonUtils;
import com.welrolio.technaxx.util.FileUtil;
import com.welrolio.technaxx.view.MainActivity;
import com.welrolio.technaxx.view.subview.IPCameraAddActivity;
import com.welrolio.technaxx.wifi.WifiUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

public class IPCamera_QR extends BaseSimpleActivity
  implements View.OnClickListener
{
  /**
   * Static, so it outlives this activity instance; it allows exactly one automatic re-login after
   * a device-info, product-info or login-timeout failure and is cleared only on the second
   * failure.
   */
  private static int loginRetries = 0;
  private EditText uidEdit = null;
  private EditText ssidEdit = null;
  private PasswordInputVisible pwdEdit = null;
  private WeakHandler handler;
  private LoadingDialog progressDialog = null;
  private DeviceConfig cameraInfo = null;
  private FosDiscovery_Node discoveredNode = null;
  /**
   * Set by showProgress and cleared by resetState; wait threads and handler cases check it so work
   * finishing after a cancel is dropped.
   */
  private boolean connecting = false;
  /**
   * While true, the connect button is ignored; it stays true during the 1 s delay before the
   * account screen opens.
   */
  private boolean needAccount = false;
  private boolean configBusy = false;
  /**
   * Security type passed to MTKAPI.StartSmartConnection; it stays -1 until refreshWifiInfo finds
   * the connected network in the scan list.
   */
  private byte wifiSecurity = -1;
  /**
   * Cleared in onPause and never set back here, so onResume auto-connects only on the first
   * resume.
   */
  private boolean resumed = true;
  private LoginThread loginTask = null;
  private Thread searchThread = null;
  private Thread checkThread = null;
  private Thread loginWaitThread = null;
  private boolean smartRunning = false;
  /**
   * Sender loops stop after timeoutShort; wait loops give the camera up to timeoutLong to appear.
   */
  private final int timeoutShort = 30000;
  private final int timeoutLong = 120000;
  private Thread smartThread = null;
  /**
   * Smart-connection sender: it RSA-encrypts the Wi-Fi password and UID, then keeps the MTKAPI
   * broadcast alive until smartRunning drops or 30 s pass.
   */
  private Runnable smartRunnable = new Runnable()
  {
    public void run()
    {
      String ssid = IPCamera_QR.this.ssidEdit.getText().toString().trim();
      // The payload ends with "]", which is why checkWifiInput can reject passwords containing
      // that character.
      String key = "" + 
        IPCamera_QR.this.pwdEdit.editText.getText().toString().trim() + 
        "" + IPCamera_QR.this.uidEdit.getText().toString().trim() + "]";
      // The public key file is copied from a bundled resource into app storage on first use,
      // because MyRSA loads the key from a file path.
      File szKeyFile = new File(IPCamera_QR.this.getFilesDir().getPath() + "");
      if (!szKeyFile.exists()) {
        try
        {
          szKeyFile.createNewFile();

          InputStream in = IPCamera_QR.class.getResourceAsStream("");
          FileUtil.writeStreamToFile(szKeyFile.getAbsolutePath(), in);
        }
        catch (IOException e)
        {
          Logger.logError("IPCamera_QR", "IOException:" + e.getMessage());
        }
      }
      MyRSA.loadRSAPublicKey(szKeyFile.getAbsolutePath());
      byte[] password = MyRSA.encryptRSA(key);
      MyRSA.unloadRSAPublicKey();

      long curTime = System.currentTimeMillis();
      long stopTime = System.currentTimeMillis();
      MTKAPI.StartSmartConnection(ssid, "", password, "", 
        IPCamera_QR.this.wifiSecurity);
      // smartWaitRunnable clears smartRunning when it ends. For example, if the camera is found
      // after 12 s, this loop exits at its next 1 s check and the connection is stopped long
      // before the 30 s limit.
      while ((IPCamera_QR.this.smartRunning) && (stopTime - curTime < timeoutShort))
      {
        SystemClock.sleep(1000L);
        stopTime = System.currentTimeMillis();
      }
      MTKAPI.StopSmartConnection();
    }
  };
  private Thread smartWaitThread = null;
  /**
   * Polls discovery once a second for the UID, for up to 120 s. It sends 1620 if the camera is
   * found, 1621 on timeout, or 99999 if connecting was cleared meanwhile.
   */
  private Runnable smartWaitRunnable = new Runnable()
  {
    public void run()
    {
      IPCamera_QR.this.discoveredNode = null;
      String uid = IPCamera_QR.this.uidEdit.getText().toString().trim();

      long curTime = System.currentTimeMillis();
      long stopTime = System.currentTimeMillis();
      while ((IPCamera_QR.this.connecting) && 
        (IPCamera_QR.this.discoveredNode == null) && 
        (stopTime - curTime < timeoutLong))
      {
        IPCamera_QR.this.discoveredNode = CommonUtils.findNodeByUid(uid);
        SystemClock.sleep(1000L);
        stopTime = System.currentTimeMillis();
      }
      // Stops the paired sender thread, whatever the outcome.
      IPCamera_QR.this.smartRunning = false;
      IPCamera_QR.this.smartThread = null;
      if (IPCamera_QR.this.connecting) {
        if (IPCamera_QR.this.discoveredNode != null)
          IPCamera_QR.this.handler.sendEmptyMessage(1620);
        else
          IPCamera_QR.this.handler.sendEmptyMessage(1621);
      }
      else
      {
        IPCamera_QR.this.handler.sendEmptyMessage(99999);
      }
    }
  };
  private boolean cooeeRunning = false;
  private final int sendInterval = 500;
  private final int sendTimeout = 30000;
  private final int waitTimeout = 120000;
  private final int pollInterval = 1000;
  private Thread cooeeThread = null;
  /**
   * Cooee sender: it broadcasts SSID, password, this phone's IPv4 address and UID every 500 ms for
   * up to 30 s, which comes to about 60 sends.
   */
  private Runnable cooeeRunnable = new Runnable()
  {
    public void run()
    {
      String ssid = IPCamera_QR.this.ssidEdit.getText().toString().trim();
      String pwd = IPCamera_QR.this.pwdEdit.editText.getText().toString().trim();
      String uid = IPCamera_QR.this.uidEdit.getText().toString().trim();

      WifiInfo wifiInfo = WifiUtils.getConnectionInfo2(IPCamera_QR.this);
      int ipaddr = wifiInfo.getIpAddress();

      long curTime = System.currentTimeMillis();
      long stopTime = System.currentTimeMillis();
      while ((IPCamera_QR.this.cooeeRunning) && (stopTime - curTime < 30000L))
      {
        Cooee.send(ssid, pwd, ipaddr, uid);
        SystemClock.sleep(500L);
        stopTime = System.currentTimeMillis();
      }
    }
  };
  private Thread waitThread = null;
  /**
   * Same polling as smartWaitRunnable, but it stops the Cooee sender and replies with 1624 (found)
   * or 1625 (timeout).
   */
  private Runnable waitRunnable = new Runnable()
  {
    public void run()
    {
      IPCamera_QR.this.discoveredNode = null;
      String uid = IPCamera_QR.this.uidEdit.getText().toString().trim();

      long curTime = System.currentTimeMillis();
      long stopTime = System.currentTimeMillis();
      while ((IPCamera_QR.this.connecting) && 
        (IPCamera_QR.this.discoveredNode == null) && 
        (stopTime - curTime < timeoutLong))
      {
        IPCamera_QR.this.discoveredNode = CommonUtils.findNodeByUid(uid);
        SystemClock.sleep(1000L);
        stopTime = System.currentTimeMillis();
      }
      IPCamera_QR.this.cooeeRunning = false;
      IPCamera_QR.this.cooeeThread = null;
      if (IPCamera_QR.this.connecting) {
        if (IPCamera_QR.this.discoveredNode != null)
          IPCamera_QR.this.handler.sendEmptyMessage(1624);
        else
          IPCamera_QR.this.handler.sendEmptyMessage(1625);
      }
      else
      {
        IPCamera_QR.this.handler.sendEmptyMessage(99999);
      }
    }
  };
  /**
   * Receives SDK results that SdkMsgHandler dispatches, grouped by command (126 device info, 127
   * product info, 5 login) and by result code.
   */
  private EmptyMessageListener handlerCallback = new EmptyMessageListener()
  {
    @Override
    public void onResult126Success(Message msg)
    {
      Logger.logDebug("IPCamera_QR", "onGetDevInfoSucc");
      DevInfo devInfo = (DevInfo)msg.obj;
      // The device info is copied into cameraInfo first, so either branch below works with its
      // product and device names.
      if (devInfo != null) {
        IPCamera_QR.this.cameraInfo.setInfo(devInfo);
        String result = devInfo.firmwareVer;
        IPCamera_QR.this.cameraInfo.setProductName(devInfo.productName);
        IPCamera_QR.this.cameraInfo.setDeviceName(devInfo.devName);
        IPCamera_QR.this.cameraInfo.setMac(devInfo.mac);
        // Depending on whether the firmware version matches the pattern, it either asks for full
        // product info, which finishes in onResult127Success, or renames the device from its
        // product name and adds it at once.
        if (result.matches(""))
        {
          CommonUtils.requestProductInfoFor(IPCamera_QR.this.cameraInfo);
        }
        else
        {
          String deviceType = IPCamera_QR.this.cameraInfo.getProductName();
          String originName = CredentialHelper.deviceNameFor(deviceType);
          IPCamera_QR.this.cameraInfo.setDeviceName(originName);
          IPCamera_QR.this.addDevice();
        }
      } else {
        Logger.logError("IPCamera_QR", 
          "onGetDevInfoSucc,DevInfo is null.");
        IPCamera_QR.this.resetState(R.string.failed_get_device_info);
      }
    }

    @Override
    public void onResult126Failure(Message msg)
    {
      Logger.logError("IPCamera_QR", "onGetDevInfoFail");
      // First failure: resetState(0) clears loginTask so startLogin's guard passes, then it logs
      // in again with the "logging in again" text; a second failure shows the error and re-arms
      // the retry.
      if (IPCamera_QR.loginRetries == 0) {
        Logger.logInfo("IPCamera_QR", 
          "");
        IPCamera_QR.loginRetries++;
        IPCamera_QR.this.resetState(0);
        IPCamera_QR.this.startLogin(IPCamera_QR.this.cameraInfo);
      } else {
        IPCamera_QR.loginRetries = 0;
        IPCamera_QR.this.resetState(R.string.failed_get_device_info);
      }
    }

    @Override
    public void onResult127Success(Message msg)
    {
      ProductAllInfo productInfo = (ProductAllInfo)msg.obj;
      if (productInfo != null) {
        IPCamera_QR.this.cameraInfo.setProductInfo(productInfo);
        IPCamera_QR.this.addDevice();
      } else {
        Logger.logError("IPCamera_QR", 
          "onGetProductAllInfoSucc,ProductAllInfo is null.");
        IPCamera_QR.this.resetState(R.string.failed_get_device_info);
      }
    }

    @Override
    public void onResult127Failure(Message msg)
    {
      Logger.logError("IPCamera_QR", "onGetProductAllInfoFail");
      // Unlike the device-info failure, this one logs the session out before retrying.
      CommonUtils.logoutCam(IPCamera_QR.this.cameraInfo);
      if (IPCamera_QR.loginRetries == 0) {
        Logger.logInfo("IPCamera_QR", 
          "");
        IPCamera_QR.loginRetries++;
        IPCamera_QR.this.resetState(0);
        IPCamera_QR.this.startLogin(IPCamera_QR.this.cameraInfo);
      } else {
        IPCamera_QR.loginRetries = 0;
        IPCamera_QR.this.resetState(R.string.failed_get_device_info);
      }
    }

    @Override
    public void onResult5Success(Message msg)
    {
      // Proceeds only with a live login (handle > 0) and user right 2; if no longer connecting or
      // the handle is not positive, nothing happens here.
      if ((IPCamera_QR.this.connecting) && (IPCamera_QR.this.cameraInfo.getHandle() > 0))
        if (2 == IPCamera_QR.this.cameraInfo.getUserRight())
        {
          if (IPCamera_QR.this.progressDialog != null) {
            IPCamera_QR.this.progressDialog.setTitleText(IPCamera_QR.this.getResources().getString(R.string.s_get_dev_info));
          }
          CommonUtils.requestDevInfoFor(IPCamera_QR.this.cameraInfo);
        }
        else
        {
          IPCamera_QR.this.resetState(R.string.fs_setup_permission_err);
          CommonUtils.logoutCam(IPCamera_QR.this.cameraInfo); }
    }

    // Credentials rejected. The camera is logged out and the account screen gets the UID under
    // "ipc_connect_info".
    @Override
    public void onResult5Code2(Message msg)
    {
      IPCamera_QR.this.needAccount = true;
      CommonUtils.logoutCam(IPCamera_QR.this.cameraInfo);
      // If the password is still the one set in connectByUid or connectWithDiscovery, it goes
      // straight to the account screen; otherwise it shows the user/password error for 1 s first.
      if (IPCamera_QR.this.cameraInfo.getLoginPwd().equals("")) {
        IPCamera_QR.this.resetState(0);

        Intent intent = new Intent(IPCamera_QR.this, IPCamera_Add_ModifyAccount.class);
        Bundle bd = new Bundle();
        bd.putString("ipc_connect_info", IPCamera_QR.this.uidEdit.getText().toString().trim());
        intent.putExtras(bd);
        IPCamera_QR.this.needAccount = false;
        IPCamera_QR.this.startActivity(intent);
      } else {
        IPCamera_QR.this.resetState(R.string.s_err_userorpwd);
        new Handler().postDelayed(new Runnable()
        {
          public void run()
          {
            IPCamera_QR.this.resetState(0);

            Intent intent = new Intent(IPCamera_QR.this, IPCamera_Add_ModifyAccount.class);
            Bundle bd = new Bundle();
            bd.putString("ipc_connect_info", IPCamera_QR.this.uidEdit.getText().toString().trim());
            intent.putExtras(bd);
            IPCamera_QR.this.needAccount = false;
            IPCamera_QR.this.startActivity(intent);
          }
        }
        , 1000L);
      }
    }

    @Override
    public void onResult5Code3(Message msg)
    {
      IPCamera_QR.this.resetState(R.string.s_exceed_max_user);
      CommonUtils.logoutCam(IPCamera_QR.this.cameraInfo);
    }

    @Override
    public void onResult5Code4(Message msg)
    {
      IPCamera_QR.this.resetState(R.string.bdc_no_permission);
      CommonUtils.logoutCam(IPCamera_QR.this.cameraInfo);
    }

    @Override
    public void onResult5Code11(Message msg)
    {
      IPCamera_QR.this.resetState(R.string.s_camera_outline);
      CommonUtils.logoutCam(IPCamera_QR.this.cameraInfo);
    }

    @Override
    public void onResult5Code10(Message msg)
    {
      IPCamera_QR.this.resetState(R.string.s_err_login_refused);
      CommonUtils.logoutCam(IPCamera_QR.this.cameraInfo);
    }

    // Login timeout result; it gets the same single-retry handling as the info failures.
    @Override
    public void onResult5Code267386880(Message msg)
    {
      CommonUtils.logoutCam(IPCamera_QR.this.cameraInfo);
      if (IPCamera_QR.loginRetries == 0) {
        Logger.logInfo("IPCamera_QR", 
          "");
        IPCamera_QR.loginRetries++;
        IPCamera_QR.this.resetState(0);
        IPCamera_QR.this.startLogin(IPCamera_QR.this.cameraInfo);
      } else {
        IPCamera_QR.loginRetries = 0;
        IPCamera_QR.this.resetState(R.string.s_login_timeout);
      }
    }

    @Override
    public void onResult5Failure(Message msg)
    {
      IPCamera_QR.this.resetState(R.string.s_login_fail);
      CommonUtils.logoutCam(IPCamera_QR.this.cameraInfo);
    }

    // Takes discovery nodes and copies address, ports and type from the first node whose UID
    // equals the entered one, ignoring case under Locale.US.
    public void onDiscoveryResult(Message msg)
    {
      if (IPCamera_QR.this.connecting) {
        FosDiscovery_Node[] nodes = (FosDiscovery_Node[])msg.obj;

        if (nodes != null) {
          for (int i = 0; i < nodes.length; i++) {
            if ((nodes[i] != null) && 
              (nodes[i].uid.toLowerCase(Locale.US)
              .equals(IPCamera_QR.this.uidEdit.getText().
              toString().trim().toLowerCase(Locale.US)))) {
              IPCamera_QR.this.cameraInfo.setIp(nodes[i].ip);
              IPCamera_QR.this.cameraInfo.setHttpPort(nodes[i].port);
              IPCamera_QR.this.cameraInfo.setMediaPort(nodes[i].mediaPort);
              IPCamera_QR.this.cameraInfo.setType(nodes[i].type);
              break;
            }
          }
        }
        // Login starts even when no node matched, as long as a connection is in progress and the
        // dialog exists.
        if ((IPCamera_QR.this.connecting) && (IPCamera_QR.this.progressDialog != null))
          IPCamera_QR.this.startLogin(IPCamera_QR.this.cameraInfo);
      }
    }
  };

  /**
   * Starts at most one LoginThread at a time; a null camera or a running task only shows a toast.
   * The result returns through handler as command 5.
   */
  private void startLogin(DeviceConfig cam)
  {
    int tip = R.string.fs_logining;
    if ((cam == null) || (this.loginTask != null)) {
      ToastUtil.showToastResId(this, R.string.fs_logining);
      return;
    }
    // A non-zero retry count means this is the automatic second attempt, so the dialog shows the
    // "logging in again" text.
    if (loginRetries != 0) {
      tip = R.string.s_logining_again;
    }
    showProgress(tip);
    this.loginTask = new LoginThread(cam, -1, this.handler);
    this.loginTask.start();
  }

  /**
   * Marks a connection as in progress and shows the shared loading dialog, creating it on first
   * use.
   */
  private void showProgress(int resId)
  {
    this.connecting = true;
    if (this.progressDialog == null) {
      this.progressDialog = new LoadingDialog(this, false);
      this.progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
      {
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
        {
          // Key code 4 is the back key; it is consumed and the dialog title is shown as a toast,
          // so back cannot close the dialog mid-connection.
          if (keyCode == 4) {
            ToastUtil.showToastText(IPCamera_QR.this, IPCamera_QR.this.progressDialog.getTitle());
            return true;
          }
          return false;
        }
      });
    }
    this.progressDialog.showLoadingText(resId);
    this.progressDialog.show();
  }

  private void initViews()
  {
    ((TextView)findViewById(R.id.navigate_title)).setText(R.string.add_camera_setup_head);

    this.uidEdit = ((EditText)findViewById(R.id.et_uid));
    this.ssidEdit = ((EditText)findViewById(R.id.et_ssid));
    this.pwdEdit = ((PasswordInputVisible)findViewById(R.id.et_wifi_pwd));
    // 8 is View.GONE; flag 8 on the button paint is Paint.UNDERLINE_TEXT_FLAG, which underlines
    // the reset-guide text.
    findViewById(R.id.btn_navigate_right).setVisibility(8);
    findViewById(R.id.btn_navigate_left).setOnClickListener(this);
    findViewById(R.id.btn_conn).setOnClickListener(this);
    findViewById(R.id.btn_reset_guid).setOnClickListener(this);

    Button btn = (Button)findViewById(R.id.btn_reset_guid);
    TextPaint tp = btn.getPaint();
    tp.setFlags(8);
  }

  /**
   * Ends the current attempt. A resId of 0 dismisses the dialog; any other value leaves it showing
   * that failure text.
   */
  private void resetState(int resId)
  {
    this.connecting = false;

    // Sender threads and their running flags are left alone; their own loops end them after the
    // wait threads finish or the timeouts pass.
    this.smartWaitThread = null;

    this.waitThread = null;
    this.loginTask = null;
    this.loginWaitThread = null;
    this.searchThread = null;
    this.checkThread = null;
    if (this.progressDialog != null) {
      this.progressDialog.setOnKeyListener(null);
      // Replaces the back-blocking listener with one that consumes nothing, so back reaches the
      // dialog again.
      this.progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
      {
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
        {
          return false;
        }
      });
      if (resId != 0) {
        this.progressDialog.showResult(false, resId);
        return;
      }
      this.progressDialog.dismiss();
    }
  }

  /**
   * Builds a fresh camera config with user "admin" and logs in only if discovery already knows the
   * UID; otherwise it does nothing.
   */
  private void connectByUid()
  {
    String uid = this.uidEdit.getText().toString().trim();
    this.cameraInfo = new DeviceConfig();
    this.cameraInfo.setUid(uid);
    this.cameraInfo.setLoginName("admin");
    this.cameraInfo.setLoginPwd("");
    this.cameraInfo.setStreamType(DeviceConfig.maxCount);
    FosDiscovery_Node node = CommonUtils.findNodeByUid(uid);
    if (node != null) {
      this.cameraInfo.setType(node.type);
      startLogin(this.cameraInfo);
    }
  }

  /**
   * Same setup as connectByUid, but when the camera is not yet on the LAN it falls back to Wi-Fi
   * provisioning.
   */
  private void connectWithDiscovery()
  {
    String uid = this.uidEdit.getText().toString().trim();
    this.cameraInfo = new DeviceConfig();
    this.cameraInfo.setUid(uid);
    this.cameraInfo.setLoginName("admin");
    this.cameraInfo.setLoginPwd("");
    this.cameraInfo.setStreamType(DeviceConfig.maxCount);
    FosDiscovery_Node node = CommonUtils.findNodeByUid(uid);
    if (node != null) {
      this.cameraInfo.setType(node.type);
      startLogin(this.cameraInfo);
    } else {
      startSmartConnect();
    }
  }

  private void startSmartConnect()
  {
    if (!checkWifiInput())
      return;
    String uid = this.uidEdit.getText().toString().trim();
    // The UID pattern chooses the provisioning method. Each branch refuses to start while its wait
    // thread exists; a UID matching neither gets a warning.
    if (uid.matches("")) {
      if (this.smartWaitThread != null) return;
      showProgress(R.string.smart_connecting);

      this.smartRunning = true;
      this.smartThread = new Thread(this.smartRunnable);
      this.smartThread.start();
      this.smartWaitThread = new Thread(this.smartWaitRunnable);
      this.smartWaitThread.start();
    } else if (uid.matches("")) {
      if (this.waitThread != null) return;
      showProgress(R.string.smart_connecting);

      this.cooeeRunning = true;
      this.cooeeThread = new Thread(this.cooeeRunnable);
      this.cooeeThread.start();
      this.waitThread = new Thread(this.waitRunnable);
      this.waitThread.start();
    } else {
      this.uidEdit.requestFocus();
      ToastUtil.showWarningToastResId(this, R.string.s_err_uid_reg_err);
    }
  }

  private boolean checkWifiInput()
  {
    String ssid = this.ssidEdit.getText().toString().trim();
    String pwd = this.pwdEdit.editText.getText().toString().trim();
    if (ssid.equals("")) {
      this.ssidEdit.requestFocus();
      ToastUtil.showWarningToastResId(this, R.string.ssid_is_null);
      return false;
    }
    // The "]" check applies only while the password field is visible (0 is View.VISIBLE) and the
    // SSID matches the pattern.
    if ((this.pwdEdit.getVisibility() == 0) && 
      (ssid.matches("")) && 
      (pwd.indexOf("]") > -1))
    {
      this.pwdEdit.editText.requestFocus();
      ToastUtil.showWarningToastResId(this, R.string.wifi_pwd_format_err);
      return false;
    }

    return true;
  }

  private void addDevice()
  {
    if (this.progressDialog != null) {
      this.progressDialog.setTitleText(getResources().getString(R.string.s_add_device));
    }

    CameraDatabaseHelper dbHelper = new CameraDatabaseHelper(this);

    // insertCamera returning -1 means the row was not stored; 1801 reports the failure, while 1800
    // moves on to startConfigTask.
    if (-1 == dbHelper.insertCamera(this.cameraInfo)) {
      this.handler.sendEmptyMessage(1801);
    } else
      this.handler.sendEmptyMessage(1800);
  }

  /**
   * Logs out this camera and every other session before AddDeviceTask runs on the shared thread
   * pool with this handler.
   */
  private void startConfigTask()
  {
    this.configBusy = true;
    CommonUtils.logoutCam(this.cameraInfo);
    CommonUtils.logoutAllCams();
    Runnable configTask = new AddDeviceTask(this, this.handler);
    AppState.cachedThreadPool.execute(configTask);
  }

  private boolean refreshWifiInfo()
  {
    boolean wifiEnabled = WifiUtils.isWifiEnabled2(this);
    if (wifiEnabled) {
      WifiInfo wifiInfo = WifiUtils.getConnectionInfo2(this);
      if (wifiInfo != null) {
        String connWifiName = wifiInfo.getSSID();
        // getSSID wraps UTF-8 names in double quotes; they are stripped so the name matches
        // ScanResult.SSID and fits the SSID field.
        if ((connWifiName.startsWith("\"")) && (connWifiName.endsWith("\""))) {
          connWifiName = connWifiName.substring(1, connWifiName
            .length() - 1);
        }

        List scanList = WifiUtils.getScanResults(this);
        // Only the first scan entry with the same SSID is used. Its capability text is tested in
        // order and the first match sets wifiSecurity; one outcome hides the password field. If
        // nothing matches, the earlier values stay.
        for (int i = 0; i < scanList.size(); i++) {
          ScanResult result = (ScanResult)scanList.get(i);
          if (result.SSID.equals(connWifiName)) {
            String securityStr = result.capabilities;
            if (securityStr.contains("")) {
              this.wifiSecurity = 1;
              this.pwdEdit.setVisibility(0);
            } else if ((securityStr.contains("") & securityStr.contains(""))) {
              this.wifiSecurity = 4;
              this.pwdEdit.setVisibility(0);
            } else if (securityStr.contains("")) {
              this.wifiSecurity = 3;
              this.pwdEdit.setVisibility(0);
            } else if (!securityStr.contains("")) {
              this.wifiSecurity = 0;
              this.pwdEdit.setVisibility(8);
            } else {
              this.wifiSecurity = 2;
              this.pwdEdit.setVisibility(0);
            }
            break;
          }
        }
        this.ssidEdit.setText(connWifiName);
      }
    } else {
      ToastUtil.showToastText(this, 
        getResources().getString(R.string.add_camera_no_net_tip, Boolean.valueOf(true)));
    }

    return wifiEnabled;
  }

  /**
   * Goes back explicitly to the add-camera chooser rather than relying on the back stack.
   */
  public void onBackPressed()
  {
    startActivity(new Intent(this, IPCameraAddActivity.class));
    finish();
  }

  public void onClick(View v)
  {
    Intent intent;
    switch (v.getId()) {
    case R.id.btn_navigate_left:
      intent = new Intent(this, IPCameraAddActivity.class);
      startActivity(intent);
      finish();
      break;
    case R.id.btn_conn:
      // Every open camera session is dropped before a new attempt; presses are ignored while the
      // account screen is pending.
      CommonUtils.logoutAllCams();
      if (!this.needAccount)
        connectWithDiscovery();
      break;
    case R.id.btn_reset_guid:
      intent = new Intent(this, ResetGuide.class);
      startActivity(intent);
    }
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ipcamera_qr);
    // 128 is WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, which keeps the screen on during
    // provisioning that can take minutes.
    getWindow().addFlags(128);
    // The handler is created before the views so that onResume can publish it.
    this.handler = new WeakHandler(this.handlerCallback, this);

    initViews();

    String QR_Code_Result = getIntent().getStringExtra("uid_result");
    if (!TextUtils.isEmpty(QR_Code_Result))
      this.uidEdit.setText(QR_Code_Result);
    else
      ToastUtil.showWarningToastResId(this, R.string.s_uid_blank);
  }

  protected void onDestroy()
  {
    // The global handler is cleared only if it is still this one, so a handler set later by
    // another screen is kept.
    if (AppState.uiHandler == this.handler) {
      AppState.uiHandler = null;
    }
    super.onDestroy();
  }

  protected void onPause()
  {
    super.onPause();
    this.resumed = false;
  }

  public void onResume()
  {
    super.onResume();

    // Published globally so that messages sent to AppState.uiHandler reach this activity while it
    // is in front.
    AppState.uiHandler = this.handler;

    // The non-short-circuit & means refreshWifiInfo always runs and updates the SSID even when no
    // auto-connect follows.
    if (refreshWifiInfo() & this.resumed)
      connectByUid();
  }

  public void onStop()
  {
    // Ends the attempt and drops the dialog; later handler steps that need progressDialog then
    // return early. The smart connection is also stopped at once instead of waiting out its 30 s
    // loop.
    resetState(0);
    if (this.progressDialog != null) {
      this.progressDialog.dismiss();
      this.progressDialog = null;
    }
    ToastUtil.cancelToast();
    MTKAPI.StopSmartConnection();
    super.onStop();
  }

  /**
   * Holds the activity weakly so that queued or delayed messages do not keep a finished activity
   * alive; messages arriving after collection are dropped.
   */
  private static class WeakHandler extends SdkMsgHandler
  {
    private WeakReference<IPCamera_QR> activityRef;

    public WeakHandler(MessageHandler callback, IPCamera_QR activity)
    {
      super(callback);
      this.activityRef = new WeakReference(activity);
    }

    public void handleMessage(Message msg)
    {
      IPCamera_QR activity = (IPCamera_QR)this.activityRef.get();
      if (activity == null) {
        return;
      }
      try {
        // The SDK dispatch to handlerCallback runs first; the switch then handles this activity's
        // own codes.
        super.handleMessage(msg);
        switch (msg.what) {
        case 1621:
        case 1625:
          if ((!activity.connecting) || (activity.progressDialog == null)) return;
          // The non-zero argument leaves the dialog up, and the next call replaces its content
          // with the search-failure text.
          activity.resetState(1);
          activity.progressDialog.showResult(false, R.string.ezlink_search_fail);
          activity.progressDialog.show();
          break;
        case 1620:
        case 1624:
          if (!activity.connecting) return;
          if (activity.discoveredNode != null) {
            activity.startLogin(activity.cameraInfo);
          } else {
            if ((!activity.connecting) || (activity.progressDialog == null)) return;
            activity.resetState(0);
            activity.progressDialog.showFailWithTips(R.string.configfailt, R.string.configfailt_tip1, R.string.configfailt_tip2);
            activity.progressDialog.show();
          }
          break;
        // Receives a login name and password as a String[] of two, creating cameraInfo from the
        // entered UID if none exists yet; a bad payload ends in the config-failure dialog.
        case 1680:
          try {
            if (activity.cameraInfo == null) {
              String uid = activity.uidEdit.getText().toString();
              if (activity.cameraInfo == null) {
                activity.cameraInfo = new DeviceConfig();
                activity.cameraInfo.setUid(uid);
              }
              activity.cameraInfo.setStreamType(DeviceConfig.maxCount);
              FosDiscovery_Node node = CommonUtils.findNodeByUid(uid);
              if (node != null) {
                activity.cameraInfo.setType(node.type);
              }
            }
            String[] params = (String[])msg.obj;
            activity.cameraInfo.setLoginName(params[0]);
            activity.cameraInfo.setLoginPwd(params[1]);

            activity.startLogin(activity.cameraInfo);
          } catch (Exception e) {
            Logger.logError("IPCamera_QR", "" + e.getMessage());
            activity.resetState(0);
            if (activity.progressDialog == null) return;
            activity.progressDialog.showFail(
              R.string.configfailt, R.string.configfailt_tip3);
            activity.progressDialog.show();
          }
          break;
        case 1802:
          if ((activity.connecting) && (activity.progressDialog != null)) {
            activity.progressDialog.showResult(true, 
              R.string.add_camera_configsucc);
            // The success text stays up for 2 s; then 1622 opens MainActivity, which is told
            // through pendingLoad to reload its camera list.
            CameraAdapter.pendingLoad = true;
            activity.handler.sendEmptyMessageDelayed(1622, 2000L);
          }
          break;
        case 1622:
          if ((!activity.connecting) || (activity.progressDialog == null)) return;
          activity.resetState(0);
          activity.progressDialog.dismiss();
          activity.progressDialog = null;
          ActivityUtil.startActivity(activity, MainActivity.class, 
            true);
          break;
        case 1801:
        case 1803:
          CommonUtils.logoutCam(activity.cameraInfo);
          if ((!activity.connecting) || (activity.progressDialog == null)) return;
          activity.resetState(R.string.s_err_add_device);
          break;
        case 1800:
          if (activity.connecting) {
            activity.startConfigTask();
          }
          break;
        case 99999:
          if ((!activity.connecting) || (activity.progressDialog == null)) return;
          activity.resetState(0);
          activity.progressDialog.showResult(false, R.string.configfailt);
          activity.progressDialog.show();
        }
      } catch (Exception e) { e.printStackTrace();
        activity.resetState(R.string.s_err_add_device);
      }
    }
  }
}
