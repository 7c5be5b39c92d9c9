package com.cytavel.userbundle.business.setting.presenter;

import com.cytavel.bundlelibrary.business.presenter.common.CustomerAlertView;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.MessageView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;
import com.cytavel.userbundle.business.setting.messagesetting.model.CapsuleMessageSettingsModel;

import java.util.ArrayList;

/**
 * Presenter for the settings screen. It covers navigation, the push switch, message settings,
 * cache clearing, logout and the policy pages.
 */
public interface SettingPresenter extends BasePresenter {


    /**
     * The view combines the message, error, alert and loading views so the presenter can report
     * through any of them.
     */
    interface View extends MessageView, ErrorMessageView, CustomerAlertView,LoadingMessageView,LoadingView {
        void showToast(String msg);
        /**
         * Only updates the displayed switch state. Changing the push setting itself goes through
         * setPushEnabled.
         */
        void setSwitchChecked(boolean pushEnabled);
    }

    /**
     * 打开绑定信息页面
     */
    void openAccountSecurity();

    /**
     * 打开账号登录详情 or 设备管理页面
     */
    void openAccountLogin();

    /**
     * 打开消息设置页面
     */
    void openMessageSettings();

    /**
     * 打开系统通知页面
     */
    void openNotificationSettings();

    /**
     * 开关状态改变
     */
    void onSwitchChanged();

    /**
     * 用户登出
     */
    void logout();

    /**
     * 保存消息设置页面
     */
    void saveMessageSettings(ArrayList<CapsuleMessageSettingsModel> capsuleSettingsModels);

    /**
     * 清除缓存
     */
    void clearCache();

    /**
     * 关闭弹出框
     */
    void dismissDialog();

    /**
     * 打开用户协议
     */
    void openUserAgreement();

    /**
     * 打开隐私政策
     */
    void openPrivacyPolicy();

    /**
     * 刷新用户设置信息
     */
    void refreshSettings();

    /**
     * 设置推送信息
     */
    void setPushEnabled(boolean isPushOn);

    /**
     * The page's first load: shows whether the app may post notifications.
     */
    void loadData();

    void openCustomerService();

    /**
     * Opens the terms of service.
     */
    void openServiceItem();

    /**
     * Opens the personalised recommendation settings.
     */
    void openSettingItem();

    /**
     * The app-wide cleanup of the cache tables and files.
     */
    void clearOldCache();

    void switchAccount();

    /**
     * Checks whether the account may be deleted, then opens the deletion page or the page that says why not.
     */
    void requestAccountDeletion();
}
