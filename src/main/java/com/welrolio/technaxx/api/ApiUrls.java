/*
 * Builds the URLs and HttpPost requests the app sends to its cloud service. Nothing here executes
 * a request; callers send what is returned. The GET-style methods return a query string on
 * AppState.serverHost. The POST methods pack their fields into a UTF-8 form entity, most of them
 * on the shared "/gateway" path, where the "service" field picks the operation. Session values
 * such as openId, accessToken, languageCode, userTag and deviceUniqueId are read from AppState
 * when each method runs, so they must be set before a request that uses them is built. Push
 * requests use pushBaseUrl instead of serverHost.
 */
package com.welrolio.technaxx.api;

import android.content.Context;

import com.welrolio.technaxx.AppState;
import com.welrolio.technaxx.camera.DeviceConfig;
import com.welrolio.technaxx.camera.Region;
import com.welrolio.technaxx.log.Logger;
import com.welrolio.technaxx.util.CommonUtils;
import com.welrolio.technaxx.util.DesCodeCipher;
import com.welrolio.technaxx.util.Md5Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class ApiUrls {

	/*
	 * request host map
	 */
    public static String cnApiHost="https://api.cloud-cn.example";
    public static String comApiHost="https://api.cloud-intl.example";

    /**
     * Base for the two push requests only. It is a public mutable field, so push requests go to
     * whatever host it holds when createPushOpenRequest or createPushCloseRequest runs.
     */
    public static String pushBaseUrl="";
    // check appversion
    private static final String URL_CHECK_APP_VERSION = "/gateway?service=app-version.android";
    
    // get latest firmware
    private static final String URL_GET_LATEST_FIRMWARE = "/gateway?service=firmware.latest";

	public static int httpsPort=443;
	public static int httpPort=80;

    // authcode
    private static final String URL_GET_AUTHCODE = "/gateway";
    // resend actives email
    private static final String URL_POST_ACTIVATED_EMAIL = "/user/resend_activation_email";
    // sysSet set dev info
    private static final String URL_GET_MODIFYDEV = "/gateway";
    // userSet register_account
    private static final String URL_GET_REGISTER_ACCOUNT = "/gateway";
    // feeback mail
    private static final String URL_GET_FEEDBACK_SEND = "/gateway";
    //push
    private static final String URL_GET_PUSH_OPEN = "/gateway";
    /**
     * Like the other "/gateway" paths, push open and close share one endpoint; the form's
     * "service" parameter tells the server which action to run.
     */
    private static final String URL_GET_PUSH_CLOSE = "/gateway";
    //protocol url
    public static String protocolUrlChsCn ="https://www.cloud-cn.example/html/protocol/CHS.htm";
    public static String protocolUrlEnuCn ="https://www.cloud-cn.example/html/protocol/ENU.htm";
    /**
     * The Com pair mirrors the Cn pair above on the international host, with the same CHS and ENU
     * page names.
     */
    public static String protocolUrlChsCom="https://www.cloud-intl.example/html/protocol/CHS.htm";
    public static String protocolUrlEnuCom="https://www.cloud-intl.example/html/protocol/ENU.htm";

    /****************************************** request url  *************************************************/
    /**
     * get appversion url
     * @return
     */
    public static String getAppVersionUrl(){
        // openId and accessToken are read from AppState at the moment the URL is built. A URL kept
        // and reused later carries whatever session values were current then.
        String url = AppState.serverHost + URL_CHECK_APP_VERSION+"&clientId="+ "YOUR_CLIENT_ID"+"&openId="+AppState.openId
                +"&accessToken="+AppState.accessToken;
        // Logs only the host and path, so the query string carrying the access token does not
        // appear in the log.
        Logger.logInfo("APIURL", "get_app_version url = " + AppState.serverHost + URL_CHECK_APP_VERSION);
        return url;
    }
    /***
     * get_Firmware_Latest
     * @param userId
     * @param token
     * @param productId
     * @param devSysFirstE
     * @param devSysThirdE
     * @param devForthE
     * @param appSysFirstE
     * @param appSysThirdE
     * @param appForthE
     * @param appVer
     * @return
     */
    public static String getLatestFirmwareUrl(String userId, String token, String productId, int devSysFirstE, int devSysThirdE,
											  int devForthE, int appSysFirstE, int appSysThirdE, int appForthE, int appVer) {
        try {
            // Only productId is passed through URLEncoder; for example "IPC 100" becomes
            // "IPC+100". The int version parts become plain decimal digits, with a leading minus
            // if negative, so they need no encoding.
            String url = AppState.serverHost + URL_GET_LATEST_FIRMWARE+"&clientId="+"YOUR_CLIENT_ID"+"&openId="+userId
                    +"&accessToken="+token+"&machineTypeName="+ URLEncoder.encode(productId,"UTF-8")+"&sysVersion1="+devSysFirstE
                    +"&sysVersion3="+devSysThirdE+"&sysVersion4="+devForthE+"&appVersion1="+appSysFirstE+"&appVersion3="+appSysThirdE
                    +"&appVersion4="+appForthE+"&patchVersion="+appVer;
            return url;
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this branch is not expected to run. If it did,
            // callers would get an empty string rather than null.
            Logger.logError("APIURL", "get_Firmware_Latest,UnsupportedEncodingException=" + e.getMessage());
            return "";
        }
    }

    /**
     * get registerAccount request
     * @param context
     * @param userId
     * @param pwd
     * @param name
     * @param addr
     * @param phoneNo
     * @param zone
     * @return
     */
    public static HttpPost createRegisterRequest(Context context, String userId, String pwd, String name,
                                                 String addr, String phoneNo, Region zone) {
        // Runs first, before AppState.languageCode is read into the "language" field below.
        CommonUtils.setLanguage(context, zone);
        // set up parameter
        Logger.logInfo("APIURL", "get_registerAccount url = " + AppState.serverHost + URL_GET_REGISTER_ACCOUNT);
        // Capacity 9 matches the nine fields added below.
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(9);
        params.add(new BasicNameValuePair("service", "user.regist"));
        params.add(new BasicNameValuePair("version", "1.0.0.150109-PRD"));
        params.add(new BasicNameValuePair("username", userId));
        // The plain password is not put in the form; its MD5 digest is sent instead. The digest is
        // lower-cased with Locale.US so the result does not change with the device locale.
        String psw = Md5Util.md5(pwd).toLowerCase(Locale.US);
        params.add(new BasicNameValuePair("password", psw));
        params.add(new BasicNameValuePair("name", name));
        params.add(new BasicNameValuePair("address", addr));
        params.add(new BasicNameValuePair("phoneNo", phoneNo));
        params.add(new BasicNameValuePair("language", AppState.languageCode));
        // zone must not be null, because toString is called on it here and again for the "zone"
        // field.
        Logger.logInfo("APIURL", "zone = " + zone.toString());
        params.add(new BasicNameValuePair("zone", zone.toString()));
		UrlEncodedFormEntity entity = null;
	try {
        // UTF-8 is a charset every Java platform supports, so the catch is not expected to run. If
        // it did, entity would stay null when passed to setEntity.
        entity = new UrlEncodedFormEntity(params, "UTF-8");
    } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
    	}
		 // Posts to the shared gateway path; the "service" field of user.regist routes it on the
		 // server.
		 HttpPost request = new HttpPost(AppState.serverHost + URL_GET_REGISTER_ACCOUNT);
			request.setEntity(entity);
        return request;
    }

    /**
     * modifyDev request
     * @param deviceInfo
     * @param displayName
     * @return
     */
    public static HttpPost createModifyDeviceRequest(DeviceConfig deviceInfo, String displayName) {
        // Builds a user_ipc_setting_v2_0.update form from the stored DeviceConfig, with
        // displayName sent as additionalInfo.
        String url = AppState.serverHost + URL_GET_MODIFYDEV;
        Logger.logInfo("APIURL", "get_modifyDev url = " + url);

        // 12 is only the initial capacity; the list grows to hold the 21 fields added below.
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(12);
        params.add(new BasicNameValuePair("service", "user_ipc_setting_v2_0.update"));
        params.add(new BasicNameValuePair("version", "1.0.0.150109-PRD"));
        params.add(new BasicNameValuePair("clientId", "YOUR_CLIENT_ID"));
        params.add(new BasicNameValuePair("openId", AppState.openId));
        params.add(new BasicNameValuePair("accessToken", AppState.accessToken));
        params.add(new BasicNameValuePair("id", deviceInfo.getId()));
        params.add(new BasicNameValuePair("macAddr", deviceInfo.getMac()));
        params.add(new BasicNameValuePair("ipcUid", deviceInfo.getUid()));
        params.add(new BasicNameValuePair("ddns", deviceInfo.getDdns()));
        // Concatenating with "" turns the int ports into decimal strings; for example, a port of
        // 8080 is sent as "8080".
        params.add(new BasicNameValuePair("ddnsPort", "" + deviceInfo.getDdnsPort()));
        params.add(new BasicNameValuePair("ip", deviceInfo.getIp()));
        params.add(new BasicNameValuePair("ipPort", "" + deviceInfo.getHttpPort()));
        params.add(new BasicNameValuePair("ipMediaPort", "" + deviceInfo.getMediaPort()));
        // productType, deviceType and supportP2p are sent as fixed "0" values whatever deviceInfo
        // holds.
        params.add(new BasicNameValuePair("productType", "0"));
        params.add(new BasicNameValuePair("deviceType", "0"));
		params.add(new BasicNameValuePair("deviceName", deviceInfo.getDeviceName()));
        params.add(new BasicNameValuePair("supportP2p", "0"));
        params.add(new BasicNameValuePair("username", deviceInfo.getLoginName()));
        // The device login password is encrypted with DesCodeCipher before sending. The account
        // password in createRegisterRequest is MD5-hashed instead.
        params.add(new BasicNameValuePair("password", DesCodeCipher.encrypt(deviceInfo.getLoginPwd())));
        params.add(new BasicNameValuePair("additionalInfo", displayName));
        params.add(new BasicNameValuePair("hasusertag", ""+deviceInfo.getHasUserTag()));
		UrlEncodedFormEntity entity = null;

	try {
        entity = new UrlEncodedFormEntity(params, "UTF-8");
    	} catch (UnsupportedEncodingException e) {
        	e.printStackTrace();
    	}

        HttpPost request = new HttpPost(url);
        request.setEntity(entity);
        return request;
    }
    
	/**
     * modifyDev request
     * @param deviceInfo
     * @param displayName
     * @param newAdmin
     * @param newPwd
     * @return
     */
    public static HttpPost createModifyDeviceRequestWithCredentials(DeviceConfig deviceInfo, String displayName, String newAdmin, String newPwd) {
        // Same service, path and field list as createModifyDeviceRequest; only the two credential
        // fields differ.
        String url = AppState.serverHost + URL_GET_MODIFYDEV;
        Logger.logInfo("APIURL", "get_modifyDev url = " + url);

        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(12);
        params.add(new BasicNameValuePair("service", "user_ipc_setting_v2_0.update"));
        params.add(new BasicNameValuePair("version", "1.0.0.150109-PRD"));
        params.add(new BasicNameValuePair("clientId", "YOUR_CLIENT_ID"));
        params.add(new BasicNameValuePair("openId", AppState.openId));
        params.add(new BasicNameValuePair("accessToken", AppState.accessToken));
        params.add(new BasicNameValuePair("id", deviceInfo.getId()));
        params.add(new BasicNameValuePair("macAddr", deviceInfo.getMac()));
        params.add(new BasicNameValuePair("ipcUid", deviceInfo.getUid()));
        params.add(new BasicNameValuePair("ddns", deviceInfo.getDdns()));
        params.add(new BasicNameValuePair("ddnsPort", "" + deviceInfo.getDdnsPort()));
        params.add(new BasicNameValuePair("ip", deviceInfo.getIp()));
        params.add(new BasicNameValuePair("ipPort", "" + deviceInfo.getHttpPort()));
        params.add(new BasicNameValuePair("ipMediaPort", "" + deviceInfo.getMediaPort()));
        params.add(new BasicNameValuePair("productType", "0"));
        params.add(new BasicNameValuePair("deviceType", "0"));
        params.add(new BasicNameValuePair("deviceName", deviceInfo.getDeviceName()));
        params.add(new BasicNameValuePair("supportP2p", "0"));
        // Here username and password come from newAdmin and newPwd, with the password
        // DES-encrypted, in place of deviceInfo's stored login name and password.
        params.add(new BasicNameValuePair("username", newAdmin));
        params.add(new BasicNameValuePair("password", DesCodeCipher.encrypt(newPwd)));
        params.add(new BasicNameValuePair("additionalInfo", displayName));
        params.add(new BasicNameValuePair("hasusertag", ""+deviceInfo.getHasUserTag()));
        UrlEncodedFormEntity entity = null;

		try {
		    entity = new UrlEncodedFormEntity(params, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		    e.printStackTrace();
		}

        HttpPost request = new HttpPost(url);
        request.setEntity(entity);
        return request;
    }

    /**
     * get authcode request url
     * @param userId
     * @return
     */
    public static HttpPost createAuthCodeRequest(String userId) {
        // set up parameter
        String url = AppState.serverHost + URL_GET_AUTHCODE;
        Logger.logInfo("APIURL", "get_getAuthCode url = " + url);
        // 3 is a starting size only; four fields are added, and the list grows to fit.
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(3);
        // Asks the gateway for a password-reset code for the given username, with
        // AppState.languageCode sent as the language field.
        params.add(new BasicNameValuePair("service", "user.gen_resetpwd_code"));
        params.add(new BasicNameValuePair("version", "1.0.0.150109-PRD"));
        params.add(new BasicNameValuePair("language", AppState.languageCode));
        params.add(new BasicNameValuePair("username", userId));

        UrlEncodedFormEntity entity = null;
        try {
            entity = new UrlEncodedFormEntity(params, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpPost request = new HttpPost(url);
        request.setEntity(entity);
        request.toString();
        return request;
    }

    /**
     * resend actives email request url
     * @param userId
     * @return
     */
    public static HttpPost createResendActivationRequest(String userId, Region zone) {
        // set up parameter
        String url = AppState.serverHost + URL_POST_ACTIVATED_EMAIL;
        Logger.logInfo("APIURL", "resend_activation_email url = " + url);

        // Unlike the gateway requests, this one goes to its own path and carries no service,
        // version or session fields. It sends only the username, language and zone.
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(3);
        params.add(new BasicNameValuePair("username", userId));
        params.add(new BasicNameValuePair("language", AppState.languageCode));
        // zone must be non-null, since toString is called on it.
        params.add(new BasicNameValuePair("zone", zone.toString()));

        UrlEncodedFormEntity entity = null;
        try {
            entity = new UrlEncodedFormEntity(params, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpPost request = new HttpPost(url);
        request.setEntity(entity);
        return request;
    }

    /**
     * feeback mail request
     * @param title
     * @param conText
     * @param addr
     * @return
     */
    public static HttpPost createFeedbackRequest(String title, String conText, String addr) {
        // Unlike the other builders, this one catches any exception and falls through to return
        // null, so callers must check for null before sending.
        try {
            String url = AppState.serverHost + URL_GET_FEEDBACK_SEND;
            Logger.logInfo("APIURL", "get_feedback_send url = " + url);

            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("service", "feedback.send"));
            params.add(new BasicNameValuePair("accessToken", AppState.accessToken));
            params.add(new BasicNameValuePair("clientId", "YOUR_CLIENT_ID"));

            params.add(new BasicNameValuePair("openId", AppState.openId));
            // The recipient address is fixed; the user's own address goes in userEmail so the
            // reply can reach them.
            params.add(new BasicNameValuePair("emailAddr", "cloud@cloud-intl.example"));
            params.add(new BasicNameValuePair("userEmail", addr));
            params.add(new BasicNameValuePair("mailTitle", title));
            params.add(new BasicNameValuePair("mailConcept", conText));

            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
            HttpPost request = new HttpPost(url);
            request.setEntity(entity);
            return request;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * push/gateway?service=push.open打开推送
     */
    public static HttpPost createPushOpenRequest(String mac) {
           // Built on pushBaseUrl rather than AppState.serverHost. The four fields are the
           // push.open service, the user tag, the device MAC as ipcMac, and this phone's unique id
           // as deviceToken.
           String url=pushBaseUrl+URL_GET_PUSH_OPEN;
           Logger.logInfo("APIURL", "get_push_open url = " + url);

           List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(4);
           params.add(new BasicNameValuePair("service", "push.open"));
           params.add(new BasicNameValuePair("tag", AppState.userTag));
           params.add(new BasicNameValuePair("ipcMac", mac));
           params.add(new BasicNameValuePair("deviceToken", AppState.deviceUniqueId));

           UrlEncodedFormEntity entity = null;
           try {
               // Logs the whole parameter list, including the device token, before encoding, but
               // only when Logger's test-host flag is on.
               Logger.logInfo("APIURL", params.toString());
               entity = new UrlEncodedFormEntity(params, "UTF-8");
           } catch (UnsupportedEncodingException e) {
               e.printStackTrace();
           }
           HttpPost request = new HttpPost(url);
           request.setEntity(entity);
           return request;
     
    }
    /**
     * push.close 关闭推送
     */
    public static HttpPost createPushCloseRequest(String mac) {
        // Mirrors createPushOpenRequest with service push.close and the same four fields, so a
        // close undoes an open for the same tag, MAC and device token.
        String url=pushBaseUrl+URL_GET_PUSH_CLOSE;
        Logger.logInfo("APIURL", "get_push_close url = " + url);

        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(4);
        params.add(new BasicNameValuePair("service", "push.close"));
        params.add(new BasicNameValuePair("tag", AppState.userTag));
        params.add(new BasicNameValuePair("ipcMac", mac));
        params.add(new BasicNameValuePair("deviceToken", AppState.deviceUniqueId));

        UrlEncodedFormEntity entity = null;
        try {
            entity = new UrlEncodedFormEntity(params, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpPost request = new HttpPost(url);
        request.setEntity(entity);
        return request;
    }


    /**************************************************  request url [end] *************************/
}
