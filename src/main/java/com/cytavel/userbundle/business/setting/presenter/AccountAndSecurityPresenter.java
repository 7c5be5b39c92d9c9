/*
 * Contract between the account-and-security screen and its presenter: the presenter has one action
 * per row, each opening a page or starting account deletion, and the View takes messages, errors,
 * loading state and the masked phone number.
 */
package com.cytavel.userbundle.business.setting.presenter;

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.MessageView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;

public interface AccountAndSecurityPresenter extends BasePresenter {
    /**
     * 打开修改手机号页面
     */
    void openChangeMobile();

    /**
     * 打开绑定信息列表
     */
    void openBindList();

    /**
     * 实名认证
     */
    void openAutonym();

    /**
     * 打开授权信息列表
     */
    void openAuthList();

    /**
     * 打开账号登录详情
     */
    void openAccountLogin();

    /**
     * 打开设备管理
     */
    void openDeviceManagement();

    /**
     * 打开密码设置
     */
    void openSetPassword();

    /**
     * 注销账号
     */
    void deleteAccount();

    /**
     * 打开安全建议
     */
    void openSecurityTips();

    interface View extends MessageView, ErrorMessageView, LoadingView{
        /**
         * The presenter shown here passes the number already masked, and only when the profile
         * holds a non-empty phone.
         */
        void showMaskedPhone(String maskedPhoneNumber);
    }
}
