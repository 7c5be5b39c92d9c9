package com.cytavel.push;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import cn.jpush.android.api.JPushInterface;

import com.cytavel.push.config.PushChannelConfig;
import com.cytavel.push.constant.PushConstant;
import com.cytavel.push.model.PushChannelInfo;
import com.cytavel.push.model.PushChannelPair;

/**
 * <p>Title: PushApp</p>
 * <p>Description: 推送初始化：启动推送 SDK，创建通知渠道(默认渠道，及本机厂商平台在 PushChannelConfig 中的渠道)</p>
 */
public class PushApp {

    private static Application application;

    public static void init(Application app) {
        application = app;
        JPushInterface.init(app);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = app.getSystemService(NotificationManager.class);
            manager.createNotificationChannel(new NotificationChannel(PushConstant.CHANNEL_ID_NOTIFY,
                    PushConstant.CHANNEL_NAME_CUSTOM, NotificationManager.IMPORTANCE_HIGH));
            for (PushChannelPair pair : PushChannelConfig.getInstance().getChannelPairs()) {
                if (!pair.getPlatform().equals(getPlatform())) {
                    continue;
                }
                for (PushChannelInfo info : pair.getChannels()) {
                    manager.createNotificationChannel(new NotificationChannel(info.getChannelId(),
                            info.getChannelName(), NotificationManager.IMPORTANCE_DEFAULT));
                }
            }
        }
    }

    public static void setDebug(boolean debug) {
        JPushInterface.setDebugMode(debug);
    }

    public static Application getApplication() {
        return application;
    }

    /** 本机的厂商平台标志(PushConstant 的 XM/HW/MZ/OP/VI)，其他厂商为 DEFAULT */
    public static String getPlatform() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        switch (manufacturer) {
            case "xiaomi":
                return PushConstant.XIAOMI_PLATFORM;
            case "huawei":
                return PushConstant.HUAWEI_PLATFORM;
            case "meizu":
                return PushConstant.MEIZU_PLATFORM;
            case "oppo":
                return PushConstant.OPPO_PLATFORM;
            case "vivo":
                return PushConstant.VIVO_PLATFORM;
            default:
                return PushConstant.DEFAULT_PLATFORM;
        }
    }
}
