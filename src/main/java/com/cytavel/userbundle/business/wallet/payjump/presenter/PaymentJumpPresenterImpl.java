/*
 * Waits for two inputs, account info and the discount from the payment-check listener, then either
 * opens the discount page or the wallet recharge page and finishes itself. Account info comes in
 * through the constructor or through an async load. Both the load callbacks and the discount
 * callback funnel into proceedWhenReady, which uses one boolean as a two-arrival latch. onDestroy
 * clears the view, so later callbacks must tolerate a null view.
 */
package com.cytavel.userbundle.business.wallet.payjump.presenter;

import android.content.Context;

import com.cytavel.hellobikeatlas.R;
import com.cytavel.platform.accountinfo.useraccount.model.UserAccountInfo;
import com.cytavel.platform.accountinfo.utils.accountinfo.AccountInfoHelper;
import com.cytavel.platform.accountinfo.utils.accountinfo.listener.OnAccountInfoLoadListener;
import com.cytavel.platform.accountinfo.walletaccount.model.WalletAccountInfo;
import com.cytavel.userbundle.business.wallet.discountpay.PaymentDiscountNewActivity;
import com.cytavel.userbundle.business.wallet.discountpay.model.entity.PaymentDiscount;
import com.cytavel.userbundle.business.wallet.walletpay.WalletPayActivity;
import com.cytavel.userbundle.check.payment.PaymentCheckPresenter;
import com.cytavel.userbundle.check.payment.PaymentCheckPresenterImpl;

public class PaymentJumpPresenterImpl extends PaymentCheckPresenterImpl implements PaymentJumpPresenter, PaymentCheckPresenter.OnPaymentCheckListener {
    private PaymentDiscount discount;
    private boolean showOverMessage; //是否显示 限时立减结束 提示语
    private PaymentJumpPresenter.View paymentView;
    private UserAccountInfo userAccountInfo;
    private WalletAccountInfo walletAccountInfo;
    /**
     * Latch for proceedWhenReady: the first arrival sets it and returns, the second arrival acts.
     * Preloaded account info counts as the first arrival.
     */
    private boolean hasPreloadedInfo; //账户信息与优惠信息是否已有一项就绪

    public PaymentJumpPresenterImpl(Context context, final UserAccountInfo accountInfo, final WalletAccountInfo walletAccountInfo, boolean showOverMessage, final PaymentJumpPresenter.View view, String scene) {
        super(context, view);
        this.paymentView = view;
        this.showOverMessage = showOverMessage;
        this.scene = scene;
        // Registering itself means onDiscountLoaded and onFailed of this class receive the
        // payment-check results.
        setPaymentCheckListener(this);

        // 没有预加载账户信息，就主动去拉取
        if (accountInfo == null || walletAccountInfo == null) {
            view.showLoading();
            AccountInfoHelper.loadAccountInfo(context, new OnAccountInfoLoadListener() {
                @Override
                public void onAccountInfoLoadFailed(int errCode, String errMessage) {
                    // Failure counts as a readiness signal with no account info, so once the
                    // discount has also arrived the page is finished instead of jumping.
                    view.hideLoading();
                    proceedWhenReady();
                }

                @Override
                public void onAccountInfoLoaded(UserAccountInfo userAccountInfo, WalletAccountInfo accountInfo) {
                    view.hideLoading();
                    PaymentJumpPresenterImpl.this.userAccountInfo = userAccountInfo;
                    PaymentJumpPresenterImpl.this.walletAccountInfo = accountInfo;
                    proceedWhenReady();
                }
            });
        } else {
            // Example: with preloaded info, the first onDiscountLoaded call finds the flag already
            // true and goes straight to the jump.
            hasPreloadedInfo = true;
            this.userAccountInfo = accountInfo;
            this.walletAccountInfo = walletAccountInfo;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Nulling the view makes the null checks in jumpToDiscountOrWallet skip the message and
        // finish calls after destruction.
        userAccountInfo = null;
        walletAccountInfo = null;
        paymentView = null;
    }

    /**
     * Example without preloaded info: the account load finishes first and flips the flag from
     * false to true, then returns; the discount arrives next, sees true, and proceeds. The reverse
     * order works the same way.
     */
    private void proceedWhenReady() {
        if (!hasPreloadedInfo) {
            hasPreloadedInfo = true;
            return;
        }

        // A failed account load leaves both infos null, so the page closes instead of jumping.
        if (userAccountInfo != null && walletAccountInfo != null) {
            jumpToDiscountOrWallet();
        } else {
            paymentView.finish();
        }
    }

    @Override
    public void onDiscountLoaded(PaymentDiscount discount) {
        paymentView.hideLoading();
        this.discount = discount;

        proceedWhenReady();
    }

    @Override
    public void onFailed(int errCode, String errMsg) {
        super.onFailed(errCode, errMsg);
        // Any payment-check failure closes the page after the base class has handled the error.
        paymentView.finish();
    }

    /**
     * 跳转到限时立减页或正常充值页
     */
    private void jumpToDiscountOrWallet() {
        // discount is dereferenced without a check; on the paths shown it is set before this runs,
        // because a discount arrival is one of the two latch steps.
        if (discount.isEnable()) {  // 限时立减
            PaymentDiscountNewActivity.start(context, discount, mergeAccountInfo(userAccountInfo, walletAccountInfo), scene);
        } else {    // 充值
            if (showOverMessage && paymentView != null) {
                // The "discount over" message is shown only when the caller asked for it and the
                // discount is off.
                paymentView.showMessage(getString(R.string.payment_discount_over));
            }
            WalletPayActivity.start(context);
        }

        if (paymentView != null) {
            paymentView.finish();
        }
    }
}
