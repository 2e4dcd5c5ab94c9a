package com.welrolio.technaxx.api;

import android.content.Context;
import android.text.TextUtils;

import com.welrolio.technaxx.camera.DeviceConfig;
import com.welrolio.technaxx.camera.Region;
import com.welrolio.technaxx.log.Logger;
import com.welrolio.technaxx.util.NetworkUtil;

import java.io.Closeable;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;

/**
 * Runs the cloud requests that ApiUrls builds. Every call blocks, so it belongs on a worker
 * thread. Each returns the response body, or null when the request could not be built, the
 * connection failed or timed out, or the status was not 200.
 */
public class ApiClient {

    private static final String TAG = "ApiClient";

    private static String execute(Context context, HttpUriRequest request) {
        if (request == null) {
            return null;
        }
        HttpClient client = NetworkUtil.getHttpClient(context);
        try {
            HttpResponse response = client.execute(request);
            int status = response.getStatusLine().getStatusCode();
            HttpEntity entity = response.getEntity();
            if (status == 200 && entity != null) {
                return EntityUtils.toString(entity, "UTF-8");
            }
            if (entity != null) {
                EntityUtils.consume(entity);
            }
            Logger.logError(TAG, request.getMethod() + " " + request.getURI() + " status=" + status);
        } catch (Exception e) {
            Logger.logError(TAG, request.getMethod() + " " + request.getURI() + " failed: " + e);
        } finally {
            // the client is made for this one request
            if (client instanceof Closeable) {
                try {
                    ((Closeable) client).close();
                } catch (IOException e) {
                    // nothing left to do
                }
            }
        }
        return null;
    }

    private static String get(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            return execute(context, new HttpGet(url));
        } catch (IllegalArgumentException e) {
            Logger.logError(TAG, "bad url " + url);
            return null;
        }
    }

    /** GET service=app-version.android. */
    public static String getAppVersion(Context context) {
        return get(context, ApiUrls.getAppVersionUrl());
    }

    /** GET service=firmware.latest for the camera's product name and version parts. */
    public static String fetchFirmwareList(Context context, String openId, String accessToken, String productName,
                                           int hw1, int hw3, int hw4, int fw1, int fw3, int fw4, int fwPatch) {
        return get(context, ApiUrls.getLatestFirmwareUrl(openId, accessToken, productName,
                hw1, hw3, hw4, fw1, fw3, fw4, fwPatch));
    }

    /** POST service=feedback.send. */
    public static String submitFeedback(Context context, String title, String contact, String content) {
        return execute(context, ApiUrls.createFeedbackRequest(title, content, contact));
    }

    /** POST service=user_ipc_setting_v2_0.update with the camera's stored credentials. */
    public static String modifyDeviceInfo(Context context, DeviceConfig device, String displayName) {
        return execute(context, ApiUrls.createModifyDeviceRequest(device, displayName));
    }

    /** POST service=user_ipc_setting_v2_0.update with the camera login just entered. */
    public static String requestCameraLogin(Context context, DeviceConfig device, String displayName,
                                            String user, String pwd) {
        return execute(context, ApiUrls.createModifyDeviceRequestWithCredentials(device, displayName, user, pwd));
    }

    /** POST service=user_ipc_setting_v2_0.update with the camera's new user and password. */
    public static String modifyCameraUser(Context context, DeviceConfig device, String displayName,
                                          String user, String pwd) {
        return execute(context, ApiUrls.createModifyDeviceRequestWithCredentials(device, displayName, user, pwd));
    }

    /** POST service=user.gen_resetpwd_code: the reset mail for this account. */
    public static String forgetPassword(Context context, String email) {
        return execute(context, ApiUrls.createAuthCodeRequest(email));
    }

    /** POST service=user.regist. Name, address and phone are not asked for, so they go empty. */
    public static String register(Context context, String email, String pwd, Region zone) {
        return execute(context, ApiUrls.createRegisterRequest(context, email, pwd, "", "", "", zone));
    }

    /** POST /user/resend_activation_email. */
    public static String sendResendActivationEmail(Context context, String email, Region zone) {
        return execute(context, ApiUrls.createResendActivationRequest(email, zone));
    }

    /** POST service=push.open: subscribes this phone to the camera's alarm pushes. */
    public static String getPushMsg(Context context, String mac) {
        return execute(context, ApiUrls.createPushOpenRequest(mac));
    }

    /** POST service=push.close: ends the subscription. */
    public static String closePushMsg(Context context, String mac) {
        return execute(context, ApiUrls.createPushCloseRequest(mac));
    }
}
