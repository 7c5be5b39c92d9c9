/*
 * Initializes push messaging on one shared instance. It registers a set of push channels under the
 * "OP" key, initializes the push library, and reports to two analytics services how long that took
 * and whether notifications are enabled. It then sets up the global TCP message receiver. Binding
 * the tag and alias is a separate public call.
 */
package com.cytavel.atlas.application.task.asyn;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.cytavel.atlas.business.push.PushInit;
import com.cytavel.atlas.utils.NotificationUtils;
import com.cytavel.bundlelibrary.util.ClientIdUtils;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.BasePointUbtEvent;
import com.cytavel.messagekit.view.HLMessagePusher;
import com.cytavel.push.config.PushChannelConfig;
import com.cytavel.push.model.PushChannelInfo;
import com.cytavel.push.model.PushChannelPair;
import com.cytavel.startup.task.Task;
import com.cytavel.startup.util.TaskUbtBean;
import com.cytavel.startup.util.TaskUbtList;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class PushTask extends Task {
    static final String TAG = "PushTask,";

    public static boolean isClientIdReady = false;
    /**
     * 是否Init了极光
     */
    private boolean isJPushInit;

    /**
     * Private so that the only instance is the one built by InstanceHolder.
     */
    private PushTask() {
    }

    /**
     * Returns the same instance on every call; the instance is built when the holder class is
     * first used.
     */
    public static PushTask create() {
        return InstanceHolder.instance;
    }

    /**
     * Sends two events, each to both Umeng and HiUBT: the init duration in milliseconds, and the
     * notification permission as "open" or "close". It also records the duration in the startup
     * task list. Any exception is caught and printed, so analytics failures never reach initPush.
     */
    private void TrackEvent(long duration) {
        try {
            // Both the client id lookup and the permission check need a context, so nothing is
            // sent without one.
            if (mContext == null) {
                return;
            }
            HashMap<String, String> map = new HashMap<>();
            map.put("client_id", ClientIdUtils.getClientId(mContext));
            map.put("duration", String.valueOf(duration));
            MobclickAgent.onEvent(mContext, "user_push_init_duration", map);
            BasePointUbtEvent event = new BasePointUbtEvent("user_push_init_duration", "platform");
            event.putBusinessInfo(map);
            HiUBT.getInstance().track(event);

            boolean enable = NotificationUtils.isNotificationEnabled(mContext);
            // A fresh map keeps the duration out of the permission event, so the second event
            // carries only client_id and status.
            map = new HashMap<>();
            map.put("client_id", ClientIdUtils.getClientId(mContext));
            map.put("status", enable ? "open" : "close");
            MobclickAgent.onEvent(mContext, "user_push_authority_status", map);
            BasePointUbtEvent event2 = new BasePointUbtEvent("user_push_authority_status", "platform");
            event2.putBusinessInfo(map);
            HiUBT.getInstance().track(event2);

            TaskUbtList.getInstance().addTaskUbt("PushTask", String.valueOf(duration),
                    TaskUbtBean.TASK_PHASE_HOMEPAGE_START, "task");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initOPPOChannel() {

        // Seven channels, each using the same string as its name and its id, are grouped under one
        // pair key and added to the shared channel config.
        ArrayList<PushChannelInfo> list = new ArrayList<>();
        list.add(new PushChannelInfo.Builder()
                .channelName("hello_im_oppo")
                .channelId("hello_im_oppo")
                .build());
        list.add(new PushChannelInfo.Builder()
                .channelName("hello_trade_remind_oppo")
                .channelId("hello_trade_remind_oppo")
                .build());
        list.add(new PushChannelInfo.Builder()
                .channelName("hello_account_dynamics_oppo")
                .channelId("hello_account_dynamics_oppo")
                .build());
        list.add(new PushChannelInfo.Builder()
                .channelName("hello_operate_activity_oppo")
                .channelId("hello_operate_activity_oppo")
                .build());
        list.add(new PushChannelInfo.Builder()
                .channelName("hello_content_recommend_oppo")
                .channelId("hello_content_recommend_oppo")
                .build());
        list.add(new PushChannelInfo.Builder()
                .channelName("hello_iot_device_state_oppo")
                .channelId("hello_iot_device_state_oppo")
                .build());
        list.add(new PushChannelInfo.Builder()
                .channelName("hello_subscription_oppo")
                .channelId("hello_subscription_oppo")
                .build());

        PushChannelPair pushChannelPair = new PushChannelPair("OP", list);

        PushChannelConfig.getInstance().addChannelPair(pushChannelPair);
    }

    private void initPush() {
        // On the shared instance, this flag makes repeated run calls no-ops.
        if (!isJPushInit) {
            long s = System.currentTimeMillis();
            // Channels are registered before the push library is initialized.
            initPushChannelConfig();
            PushInit.getInstance().init(mContext);

            JPushInterface.setDebugMode(true);

            isJPushInit = true;
            // The measured span covers channel config, push init and the debug-mode call, but not
            // the TCP receiver setup. For example, a start of 1000 ms and an end of 1150 ms
            // reports 150.
            TrackEvent(System.currentTimeMillis() - s);
            HLMessagePusher.getInstance().setupGlobalTCPMessageReceiver(mContext);
        }
    }

    /**
     * 配置推送渠道
     */
    private void initPushChannelConfig() {
        initOPPOChannel();
    }

    @Override
    public void run() {
        initPush();
    }

    /**
     * 设置推送标签和别名
     */
    public void setJPushTagAndAlias() {
        // Clears any previous tag and alias before applying new ones, using the task's mContext
        // cast to Context.
        PushInit manager = PushInit.getInstance();
        manager.resetTagAndAlias();
        manager.setTagAndAlias((Context) mContext);
    }

    /**
     * The JVM initializes this class once, on its first use in create, which gives lazy one-time
     * construction.
     */
    static class InstanceHolder {
        static PushTask instance = new PushTask();
    }
}
