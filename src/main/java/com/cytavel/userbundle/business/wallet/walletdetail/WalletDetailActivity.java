/*
 * Shows the user's payment history as a pull-to-refresh list, with an empty view as a placeholder.
 * init binds the layout, creates the presenter and asks it for data. Each pull asks again. The
 * presenter answers through the View callbacks: loaded rows go into the adapter, a load or an
 * error ends the pull state, onNoMoreData marks the list as finished, and showEmptyView toggles
 * the placeholder.
 */
package com.cytavel.userbundle.business.wallet.walletdetail;

import android.view.View;

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.business.adapter.BaseListAdapter;
import com.cytavel.bundlelibrary.business.view.PullListView;
import com.cytavel.hellobikeatlas.R;
import com.cytavel.userbundle.business.wallet.walletdetail.adapter.WalletDetailAdapter;
import com.cytavel.userbundle.business.wallet.walletdetail.model.entity.PayDetailInfo;
import com.cytavel.userbundle.business.wallet.walletdetail.presenter.WalletDetailPresenter;
import com.cytavel.userbundle.business.wallet.walletdetail.presenter.WalletDetailPresenterImpl;
import com.cytavel.userbundle.databinding.UserActivityWalletDetailBinding;

import java.util.ArrayList;

public class WalletDetailActivity extends BaseBackActivity implements WalletDetailPresenter.View {

    public UserActivityWalletDetailBinding binding;
    public WalletDetailPresenter presenter;
    public WalletDetailAdapter adapter;

    @Override
    public int getContentView() {
        return R.layout.user_activity_wallet_detail;
    }

    @Override
    public void init() {
        super.init();
        binding = UserActivityWalletDetailBinding.bind(findViewById(R.id.root_layout));
        // The presenter has to exist before loadPayHistory and before any pull, because the pull
        // listener calls it directly.
        setPresenter(presenter = new WalletDetailPresenterImpl(this, this));
        presenter.loadPayHistory();
        binding.pullListView.setOnPullToRefreshListener(pullListener);
    }

    @Override
    public boolean isTintStatusBar() {
        return true;
    }

    @Override
    public int getTopBarResid() {
        return com.mpaas.mriver.jsapi.R.id.top_bar;
    }
    /**
     * This field initialiser runs when the activity is constructed, before init, so the listener
     * already exists when init registers it.
     */
    public PullListView.OnPullToRefreshListener pullListener = new PullListView.OnPullToRefreshListener() {

        @Override
        public void onRefreshEnabled(boolean enable) {
        }

        @Override
        public void onPull() {
            presenter.loadPayHistory();
        }

    };

    @Override
    public void onPayDetailsLoaded(ArrayList<PayDetailInfo> payDetailInfos) {

        // The first batch creates the adapter and sets it on the list. Later batches, such as
        // those from pulls, are added to the existing source and the list is redrawn, so rows
        // build up instead of being replaced.
        BaseListAdapter listAdapter = adapter;
        if (listAdapter == null) {
            adapter = new WalletDetailAdapter(this, payDetailInfos);
            binding.pullListView.setAdapter(adapter);
        } else {
            listAdapter.addSource(payDetailInfos);
            adapter.notifyDataSetChanged();
        }
        // Ends the pull state after either a first load or a later batch.
        binding.pullListView.onPullFinish();
    }

    @Override
    public void showError(String error) {
        super.showError(error);
        // Also ends the pull state on an error, so the list does not stay stuck in its pulling
        // state.
        binding.pullListView.onPullFinish();
    }

    @Override
    public void onNoMoreData() {
        binding.pullListView.onPullNoMoreData();
    }

    @Override
    public void showEmptyView(boolean noData) {

        if (noData) {
            binding.emptyView.setVisibility(View.VISIBLE);
        } else {
            binding.emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        presenter = null;
        super.onDestroy();
    }
}
