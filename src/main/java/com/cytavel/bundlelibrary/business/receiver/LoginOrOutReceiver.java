/*
 * Forwards the login and logout broadcast actions to one listener, matching them without regard to
 * case; other actions are ignored.
 */
package com.cytavel.bundlelibrary.business.receiver;

import android.content.Context;
import android.content.Intent;

public class LoginOrOutReceiver extends BaseReceiver {

    public static final String ACTION_LOGIN = "com.cytavel.login.action";
    public static final String ACTION_LOGOUT = "com.cytavel.logout.action";

    /**
     * Has to be set before a matching broadcast arrives, because onReceive calls it directly.
     */
    private OnLoginOrOutListener onLoginOrOutListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Calling equalsIgnoreCase on the constant means a null action matches neither branch.
        if (ACTION_LOGIN.equalsIgnoreCase(intent.getAction())) {
            onLoginOrOutListener.onLoginSuccess();
        } else if (ACTION_LOGOUT.equalsIgnoreCase(intent.getAction())) {
            onLoginOrOutListener.onLogoutSuccess();
        }
    }

    public void setOnLoginOrOutListener(OnLoginOrOutListener listener) {
        this.onLoginOrOutListener = listener;
    }

    public interface OnLoginOrOutListener {

        public void onLoginSuccess();

        public void onLogoutSuccess();
    }
}
