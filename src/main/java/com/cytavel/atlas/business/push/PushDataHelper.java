/*
 * Reports push notifications to analytics. Exposure takes a message id, given directly or parsed
 * from the push JSON, and records a UBT module-expose event with that id. A click records a UBT
 * click event with the id. When the nested metric info carries a notify service with both an
 * action and a user guid, the click also sends that pair to the push-click API. Parse failures in
 * the JSON entry points are swallowed.
 */
package com.cytavel.atlas.business.push;

import android.content.Context;
import android.text.TextUtils;

import com.cytavel.atlas.business.push.model.PushService;
import com.cytavel.atlas.business.push.model.api.NotifyServiceApi;
import com.cytavel.atlas.business.push.model.entity.MetricInfoEntity;
import com.cytavel.atlas.business.push.model.entity.NotifyService;
import com.cytavel.atlas.business.push.model.entity.PushExtra;
import com.cytavel.atlas.net.AppNetClient;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.publicbundle.utils.JsonUtils;

import java.util.HashMap;

public class PushDataHelper {

    /**
     * 通知曝光上报
     *
     * @param context 上下文
     * @param msgId   消息id
     */
    public static void reportPushExposure(Context context, String msgId) {
        // A null or empty message id reports nothing.
        if (!TextUtils.isEmpty(msgId)) {
            trackPushExposure(msgId);
        }
    }

    /**
     * 通知曝光上报 - JSON字符串版本
     *
     * @param context  上下文
     * @param pushData 推送消息的JSON字符串
     */
    public static void reportPushExposureFromJson(Context context, String pushData) {
        try {
            PushExtra pushExtra = JsonUtils.fromJson(pushData, PushExtra.class);
            if (pushExtra != null) {
                String msgId = pushExtra.getMsg_id();
                if (!TextUtils.isEmpty(msgId)) {
                    trackPushExposure(msgId);
                }
            }
        } catch (Exception e) {
            // 解析失败时静默处理
        }
    }

    /**
     * 通知点击上报
     *
     * @param context  上下文
     * @param pushData 推送消息的JSON字符串
     */
    public static void reportPushClick(Context context, String pushData) {
        try {
            PushExtra pushExtra = JsonUtils.fromJson(pushData, PushExtra.class);
            if (pushExtra != null) {
                String msgId = pushExtra.getMsg_id();
                // The click event and the metric handling below are independent: a payload without
                // msg_id can still trigger the push-click API.
                if (!TextUtils.isEmpty(msgId)) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("msgid", msgId);
                    UbtUtil.addClickBtn("screen_opening",
                                          "app_push",
                                          "platform",
                                          params);
                }

                // metric_info is itself a JSON string inside the payload, so it is parsed a second
                // time. The click event above is already recorded if this parse fails.
                MetricInfoEntity metricInfo = JsonUtils.fromJson(pushExtra.getMetric_info(), MetricInfoEntity.class);
                if (metricInfo != null) {
                    NotifyService notifyService = metricInfo.getNotifyService();
                    // The API is called only when both the action and the user guid are non-empty.
                    if (notifyService != null && !TextUtils.isEmpty(notifyService.getAction()) && !TextUtils.isEmpty(notifyService.getUserGuid())) {
                        NotifyServiceApi notifyServiceApi = new NotifyServiceApi();
                        notifyServiceApi.setUserGuid(notifyService.getUserGuid());
                        notifyServiceApi.setAction(notifyService.getAction());
                        // Subscribed with an empty ApiObserver, so the response is not used here.
                        AppNetClient.INSTANCE.createService(PushService.class).pushClickApi(notifyServiceApi).subscribe(new ApiObserver<Object>() {
                        });
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public static void trackPushExposure(String msgId) {
        HashMap<String, String> params = new HashMap<>();
        // Uses the same "msgid" key as the click event, so exposures and clicks carry matching
        // ids.
        params.put("msgid", msgId);
        UbtUtil.addModelExposeEvent("platform",
                                      "screen_opening",
                                      "app_push",
                                      "app_push",
                                      params);
    }

}
