/*
 * Chooses what the deposit result page shows from the deposit type and the free-deposit flag, and
 * logs one named analytics event per shown outcome. Later it decides whether the button opens home
 * or just closes the page. showResult stores zmxyFreeResult, and finishOrGoHome reads it
 * afterwards.
 */
package com.cytavel.userbundle.business.deposit.paysuccess.presenter;

import android.app.Activity;
import android.content.Intent;

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.hellobikeatlas.R;
import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager;

/**
 * 描述: 充值结果逻辑层接口实现
 */
public class DepositPaySuccessPresenterImpl extends AbstractMustLoginPresenter implements DepositPaySuccessPresenter {
    public DepositPaySuccessPresenter.View pageView;
    /**
     * Stays false until showResult runs, so an earlier button press only finishes the page.
     */
    public boolean zmxyFreeResult;

    public DepositPaySuccessPresenterImpl(Activity context, DepositPaySuccessPresenter.View pageView) {
        super(context, pageView);
        this.pageView = pageView;
    }


    @Override
    public void finishOrGoHome() {
        if (zmxyFreeResult) {
            // Opens the home module with NEW_TASK and CLEAR_TOP; this branch does not call finish
            // on the page itself.
            ModuleManager.start(context, "module.action.app.home", null, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            pageView.finish();
        }
    }


    @Override
    public void showResult(int depositType, boolean zmxyFreeResult, boolean isDeposit) {
        this.zmxyFreeResult = zmxyFreeResult;
        // Type 101 selects the free-deposit outcome and type 0 the plain deposit success. Any
        // other type sets nothing, so the layout stays as inflated.
        if (depositType == 101) {
            if (zmxyFreeResult) {
                pageView.setIconResource(R.drawable.zmmy);
                pageView.setMessage(context.getResources().getString(R.string.deposit_pay_success_msg));
                // This visibility change applies only when isDeposit is true; otherwise the
                // visibility stays as the layout defines it.
                if (isDeposit)
                    pageView.setIconVisible(true);
                UbtUtil.addPlatformCustomEvent("pv_sesamesuccess_page", null);
            } else {
                pageView.setIconResource(R.drawable.zm_logo2);
                pageView.setMessage(context.getResources().getString(R.string.apply_zmmy_fail_msg));
                // Only this failure branch replaces the button text; the other outcomes keep the
                // layout's text.
                pageView.setButtonText(getString(R.string.know));
                UbtUtil.addPlatformCustomEvent("pv_sesamefailure_page", null);
            }
        } else {
            if (depositType == 0) {
                pageView.setIconResource(R.drawable.chongzhi_success);
                pageView.setMessage(context.getResources().getString(R.string.deposit_pay_success_msg_));
                UbtUtil.addPlatformCustomEvent("pv_dipositsuccess_page", null);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        pageView = null;
    }
}
