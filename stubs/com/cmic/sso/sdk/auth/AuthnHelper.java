// Stand-in for the China Mobile one-tap login SDK (com.cmic.sso, not served). Carrier sign-in is not
// rebuilt: there is no carrier gateway here, so the phone number and login token lookups answer a
// failure result; getNetworkType reads the SIM's operator the way the SDK reports it.
package com.cmic.sso.sdk.auth;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthnHelper {

    /** The result code of a lookup that could not reach the carrier gateway. */
    public static final String CODE_NO_GATEWAY = "200022";

    private static AuthnHelper instance;

    private AuthnHelper() {
    }

    public static synchronized AuthnHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AuthnHelper();
        }
        return instance;
    }

    /** operatortype: "1" China Mobile, "2" China Unicom, "3" China Telecom, "0" none or other. */
    public JSONObject getNetworkType(Context context) {
        String operator = "";
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony != null && telephony.getSimOperator() != null) {
            operator = telephony.getSimOperator();
        }
        String type = "0";
        if (operator.matches("4600[0247]")) {
            type = "1";
        } else if (operator.matches("4600[169]")) {
            type = "2";
        } else if (operator.matches("4600[35]|46011")) {
            type = "3";
        }
        JSONObject result = new JSONObject();
        try {
            result.put("operatortype", type);
        } catch (JSONException e) {
            // put with a String key never fails
        }
        return result;
    }

    public void getPhoneInfo(String appId, String appKey, TokenListener listener) {
        listener.onGetTokenComplete(noGateway());
    }

    public void loginAuth(String appId, String appKey, TokenListener listener) {
        listener.onGetTokenComplete(noGateway());
    }

    private static JSONObject noGateway() {
        JSONObject result = new JSONObject();
        try {
            result.put("resultCode", CODE_NO_GATEWAY);
            result.put("desc", "carrier gateway not reachable");
        } catch (JSONException e) {
            // put with a String key never fails
        }
        return result;
    }
}
