/*
 * Presenter contract for the payment jump screen: the payment-check contract, plus a View that
 * combines base, error-message, loading and message view abilities.
 */
package com.cytavel.userbundle.business.wallet.payjump.presenter;

import com.cytavel.bundlelibrary.business.presenter.common.BaseView;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.MessageView;
import com.cytavel.userbundle.check.payment.PaymentCheckPresenter;

public interface PaymentJumpPresenter extends PaymentCheckPresenter {
    interface View extends BaseView, ErrorMessageView, LoadingView, MessageView {
    }
}
