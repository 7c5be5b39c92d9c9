package com.cytavel.userbundle.business.wallet.walletdetail.presenter;

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;
import com.cytavel.userbundle.business.wallet.walletdetail.model.entity.PayDetailInfo;

import java.util.ArrayList;

public interface WalletDetailPresenter extends BasePresenter {

    /**
     * Loads the next page of the deposit history.
     */
    void loadPayHistory();

    interface View extends ErrorMessageView, LoadingView {

        void onPayDetailsLoaded(ArrayList<PayDetailInfo> payDetailInfos);

        void onNoMoreData();

        void showEmptyView(boolean noData);
    }
}
