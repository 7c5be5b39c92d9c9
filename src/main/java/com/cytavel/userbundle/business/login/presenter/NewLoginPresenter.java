package com.cytavel.userbundle.business.login.presenter;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.cytavel.bundlelibrary.business.presenter.common.BaseView;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;
import com.cytavel.userbundle.business.login.check.ILoginCheck;
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy;

/**
 * The login screen's presenter: picks the login strategy, runs the third-party logins and
 * handles the screen's intents.
 */
public interface NewLoginPresenter extends BasePresenter {

    void selectLoginStrategy(LoginStrategy loginStrategy);

    void switchLoginStrategy(LoginStrategy targetLoginStrategy);

    void applyLoginStrategy(LoginStrategy loginStrategy);

    void startQuickLogin(boolean isIcon);

    void startWeChatLogin(boolean isWeChatEasyLogin);

    void startAliLogin(boolean isAlEasyLogin);

    void handleIntent(Intent intent);

    void onNewIntent(Intent intent);

    void handleExternalAuthResult(String intentUri);

    void onBackPressed();

    void finishToHome();

    interface View extends ILoginCheck.View, LoadingView, ErrorMessageView, BaseView {

        /** How the screen was opened (the "loginType" extra), "" by default. */
        String getLoginType();

        void showMessage(String message);

        /** Shows the fragment of this class in the screen's container. */
        Fragment loadFragment(Class<? extends Fragment> fragmentClass);

        FragmentManager getSupportFragmentManager();

        /** The fragment of this class that loadFragment added, or null. */
        default Fragment findFragment(Class<? extends Fragment> fragmentClass) {
            return getSupportFragmentManager().findFragmentByTag(fragmentClass.getCanonicalName());
        }
    }
}
