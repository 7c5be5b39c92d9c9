/*
 * Shows a paged history of score records in a pull-to-load list, with a popup tip and a dot marker
 * beside the rule button. init binds the layout, creates the presenter with this activity as both
 * context and view, and starts the first load; each later pull asks the presenter for the next
 * page. The presenter answers through the View methods: showRecords fills or extends the adapter,
 * showNoMoreData ends paging, and showNewRuleTip and showEmptyView drive the tip popup and the
 * dot. The presenter field is shared by the listeners and the click handlers, and is cleared on
 * destroy.
 */
package com.cytavel.userbundle.business.hellobi;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.business.view.PullListView;
import com.cytavel.userbundle.business.hellobi.adapter.HelloBiHistoryAdapter;
import com.cytavel.userbundle.business.hellobi.model.entity.HelloBiRecord;
import com.cytavel.userbundle.business.hellobi.presenter.HelloBiHistoryPresenter;
import com.cytavel.userbundle.business.hellobi.presenter.HelloBiHistoryPresenterImpl;
import com.cytavel.userbundle.databinding.UserActivityHellobiDetailBinding;

import java.util.List;

public class HelloBiRecordActivity extends BaseBackActivity implements HelloBiHistoryPresenter.View {

    public HelloBiHistoryPresenter presenter;

    public HelloBiHistoryAdapter adapter;

    public UserActivityHellobiDetailBinding binding;

    /**
     * Pulling at the end of the list fetches the next page, which the presenter keys from where
     * the previous page stopped.
     */
    public PullListView.OnPullToRefreshListener pullListener = new PullListView.OnPullToRefreshListener() {

        @Override
        public void onRefreshEnabled(boolean enabled) {

        }

        @Override
        public void onPull() {
            presenter.loadMore();
        }
    };

    @Override
    public int getContentView() {
        return com.cytavel.hellobikeatlas.R.layout.user_activity_hellobi_detail;
    }

    @Override
    public int getTopBarResid() {
        return com.mpaas.mriver.jsapi.R.id.top_bar;
    }

    @Override
    public void init() {
        super.init();
        // Binds the views under root_layout; every other method that reaches binding relies on
        // init having run first.
        binding = UserActivityHellobiDetailBinding.bind(findViewById(com.cytavel.hellobikeatlas.R.id.root_layout));
        binding.backView.setOnClickListener(this::onBackClicked);
        binding.ruleView.setOnClickListener(this::onRuleClicked);
        binding.lifeHouseView.setOnClickListener(this::onExitClicked);
        // The activity is passed twice: as the Context the presenter uses for preferences,
        // navigation and the Activity cast in exit, and as the View it reports to.
        presenter = new HelloBiHistoryPresenterImpl(this, this);
        setPresenter(presenter);
        // Starts the first page request; results come back later on the main thread through
        // showRecords or showError.
        presenter.loadData();
        binding.listView.setOnPullToRefreshListener(pullListener);
        binding.listView.setIsOpenSingle(false);
        binding.listView.setNoMoreDataDetail(getString(com.cytavel.hellobikeatlas.R.string.hellob_30_days));
        binding.listView.setFooterDividersEnabled(false);
    }

    private void onBackClicked(View view) {
        onTvBackClick(view);
    }

    private void onRuleClicked(View view) {
        openRule();
    }

    private void onExitClicked(View view) {
        exitPage();
    }

    @Override
    public boolean isTintStatusBar() {
        return true;
    }

    @Override
    public void onDestroy() {
        // Drops the activity's reference to the presenter before base teardown.
        presenter = null;
        super.onDestroy();
    }

    public void onTvBackClick(View view) {
        finish();
    }

    public void openRule() {
        presenter.onRuleClick();
    }

    public void exitPage() {
        presenter.exit();
    }

    @Override
    public void finish() {
        // Both the back view and the presenter's exit reach this method, so a caller waiting for a
        // result gets RESULT_OK from either path.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    public void showError(String error) {
        super.showError(error);
        // Ends the pull indicator on failure as well as on success.
        binding.listView.onPullFinish();
    }

    @Override
    public void showRecords(List<HelloBiRecord> items) {

        // The first page to arrive creates the adapter around that list; each later page is
        // appended through addSource and the list is redrawn. For example, a 20-record first page
        // followed by a 7-record page builds the adapter once, then appends the 7.
        if (adapter == null) {
            adapter = new HelloBiHistoryAdapter(this, items);
            binding.listView.setAdapter(adapter);
        } else {
            adapter.addSource(items);
            adapter.notifyDataSetChanged();
        }
        binding.listView.onPullFinish();
    }

    @Override
    public void setListVisible(boolean empty) {
        // Only switches the list in when records exist; a true value leaves both views as they
        // are.
        if (!empty) {
            binding.emptyView.setVisibility(View.GONE);
            binding.listView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showNoMoreData() {
        binding.listView.onPullNoMoreData();
    }

    public PopupWindow popupWindow;

    @Override
    public void showNewRuleTip(boolean show) {
        if (show) {
            // After a 200 ms delay on the rule view, a new popup is created below it, hidden,
            // given a fade-in animation, then made visible so the fade is attached when it
            // appears.
            binding.ruleView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    popupWindow = createPopupWindow();
                    popupWindow.getContentView().setVisibility(View.GONE);
                    popupWindow.showAsDropDown(binding.ruleView);
                    popupWindow.getContentView().setAnimation(AnimationUtils.loadAnimation(getBaseContext(), android.R.anim.fade_in));
                    popupWindow.getContentView().setVisibility(View.VISIBLE);
                }
            }, 200);
        } else {
            // Hiding only acts on a popup that is still showing; any running fade is cancelled
            // before dismissal.
            if (popupWindow != null && popupWindow.isShowing()) {
                Animation animation = popupWindow.getContentView().getAnimation();
                if (animation != null) {
                    animation.cancel();
                }
                popupWindow.dismiss();
            }
        }
    }

    @Override
    public void showEmptyView(boolean show) {
        if (show) {
            // Toggles ruleDotView; the presenter passes the stored rule-point flag on load and
            // false once the rule page has been opened.
            binding.ruleDotView.setVisibility(View.VISIBLE);
        } else {
            binding.ruleDotView.setVisibility(View.GONE);
        }
    }

    public final PopupWindow createPopupWindow() {
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        // The decor view only supplies layout params, because attachToRoot is false; the popup
        // then wraps the view at its content size.
        View popView = LayoutInflater.from(this).inflate(com.cytavel.hellobikeatlas.R.layout.view_hellobi_new_rule, decorView, false);
        PopupWindow popupWindow = new PopupWindow(popView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        return popupWindow;
    }
}
