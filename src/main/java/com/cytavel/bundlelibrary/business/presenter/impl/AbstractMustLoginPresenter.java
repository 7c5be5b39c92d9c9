/*
 * Handles a missing login or an invalid token for presenters. It shows the error when there is a
 * view and runs a logout command that clears the stored login data. When the logout finishes, it
 * hides the loading view and starts the login screen by class name.
 */
package com.cytavel.bundlelibrary.business.presenter.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cytavel.bundlelibrary.business.command.inter.MustLoginCommand;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommand;
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommandImpl;
import com.cytavel.hellobikeatlas.R;
import com.cytavel.networking.http.core.callback.NotLoginCallback;

public class AbstractMustLoginPresenter extends AbstractPresenter implements
        MustLoginCommand.Callback,
        LogoutCommand.Callback,
        NotLoginCallback {


    public AbstractMustLoginPresenter(Context context, ErrorMessageView errorMessageView) {
        super(context, errorMessageView);
    }


    /**
     * The check of whether a chat of the given business type can't be used has passed: the
     * loading view it showed goes away. Chat presenters run the check and call this at its end.
     */
    public void checkChatUnable(int businessType) {
        hideLoadingView();
    }

    @Override
    public final void notLoginOrTokenInvalid() {
        // Final, so every entry goes through notLoginOrTokenInvalidError, which subclasses may
        // override instead.
        notLoginOrTokenInvalidError();
    }

    @Override
    public void notLoginOrTokenInvalidError() {

        // Without an error view only the message is skipped; the logout still runs.
        if (errorMessageView != null)
            errorMessageView.showError(getString(R.string.str_please_login));
        new LogoutCommandImpl(context, this).execute();
    }

    @Override
    public void onLogoutFinish() {

        hideLoadingView();

        Intent intent = new Intent();
        intent.setClassName(context, "com.cytavel.userbundle.business.login.LoginActivity");
        intent.putExtra("isFromTokenInValid", true);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK. An
        // Activity context launches into its own task.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);

    }
}
