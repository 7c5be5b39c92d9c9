package com.cytavel.push.dispatcher;

import android.content.Context;
import android.content.Intent;

import com.cytavel.push.constant.PushConstant;

/**
 * <p>Title: PushDispatcher</p>
 * <p>Description: 把推送事件广播给本应用内的接收者(只发给本包，接收方须持有 INNER_RECEIVER 权限)</p>
 */
public class PushDispatcher {

    /** com.syvoro.easybike 用 com.cytavel 前缀，其他包用自己的包名 */
    public static String getInnerReceiverPermission(Context context) {
        String packageName = context.getPackageName();
        if ("com.syvoro.easybike".equals(packageName)) {
            return "com.cytavel.permission.INNER_RECEIVER";
        }
        return packageName + ".permission.INNER_RECEIVER";
    }

    /**
     * 通知被点击：extras 为推送的附加数据，pushName 为推送来源
     */
    public static void dispatchNotificationOpened(Context context, String extras, String pushName) {
        Intent intent = new Intent(PushConstant.ACTION_NOTIFICATION_OPENED);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushConstant.EXTRA_NOTIFICATION_MSG, extras);
        intent.putExtra(PushConstant.EXTRA_PUSH_TYPE, pushName);
        context.sendBroadcast(intent, getInnerReceiverPermission(context));
    }
}
