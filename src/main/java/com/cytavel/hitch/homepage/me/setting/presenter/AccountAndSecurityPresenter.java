/*
 * Declares what the account-and-security screen needs from its presenter: opening each account,
 * binding, verification, login, device, password and tips page, and checking account deletion. The
 * nested View adds a masked mobile display to the shared message, error and loading views.
 */
package com.cytavel.hitch.homepage.me.setting.presenter;

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.MessageView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;

public interface AccountAndSecurityPresenter extends BasePresenter {

    void openChangeMobile();

    void openUserBindList();

    void openAutonymFlow();

    void openUserAuthList();

    void openAccountLogin();

    void openDeviceManagement();

    void openSetPassword();

    void checkDeleteAccount();

    void openSecurityTips();

    interface View extends MessageView, ErrorMessageView, LoadingView {

        void showMaskedMobile(String maskedMobile);
    }
}
