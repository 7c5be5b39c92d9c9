package com.cytavel.push.register;

import cn.jpush.android.api.JPushInterface;

import com.cytavel.push.PushApp;

import java.util.Set;

/**
 * <p>Title: PushRegister</p>
 * <p>Description: 以 clientId 为别名注册推送，设置推送标签；须在 PushApp.init 之后调用</p>
 */
public class PushRegister {

    private static int sequence;

    public static void register(String clientId) {
        JPushInterface.setAlias(PushApp.getApplication(), ++sequence, clientId);
    }

    public static void setTags(Set<String> tags) {
        JPushInterface.setTags(PushApp.getApplication(), ++sequence, tags);
    }
}
