/*
 * Connects one camera through the FosSdkJNI native SDK and reports the outcome to a Handler. run
 * locks the LoginTask class, so LoginTask runs never overlap. connect asks CheckHandle for the
 * state of the device's current handle, and state 2 is reported straight back. Any other state
 * releases the old handle (Logout, then Release), resolves the DDNS host, creates a new handle
 * with Create2 and logs in. The new handle is stored on the device and in AppState.lastHandle.
 */
package com.welrolio.technaxx.task;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.fos.sdk.FosSdkJNI;
import com.welrolio.technaxx.AppState;
import com.welrolio.technaxx.camera.DeviceConfig;
import com.welrolio.technaxx.log.Logger;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class LoginTask implements Runnable {
    private  DeviceConfig device = null;
 
    /**
     * Passed as the last Create2 argument; the constructor always overwrites this default of 1.
     */
    private int connType = 1;
    private Handler handler = null;

    private String deviceName = "";

    
    
    /**
     * connType is set from the UID alone: 1 when it is empty, 0 otherwise.
     */
    public LoginTask(DeviceConfig device,int connType, Handler handler){
        this.device = device;
 
        this.handler = handler;

        if("".equals(this.device.getUid()) ){
            this.connType =1;
        }else{
            this.connType = 0;
        }
        this.deviceName = device.getDeviceName();
    }


    @SuppressLint("UseValueOf")
    private int login(int handler) {
        // The native Login receives this Integer and a 3000 timeout; its intValue afterwards
        // becomes the device's user right, so it stays -1 if the call leaves it unchanged.
        Integer errorCde = new Integer(-1);
        Logger.logInfo("LoginRunnable", device.getDeviceName() + "  \ufffd\ufffd\u00bc\ufffd\ufffd\u02bc ");
        int resultTmp = FosSdkJNI.Login(handler, errorCde, 3000);
        Logger.logInfo("LoginRunnable", device.getDeviceName() + "  \ufffd\ufffd\u00bc\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd \ufffd\ufffd\u00bc\ufffd\ufffd\ufffd :" + "  " + resultTmp);
        device.setUserRight(errorCde.intValue());
        return resultTmp;
    }

    private void connect() {

        // Only status 2 keeps the existing handle; every other value, failures included, goes
        // through release and a fresh Create2.
        int status = checkHandle();
        int handler = 0;
        switch (status) {
            case 2:
                // handle already in this state: report without logging in again
                Message msgCld = Message.obtain();
                msgCld.what = 0;
                msgCld.arg1 = 5;
                // what is fixed at 0 here and arg2 carries the handle already on the device, since
                // no Login call is made on this path.
                msgCld.arg2 = device.getHandle();
                sendMessage(msgCld);
                return;
            default:
                release();
                handler = createHandle();
                // A non-positive handle from Create2 ends the task without any message, so the
                // handler hears nothing about a failed create.
                if (handler <= 0)
                    return;
                break;
        }
        int result = login(handler);
        Message msg = Message.obtain();
        // what holds the raw Login result and arg2 the newly created handle, so the receiver can
        // tell which handle the result belongs to.
        msg.what = result;
        msg.arg1 = 5;
        msg.arg2 = handler;
        sendMessage(msg);
    }

    private void sendMessage(Message msg) {
        if (handler != null && msg != null)
            handler.sendMessage(msg);
    }

    @SuppressLint("UseValueOf")
    private int checkHandle() {
        Logger.logDebug("LoginRunnable", deviceName + " CheckHandle start.");
        Integer errorCde = new Integer(-1);
        int result = FosSdkJNI.CheckHandle(device.getHandle(), errorCde);
        Logger.logDebug("LoginRunnable", deviceName + " CheckHandle end, state=" + result);
        return result;
    }

    private int createHandle() {
        String ddns = device.getDdns();
         
        Logger.logDebug("LoginRunnable", deviceName + " DDNS\ufffd\ufffd\ufffd\ufffd start, ddns=" + ddns);
        String ipRegex = "((?:(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){3}(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d))))";
        if (!ddns.matches(ipRegex)) {
            try {
                InetAddress host = InetAddress.getByName(ddns);
                ddns = host.getHostAddress();
            } catch (UnknownHostException e) {
                Logger.logError("LoginRunnable", deviceName + " DDNS\ufffd\ufffd\ufffd\ufffd\ufffd\ucce3\ufffd\ufffd" + e.getMessage());
                // If the lookup fails, the raw DDNS address is passed on unchanged.
                ddns = device.getDdns();
            }
        }
        Logger.logDebug("LoginRunnable", deviceName + " DDNS\ufffd\ufffd\ufffd\ufffd end, ddns=" + ddns);
        Logger.logDebug("LoginRunnable", deviceName + " create2 start");
        // Create2 receives the resolved ddns value. The log that follows prints device.getDdns(),
        // the stored unresolved value, and masks the password.
        int handler = FosSdkJNI.Create2(device.getIp(), ddns, device.getUid(), device.getLoginName(), device.getLoginPwd(), device.getHttpPort(), device.getMediaPort(),device.getDdnsPort(), device.getMediaPort(), device.getMac(), 0, connType);
        Logger.logDebug("LoginRunnable", deviceName + " create2 end");
        Logger.logDebug("LoginRunnable", deviceName + " FosSdkJNI.Create2:"
                + "handler=" + handler
                + ",ip=" + device.getIp() + ",ddns=" + device.getDdns()
                + ",uid=" + device.getUid()
                + ",username=" + device.getLoginName()
                + ",pwd=***"
                + ",httpport=" + device.getHttpPort()
                + ",mediaport=" + device.getMediaPort()
                + ",ddnsPort=" + device.getDdnsPort()
                + ",mac=" + device.getMac()
                + ",connType=" + connType);
        // Stored both globally and on the device, so later tasks that call device.getHandle() act
        // on this new handle.
        AppState.lastHandle = handler;
        device.setHandle(handler);
        return handler;
    }

    private void release() {
        // A handle of 0 or less means nothing is held. After Logout (1500 timeout) and Release,
        // the handle is reset to 0, so a repeated release does nothing.
        if (device.getHandle() > 0) {
            Logger.logDebug("LoginRunnable", deviceName + "  \ufffd\u01f3\ufffd\ufffd\ufffd\u02bc ");
            FosSdkJNI.Logout(device.getHandle(), 1500);
            Logger.logDebug("LoginRunnable", deviceName + "  \ufffd\u01f3\ufffd\ufffd\ufffd\ufffd\ufffd ");

            Logger.logDebug("LoginRunnable", deviceName + "  \ufffd\u0377\u017f\ufffd\u02bc ");
            FosSdkJNI.Release(device.getHandle());
            Logger.logDebug("LoginRunnable", deviceName + "  \ufffd\u0377\u017d\ufffd\ufffd\ufffd");
            device.setHandle(0);
        }
    }

    @Override
    public void run() {

        synchronized (LoginTask.class) {
            connect();
        }

    }
}
