/*
 * Contract for the refund reason page. The page hands its launch values to loadRefundInfo and then
 * forwards user events: check changes, a submit with the selected reasons, the back action and
 * activity results. The presenter answers only through View, which switches between the balance
 * and deposit layouts, fills texts and item arrays, and can start other screens for a result.
 */
package com.cytavel.userbundle.business.deposit.refund.presenter;

import android.content.Intent;

import com.cytavel.bundlelibrary.business.presenter.common.BaseView;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.MessageView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;

import java.util.HashMap;

public interface RefundPresenter extends BasePresenter {


    void loadRefundInfo(String intentPrice, String amount, int intentType, boolean isCanGetCard);

    /**
     * Keys are Integer and values String, as collected by the page's check list.
     */
    void submitRefund(HashMap<Integer, String> hashMap);

    void requestRefund();

    void onCheckChanged(boolean isChecked);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    interface View extends BaseView, LoadingMessageView, LoadingView, ErrorMessageView, MessageView {

        void setButtonsEnabled(boolean enabled);

        void setCheckBoxChecked(boolean isChecked);

        void setRefundPrice(String price);

        void showDepositLayout();

        void scrollToTop();

        void setPageTitle(String string);

        @Override
        void setResult(int resultOk);

        @Override
        void setResult(int resultOk, Intent intent);

        void setItemArray(int p);

        void setAmountText(String amountText);

        /**
         * Results of screens started here come back through the page's onActivityResult into
         * onActivityResult above.
         */
        void startActivityForResult(Intent intent, int i);

        void setItemMsgArray(int p);

        void setOtherEnabled(boolean enabled);

        void showBalanceLayout();
    }

}
