package com.cytavel.push;

import android.content.Context;

import com.cytavel.bundlelibrary.util.ClientIdUtils;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.BasePointUbtEvent;

import java.util.HashMap;

/**
 * <p>Title: PushUbtUtil</p>
 * <p>Description: 推送埋点：事件带上本机 clientid</p>
 */
public class PushUbtUtil {

    public static void trackEvent(Context context, String eventName, HashMap<String, String> properties) {
        BasePointUbtEvent event = new BasePointUbtEvent(eventName, "platform");
        event.addProperty("clientid", ClientIdUtils.getClientId(context));
        if (properties != null) {
            event.addBusinessInfo(properties);
        }
        HiUBT.getInstance().track(event);
    }
}
