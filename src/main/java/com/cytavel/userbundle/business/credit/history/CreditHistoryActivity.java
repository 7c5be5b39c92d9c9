/*
 * Shows a paged history of credit score changes in a RecyclerView, driven by a presenter that
 * calls back through CreditHistoryPresenter.View. init binds the layout, wires the adapter and
 * layout manager, and starts the first refresh. Pull-to-refresh is turned off, so later pages come
 * only from the load-more gesture, while the error layout's retry button runs the refresh again.
 * The presenter replaces rows through onRefreshData, appends them through onLoadMoreData, and
 * toggles the footer and error layout through showLoadMore and showEmptyView.
 */
package com.cytavel.userbundle.business.credit.history;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.hellobikeatlas.R;
import com.cytavel.userbundle.business.credit.history.adapter.CreditHistoryAdapter;
import com.cytavel.userbundle.business.credit.history.model.entity.NewCredit;
import com.cytavel.userbundle.business.credit.history.presenter.CreditHistoryPresenter;
import com.cytavel.userbundle.business.credit.history.presenter.CreditHistoryPresenterImpl;
import com.cytavel.userbundle.business.credit.view.CreditFooterView;
import com.cytavel.userbundle.business.credit.view.CreditHeadView;
import com.cytavel.userbundle.business.unreadmessage.CustomLayoutManager;
import com.cytavel.userbundle.business.unreadmessage.view.EmptyView;
import com.cytavel.userbundle.databinding.UserActivityCreditHistoryBinding;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.List;

public class CreditHistoryActivity extends BaseBackActivity
        implements CreditHistoryPresenter.View {
    public UserActivityCreditHistoryBinding binding;
    public CreditHistoryPresenter presenter;
    public CreditHistoryAdapter adapter;
    public CreditFooterView footerView;
    public CreditHeadView headView;

    /**
     * Launches the screen with a bare intent; the screen reads no extras, so it needs none.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CreditHistoryActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getContentView() {
        return R.layout.user_activity_credit_history;
    }

    @Override
    public int getTopBarResid() {
        // The top bar id comes from the com.mpaas.mriver.jsapi R class, not from this module's R.
        return com.mpaas.mriver.jsapi.R.id.top_bar;
    }


    @Override
    public boolean isTintStatusBar() {
        return true;
    }

    @Override
    public void init() {
        super.init();
        // Relies on root_layout already being in the view tree set from getContentView, so this
        // binding must come after super.init.
        binding = UserActivityCreditHistoryBinding.bind(findViewById(R.id.root_layout));
        // The presenter is kept in a field for the listeners below and also handed to the base
        // activity; this activity is passed as both constructor arguments.
        setPresenter(presenter = new CreditHistoryPresenterImpl(this, this));
        adapter = new CreditHistoryAdapter();
        EmptyView emptyView = new EmptyView(this);
        emptyView.setTvNotice(getResources().getString(R.string.credit_empty));
        adapter.setEmptyView(emptyView);
        // With false, BaseQuickAdapter shows the empty view by itself when there is no data, so
        // the head view is not shown above it.
        adapter.setHeaderAndEmpty(false);
        CustomLayoutManager layoutManager = new CustomLayoutManager(this);
        layoutManager.setSpeedRatio(0.85D);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setAdapter(adapter);
        //默认加载最新数据
        presenter.refresh();
        binding.refreshLayout.setHeaderTriggerRate(0.5f);         //设置 Header 触发刷新距离/HeaderHeight 的比率
        binding.refreshLayout.setFooterTriggerRate(0.5f);         //设置 Footer 触发加载距离/FooterHeight 的比率
        binding.refreshLayout.setRefreshFooter(new ClassicsFooter(this));            //设置Footer
        // Pull-down refresh is disabled, so the layout only pulls up to load more; a full reload
        // happens only on start and through the retry button.
        binding.refreshLayout.setEnableRefresh(false);
        binding.refreshLayout.setEnableOverScrollDrag(true);     //允许越界拖动
        binding.refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                presenter.loadMore();
            }
        });
        // Retry runs a full refresh rather than loadMore, so the list restarts from the first
        // page.
        binding.emptyLayout.retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.refresh();
            }
        });


    }

    @Override
    public void showEmptyView(boolean hasError) {
        // This toggles the separate error layout; an empty but successful result is covered by the
        // adapter's own empty view set in init.
        binding.emptyLayout.getRoot().setVisibility(hasError ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLoadMoreData(List<NewCredit> items) {
        // Appends after the rows already shown; onRefreshData is the call that replaces them.
        adapter.addData(items);
    }

    @Override
    public void onLoadMoreFinished() {
        // The presenter must call this after each loadMore, otherwise the ClassicsFooter stays in
        // its loading state.
        binding.refreshLayout.finishLoadMore();
    }

    @Override
    public void showLoadMore(boolean hasMore) {
        if (hasMore) {
            // The footer is created lazily once and the same instance is passed on every call, so
            // no new footer views are built.
            if (footerView == null) {
                footerView = new CreditFooterView(this);
            }
            adapter.setFooterView(footerView);
        } else {
            // Removes the footer when the presenter reports no further pages.
            adapter.removeAllFooterView();
        }
    }

    @Override
    public void onRefreshData(List<NewCredit> items) {
        // Replaces every row with the fresh page, then attaches the head view, which is built once
        // and reused.
        adapter.setNewData(items);
        if (headView == null) {
            headView = new CreditHeadView(this);
        }
        adapter.setHeaderView(headView);
    }

    @Override
    public void onDestroy() {
        // After the base teardown, drops the references to the adapter and the header and footer
        // views.
        super.onDestroy();
        if (adapter != null) {
            adapter = null;
        }
        if (footerView != null) {
            footerView = null;
        }
        if (headView != null) {
            headView = null;
        }
    }
}
