package com.cytavel.userbundle.business.setting.messagesetting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.cytavel.router.HelloUriCallback;
import com.cytavel.router.HelloUriHandler;
import com.cytavel.router.HelloUriRequest;

/**
 * Routed at /user/message/settings (behind the login interceptor): opens the message notification
 * settings page.
 */
public class MessageSettingHandler extends HelloUriHandler {

    @Override
    public boolean shouldHandle(@NonNull HelloUriRequest helloUriRequest) {
        return true;
    }

    @Override
    public void handleInternal(@NonNull HelloUriRequest helloUriRequest, @NonNull HelloUriCallback helloUriCallback) {
        Context context = helloUriRequest.getContext();
        if (context instanceof Activity) {
            MessageNotificationSettingActivityV2.start((Activity) context, null);
        } else {
            context.startActivity(new Intent(context, MessageNotificationSettingActivityV2.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        helloUriCallback.onComplete(200);
    }
}
