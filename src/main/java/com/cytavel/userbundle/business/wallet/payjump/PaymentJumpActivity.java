/*
 * Both static entry points look up the pay service through the router and, when one is registered,
 * open its recharge flow with only the context. Every other argument is ignored, so the account,
 * wallet, funds and message flag have no effect on what is shown.
 */
package com.cytavel.userbundle.business.wallet.payjump;

import android.content.Context;

import com.cytavel.platform.accountinfo.useraccount.model.UserAccountInfo;
import com.cytavel.platform.accountinfo.walletaccount.model.WalletAccountInfo;
import com.cytavel.router.HelloRouter;
import com.cytavel.user.service.services.pay.IPayService;
import com.cytavel.userbundle.account.model.entity.FundsInfo;

/**
 * 两个入口都只转交给支付服务的充值页
 */
@Deprecated
public class PaymentJumpActivity{

    @Deprecated
    public static void jumpToRecharge(Context context, UserAccountInfo userAccountInfo, WalletAccountInfo walletAccountInfo, boolean showOverMessage) {
        IPayService payService = HelloRouter.getService(IPayService.class);
        // With no registered pay service the call does nothing, and the caller gets no signal that
        // recharge was not opened.
        if (payService != null) {
            payService.recharge(context);
        }
    }

    @Deprecated
    public static void jumpToRecharge(Context context, FundsInfo fundsInfo, boolean showOverMessage) {
        IPayService payService = HelloRouter.getService(IPayService.class);
        if (payService != null) {
            payService.recharge(context);
        }
    }
}
