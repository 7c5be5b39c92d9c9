/*
 * Contract between the deletion choice screen and its presenter: the presenter offers the user and
 * driver cancel actions, and the screen must show messages, errors and loading.
 */
package com.cytavel.hitch.homepage.me.deleteaccount.rule.presenter;

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.MessageView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;

public interface DeleteAccountSelectPresenter extends BasePresenter {
    void cancelAsUser();

    void cancelAsDriver();

    interface View extends MessageView, ErrorMessageView, LoadingView {
    }
}
