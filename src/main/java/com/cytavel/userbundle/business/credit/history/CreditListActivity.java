/*
 * Lists credit records in a ListView, either all records or only bad ones, depending on the
 * boolean "all" intent extra. init asks the presenter for the chosen set and sets the title and
 * empty text to match. Presenter callbacks replace or append rows, show or hide a tap-to-load-more
 * footer, and switch between the list and the empty text. Swipe-to-refresh reloads with the same
 * extra and is enabled only while the list's first visible item is at position 0.
 */
package com.cytavel.userbundle.business.credit.history;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.hellobikeatlas.R;
import com.cytavel.userbundle.business.credit.history.adapter.CreditListAdapter;
import com.cytavel.userbundle.business.credit.history.presenter.CreditListPresenter;
import com.cytavel.userbundle.business.credit.history.presenter.CreditListPresenterImpl;
import com.cytavel.userbundle.business.credit.home.model.entity.CreditItem;
import com.cytavel.userbundle.databinding.UserActivityCreditListBinding;

import java.util.List;

public class CreditListActivity extends BaseBackActivity
        implements CreditListPresenter.View {

    public UserActivityCreditListBinding binding;

    public CreditListPresenter presenter;

    public CreditListAdapter adapter;
    public View footerView;

    @Override
    public int getContentView() {
        return R.layout.user_activity_credit_list;
    }

    @Override
    public int getTopBarResid() {
        return com.mpaas.mriver.jsapi.R.id.top_bar;
    }

    @Override
    public boolean isTintStatusBar() {
        return true;
    }

    @Override
    public void init() {
        super.init();
        binding = UserActivityCreditListBinding.bind(findViewById(R.id.root_layout));
        setPresenter(presenter = new CreditListPresenterImpl(this, this));

        // A missing extra counts as true, so the full list is the default; the refresh listener
        // reads the extra again with the same default.
        boolean all = getIntent().getBooleanExtra("all", true);
        presenter.loadCredits(all);

        binding.listView.setOnScrollListener(scrollListener);
        binding.swipeRefreshLayout.setOnRefreshListener(refreshListener);
        // The refresh spinner cycles through these four colours.
        binding.swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_blue_light,
                android.R.color.holo_green_light, android.R.color.holo_orange_light);
        if (all) {
            setTitle(getString(R.string.title_my_credit));
            binding.emptyView.setText(R.string.info_credit_empty);
        } else {
            setTitle(getString(R.string.title_my_bad_credit));
            binding.emptyView.setText(R.string.info_bad_credit_empty);
        }
    }

    @Override
    public void showEmptyView(boolean hasError) {
        // The two views are always set opposite to each other, so exactly one of the empty text
        // and the list is visible.
        binding.emptyView.setVisibility(hasError ? View.VISIBLE : View.GONE);
        binding.listView.setVisibility(hasError ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showLoadMore(boolean show) {
        if (show) {
            if (footerView == null) {
                // The footer is inflated once with no parent, so the root's layout_ attributes are
                // not applied; tapping it is the only way this screen asks for the next page.
                footerView = LayoutInflater.from(this).inflate(R.layout.footer_load_more, null);
                footerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.loadMore();
                    }
                });
            }
            // This is the only footer this screen adds, so the count check keeps the same view
            // from being added twice when the presenter calls this more than once.
            if (binding.listView.getFooterViewsCount() == 0) {
                binding.listView.addFooterView(footerView);
            }
        } else {
            if (footerView != null) {
                binding.listView.removeFooterView(footerView);
            }
        }
    }

    @Override
    public void onRefreshData(List<CreditItem> items) {
        // Stops the spinner before swapping data; the adapter is created on the first delivery
        // from either callback, and after that its source is replaced and redrawn.
        binding.swipeRefreshLayout.setRefreshing(false);
        if (adapter == null) {
            adapter = new CreditListAdapter(items);
            binding.listView.setAdapter(adapter);
        } else {
            adapter.updateSource(items);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadMoreData(List<CreditItem> items) {
        // Same as onRefreshData, except that an existing adapter gets the new items appended
        // instead of replaced.
        binding.swipeRefreshLayout.setRefreshing(false);
        if (adapter == null) {
            adapter = new CreditListAdapter(items);
            binding.listView.setAdapter(adapter);
        } else {
            adapter.addSource(items);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        // Clears the presenter reference before the base activity's own teardown.
        presenter = null;
        super.onDestroy();
    }

    public SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // The spinner is hidden at once instead of waiting for the reload, which reuses the
            // same "all" mode read from the intent.
            binding.swipeRefreshLayout.setRefreshing(false);
            presenter.loadCredits(getIntent().getBooleanExtra("all", true));
        }
    };

    public AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Refresh is allowed only when the top row is first visible; for example, with
            // firstVisibleItem 3 a downward swipe scrolls the list instead of refreshing.
            if (firstVisibleItem == 0) {
                binding.swipeRefreshLayout.setEnabled(true);
            } else {
                binding.swipeRefreshLayout.setEnabled(false);
            }
        }
    };

    @Override
    public void showError(String msg) {
        // Also stops the spinner, so a failed load does not leave the refresh indicator running.
        super.showError(msg);
        binding.swipeRefreshLayout.setRefreshing(false);
    }
}
