/*
 * Declares what the settings screen needs from its presenter: opening license, contact, about,
 * push and common address pages, logging out, checking for updates, clearing the cache, reporting
 * message settings, refreshing login state and storing the voice prompt choice. The nested View
 * receives the login state and version text, along with shared messages, alerts and loading
 * indicators.
 */
package com.cytavel.hitch.homepage.me.setting.presenter;

import com.cytavel.bundlelibrary.business.presenter.common.CustomerAlertView;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.MessageView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;
import com.cytavel.userbundle.business.setting.messagesetting.model.CapsuleMessageSettingsModel;

import java.util.ArrayList;

public interface SettingPresenter extends BasePresenter {
    void openLicense();
    void openContactUs();
    void openAboutUs();
    void openCustomPush();
    void logout();
    void checkAppUpdate();
    void clearCache();
    /**
     * The list of capsule settings is sent to the server in a single report.
     */
    void reportMessageSettings(ArrayList<CapsuleMessageSettingsModel> capsuleMessageSettingsModels);
    void openCommonAddress();
    void refreshLoginState();
    void setVoicePrompt(boolean isOpen);
    interface View extends MessageView, ErrorMessageView, CustomerAlertView, LoadingMessageView, LoadingView {
        void showLoginState(boolean isLogin);
        void showAppVersion(String version);
    }
}
