package com.cytavel.bundlelibrary.business.command.model.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cytavel.bundlelibrary.business.command.MustLoginApiCallback;
import com.cytavel.corebundle.net.command.inter.ApiCallback;
import com.cytavel.corebundle.net.command.inter.ICommand;
import com.cytavel.corebundle.net.model.api.ApiRequest;
import com.cytavel.dbbundle.accessor.DBAccessor;

/**
 * An API request of a logged-in user: it carries the stored user token. With no token nothing is
 * sent and the callback hears notLoginOrTokenInvalidError; so it does when the server answers
 * {@link #CODE_TOKEN_INVALID}.
 */
public abstract class MustLoginApiRequest<Result> extends ApiRequest<Result> {

    /** The server's code for a missing or invalid login token. */
    public static final int CODE_TOKEN_INVALID = 103;

    private String token = DBAccessor.getInstance().getUserDBAccessor().getUserToken();

    public MustLoginApiRequest(String action, String apiUrl) {
        super(action, apiUrl);
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public ICommand buildCmd(Context context, boolean isCheckData, MustLoginApiCallback<Result> callback) {
        if (TextUtils.isEmpty(token)) {
            return new ICommand() {
                @Override
                public void execute() {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        if (!callback.isDestroy()) {
                            callback.notLoginOrTokenInvalidError();
                        }
                    });
                }

                @Override
                public void start() {
                    execute();
                }
            };
        }
        return buildCmd(context, isCheckData, new ApiCallback<Result>() {
            @Override
            public void onSuccess(Result data) {
                callback.onApiSuccess(data);
            }

            @Override
            public void onFailed(int errCode, String msg) {
                if (errCode == CODE_TOKEN_INVALID) {
                    callback.notLoginOrTokenInvalidError();
                } else {
                    callback.onFailed(errCode, msg);
                }
            }

            @Override
            public boolean isDestroy() {
                return callback.isDestroy();
            }

            @Override
            public void onCanceled() {
                callback.onCanceled();
            }
        });
    }
}
