/*
 * Handles a tap on a pushed notification, then closes itself. On creation it reads the push
 * payload as JSON, taken from the intent's data URI or else from the JMessageExtra extra. It
 * passes the extras and a source label to PushDispatcher, reports the open to JPush with the
 * message id and rom type, and logs two click tracking events. A missing payload or any exception
 * becomes an apmError_android_push event through reportOpenError instead of propagating. The
 * lifecycle overrides only wrap their super calls with page and launch tracing.
 */
package com.cytavel.push.jpush.channel;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.efs.sdk.launch.LaunchManager;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.bundlelibrary.util.ClientIdUtils;
import com.cytavel.hellobikeatlas.R;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.BasePointUbtEvent;
import com.cytavel.push.PushUbtUtil;
import com.cytavel.push.dispatcher.PushDispatcher;
import com.umeng.pagesdk.PageManger;

import java.util.HashMap;

import org.json.JSONObject;

public class HMSNotificationActivity extends Activity {

    // 推送数据中的字段名
    private static final String MSG_ID_KEY = "msg_id";
    /**
     * rom_type is read with optInt and narrowed to a byte, and that one value both picks the label
     * in toPushName and goes to JPushInterface.reportNotificationOpened.
     */
    private static final String ROM_TYPE_KEY = "rom_type";
    private static final String TITLE_KEY = "n_title";
    private static final String CONTENT_KEY = "n_content";
    /**
     * n_extras is read with optString, so a JSON object stored there reaches the dispatcher as its
     * string form, and a missing key gives an empty string.
     */
    private static final String EXTRAS_KEY = "n_extras";

    // 由rom_type得到推送来源名称
    private String toPushName(byte romType) {
        // Codes 1 to 5 give the JPush label for the vendor whose *_TYPE constant has that number,
        // and 6 gives a separate OPPO label. Any other value, including 0 from a missing rom_type,
        // falls to the JPUSH label.
        String pushName;
        switch (romType) {
            case 1:
                pushName = "极光推送-XIAOMI";
                break;
            case 2:
                pushName = "极光推送-HUAWEI";
                break;
            case 3:
                pushName = "极光推送-MEIZU";
                break;
            case 4:
                pushName = "极光推送-OPPO";
                break;
            case 5:
                pushName = "极光推送-VIVO";
                break;
            case 6:
                pushName = "OPPO推送";
                break;
            default:
                pushName = "极光推送-JPUSH";
                break;
        }
        return pushName;
    }

    /**
     * Every path ends in the finally block's finish(), including the early return for a missing
     * payload and the catch, so the activity closes right after handling the intent.
     */
    private void handleOpenIntent() {
        try {
            // 读取推送数据
            String jsonString = null;
            // The data URI takes priority; the JMessageExtra extra is read only when there is no
            // URI or its string is empty.
            if (getIntent().getData() != null) {
                jsonString = getIntent().getData().toString();
            }
            if (TextUtils.isEmpty(jsonString) && getIntent().getExtras() != null) {
                Bundle bundle = getIntent().getExtras();
                jsonString = bundle.getString("JMessageExtra");
            }
            // With no payload the error event gets neither pushDataReceive nor exceptionDes, only
            // funcName and the client id if one exists.
            if (TextUtils.isEmpty(jsonString)) {
                // 没有推送数据
                reportOpenError("handleOpenClick", jsonString, null);
                return;
            }

            // A payload that is not valid JSON throws here and lands in the catch, which reports
            // the exception message but not the raw payload.
            JSONObject jsonObject = new JSONObject(jsonString);

            // 提取字段
            String messageId = jsonObject.optString(MSG_ID_KEY);
            String extraData = jsonObject.optString(EXTRAS_KEY);
            // The byte cast keeps only the low 8 bits, so a rom_type of 258 becomes 2 and is
            // labelled as the HUAWEI source.
            byte pushType = (byte) jsonObject.optInt(ROM_TYPE_KEY);

            // 唤起打开通知事件和上报
            PushDispatcher.dispatchNotificationOpened(
                    this,
                    extraData,
                    toPushName(pushType));
            // 上报多种品牌的极光推送打开结果
            JPushInterface.reportNotificationOpened(this, messageId, pushType);
            // messageId is an empty string when msg_id is absent, and that value is still sent in
            // both tracking maps.
            HashMap<String,String> vt = new HashMap<>();
            vt.put("msgId",messageId);
            UbtUtil.addClickBtn("screen_opening", "app_jpush_click", "platform", vt);
            // 用户推送信息点击上报
            HashMap<String, String> pushMessageMap = new HashMap<>();
            pushMessageMap.put("message_id", messageId);
            PushUbtUtil.trackEvent(this, "user_push_click", pushMessageMap);
        } catch (Exception e) {
            reportOpenError("handleOpenClick", null, e.getMessage());
        }finally {
            finish();
        }
    }

    /**
     * 上报推送处理错误
     */
    private void reportOpenError(String funcName, String pushDataReceive, String exceptionDes) {
        // Each property is added only when its value is non-empty, so a null argument just leaves
        // that property out. Any failure while building or sending the event is swallowed, so
        // reporting cannot throw out of handleOpenIntent's catch or early return.
        try {
            String cid = ClientIdUtils.getClientId(this);
            BasePointUbtEvent event = new BasePointUbtEvent("apmError_android_push", "platform");
            if (!TextUtils.isEmpty(pushDataReceive)) {
                event.addProperty("pushDataReceive", pushDataReceive);
            }
            if (!TextUtils.isEmpty(cid)) {
                event.addProperty("clientid", cid);
            }
            if (!TextUtils.isEmpty(exceptionDes)) {
                event.addProperty("exceptionDes", exceptionDes);
            }
            if (!TextUtils.isEmpty(funcName)) {
                event.addProperty("funcName", funcName);
            }
            HiUBT.getInstance().track(event);
        } catch (Exception ignored) {
        }
    }

    //region 生命周期处理
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The page trace brackets super.onCreate and the whole open handling, so the measured span
        // includes dispatch and reporting. finish() has already been requested when the end trace
        // runs.
        LaunchManager.onTracePage(this, "page_onCreate", true);
        PageManger.onTracePageBegin(this, "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_activity_hmsnotification);
        handleOpenIntent();
        PageManger.onTracePageEnd(this, "onCreate", true);
    }

    @Override
    protected void onPause() {
        // Each PageManger begin/end pair wraps only the super call of its lifecycle method.
        PageManger.onTracePageBegin(this, "onPause", true);
        super.onPause();
        PageManger.onTracePageEnd(this, "onPause", true);
    }

    @Override
    protected void onRestart() {
        // onRestart and onStop only send a launch trace before calling super.
        LaunchManager.onTracePage(this, "page_onReStart", true);
        super.onRestart();
    }

    @Override
    protected void onResume() {
        PageManger.onTracePageBegin(this, "onResume", true);
        super.onResume();
        PageManger.onTracePageEnd(this, "onResume", true);
        // The launch trace here passes false, unlike the other LaunchManager calls in this class,
        // and runs after the page trace ends.
        LaunchManager.onTracePage(this, "page_onResume", false);
    }

    @Override
    protected void onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true);
        PageManger.onTracePageBegin(this, "onStart", true);
        super.onStart();
        PageManger.onTracePageEnd(this,"onStart",true);
    }

    @Override
    protected void onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true);
        super.onStop();
    }
    //endregion
}
