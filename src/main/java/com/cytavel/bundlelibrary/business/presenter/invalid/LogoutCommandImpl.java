/*
 * Logs the user out in run(). It clears the user and login records and the network login state,
 * then starts a cache-clearing command. When a callback exists, it posts onLogoutFinish through
 * the inherited handler.
 */
package com.cytavel.bundlelibrary.business.presenter.invalid;

import android.content.Context;

import com.cytavel.corebundle.net.CKNetworkingHelper;
import com.cytavel.corebundle.net.command.impl.AbstractIOCommand;
import com.cytavel.dbbundle.accessor.DBAccessor;

public class LogoutCommandImpl extends AbstractIOCommand implements LogoutCommand {

    public Callback callback;

    public LogoutCommandImpl(Context context, Callback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    public void run() {

        DBAccessor.getInstance().getUserDatabase().clearUserInfo();

        DBAccessor.getInstance().getUserDatabase().clearLoginInfo();

        CKNetworkingHelper.clearLoginState(context);

        //清除缓存
        new ClearCacheCommandImpl(context, null).execute();

        if (callback != null) {

            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onLogoutFinish();
                }
            });
        }
    }
}
