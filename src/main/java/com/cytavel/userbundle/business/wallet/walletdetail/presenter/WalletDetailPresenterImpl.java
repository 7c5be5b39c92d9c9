package com.cytavel.userbundle.business.wallet.walletdetail.presenter;

import android.content.Context;

import com.cytavel.bundlelibrary.business.command.model.api.MustLoginApiRequest;
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter;
import com.cytavel.corebundle.net.command.inter.ApiCallback;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.userbundle.business.wallet.walletdetail.model.api.PayHistoryRequest;
import com.cytavel.userbundle.business.wallet.walletdetail.model.entity.PayHistoryInfo;

/**
 * Pages through the deposit history: each load asks for the records after those already shown.
 */
public class WalletDetailPresenterImpl extends AbstractMustLoginPresenter implements WalletDetailPresenter {

    public static final int PAGE_SIZE = 20;

    private WalletDetailPresenter.View view;
    private int offset = 0;

    public WalletDetailPresenterImpl(Context context, WalletDetailPresenter.View view) {
        super(context, view);
        this.view = view;
    }

    @Override
    public void loadPayHistory() {
        PayHistoryRequest request = new PayHistoryRequest()
                .setToken(DBAccessor.getInstance().getUserDBAccessor().getUserToken())
                .setLimit(PAGE_SIZE)
                .setOffset(offset);
        request.buildCmd(context, false, new ApiCallback<PayHistoryInfo>() {
            @Override
            public void onSuccess(PayHistoryInfo data) {
                if (isDestroy()) {
                    return;
                }
                PayHistoryInfo records = data == null ? new PayHistoryInfo() : data;
                // Only an empty first page shows the empty view.
                view.showEmptyView(offset == 0 && records.isEmpty());
                view.onPayDetailsLoaded(records);
                offset += records.size();
                if (records.size() < PAGE_SIZE) {
                    view.onNoMoreData();
                }
            }

            @Override
            public void onFailed(int errCode, String msg) {
                if (errCode == MustLoginApiRequest.CODE_TOKEN_INVALID) {
                    notLoginOrTokenInvalidError();
                } else {
                    WalletDetailPresenterImpl.this.onFailed(errCode, msg);
                }
            }

            @Override
            public boolean isDestroy() {
                return WalletDetailPresenterImpl.this.isDestroy();
            }

            @Override
            public void onCanceled() {
                WalletDetailPresenterImpl.this.onCanceled();
            }
        }).execute();
    }
}
