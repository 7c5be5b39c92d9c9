/*
 * Refund reason page. start packs price, balance, type and the card flag into the intent, and init
 * reads them back and passes them to RefundPresenterImpl.loadRefundInfo, which then drives the
 * page through the RefundPresenter.View setters. The layout carries a balance variant and a
 * deposit variant, switched by showBalanceLayout and showDepositLayout. The footer and
 * deposit-return clicks submit the checked reasons, back_tv calls requestRefund, and check changes
 * and activity results are forwarded to the same presenter.
 */
package com.cytavel.userbundle.business.deposit.refund;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.hellobikeatlas.R;
import com.cytavel.userbundle.business.deposit.refund.presenter.RefundPresenter;
import com.cytavel.userbundle.business.deposit.refund.presenter.RefundPresenterImpl;
import com.cytavel.userbundle.business.deposit.view.CheckListView;
import com.cytavel.userbundle.databinding.UserActivityRefundBinding;

public class RefundActivity extends BaseBackActivity implements RefundPresenter.View, CheckListView.OnCheckResultListener {

    public RefundPresenter refundPresenter;
    /**
     * Balance and deposit variants of the header and footer. Each is looked up by id and
     * null-checked, since findViewById returns null for an id absent from the inflated layout.
     */
    public View headBalanceLayout;
    public View headDepositLayout;
    public View footerBalanceLayout;
    public View footerDepositLayout;

    public TextView depositReturnView;
    public TextView refundPriceView;

    public UserActivityRefundBinding binding;


    private void onFooterClick(View v) {
        submitRefund();
    }

    private void onDepositReturnClick(View v) {
        submitRefund();
    }

    private void onBackClick(View v) {
        requestRefund();
    }

    /**
     * Entry point for callers. The balance is stored under "amount" only when it is non-empty, so
     * for a balance of "" the page later reads null, not an empty string, for that extra.
     */
    public static void start(Context context, String price, String balance, int type, boolean isCanGetCard) {
        Intent intent = new Intent(context, RefundActivity.class);
        intent.putExtra("price", price);
        intent.putExtra("type", type);
        intent.putExtra("canGetCard", isCanGetCard);
        if (!TextUtils.isEmpty(balance))
            intent.putExtra("amount", balance);
        context.startActivity(intent);
    }

    @Override
    public void setButtonsEnabled(boolean enabled) {
        // Touches only the two views whose clicks lead to submitRefund; the back_tv trigger is
        // left as it is.
        if (footerBalanceLayout != null) {
            footerBalanceLayout.setEnabled(enabled);
        }
        if (depositReturnView != null) {
            depositReturnView.setEnabled(enabled);
        }

    }

    @Override
    public void setCheckBoxChecked(boolean isChecked) {
        binding.b.setChecked(isChecked);
    }

    @Override
    public void setRefundPrice(String price) {
        if (refundPriceView != null) {
            refundPriceView.setText(price);
        }
    }

    @Override
    public void showDepositLayout() {
        if (headBalanceLayout != null) {
            headBalanceLayout.setVisibility(View.GONE);
        }
        if (footerBalanceLayout != null) {
            footerBalanceLayout.setVisibility(View.GONE);
        }
        binding.c.setVisibility(View.GONE);
        if (headDepositLayout != null) {
            headDepositLayout.setVisibility(View.VISIBLE);
        }
        if (footerDepositLayout != null) {
            footerDepositLayout.setVisibility(View.VISIBLE);
        }
    }

    public void requestRefund() {
        refundPresenter.requestRefund();
    }

    /**
     * Shared by the footer and deposit-return clicks. It submits the map from getResultList only
     * when isOtherOverMaxLength returns true, and otherwise shows the over-length message.
     */
    public void submitRefund() {
        if (binding.b.isOtherOverMaxLength()) {
            refundPresenter.submitRefund(binding.b.getResultList());
        } else {
            showError(getString(R.string.msg_feedback_over_max_length));
        }
    }

    @Override
    public void scrollToTop() {
        // Posting queues the scroll on the UI thread behind current work such as a pending layout
        // pass, so it applies to the content just set; the inner null check guards the deferred
        // run.
        binding.d.post(new Runnable() {
            @Override
            public void run() {
                if (binding.d != null) {
                    binding.d.scrollTo(0, 0);
                }
            }
        });
    }

    @Override
    public void setPageTitle(String title) {
        setTitle(title);
    }

    @Override
    public int getContentView() {
        return R.layout.user_activity_refund;
    }

    @Override
    public int getTopBarResid() {
        return com.mpaas.mriver.jsapi.R.id.top_bar;
    }

    @Override
    public void init() {
        super.init();
        // The binding and views are looked up first, because the presenter's callbacks during
        // loadRefundInfo write into them.
        binding = UserActivityRefundBinding.a(findViewById(R.id.root_layout));
        headBalanceLayout = findViewById(R.id.layout_head_balance);
        footerBalanceLayout = findViewById(R.id.layout_footer_balance);
        headDepositLayout = findViewById(R.id.layout_head_deposit);
        footerDepositLayout = findViewById(R.id.layout_footer_deposit);
        depositReturnView = (TextView) findViewById(R.id.deposit_return_tv);
        refundPriceView = (TextView) findViewById(R.id.refund_price_tv);
        if (footerBalanceLayout != null) {
            footerBalanceLayout.setOnClickListener(v -> onFooterClick(v));
        }
        if (depositReturnView != null) {
            depositReturnView.setOnClickListener(v -> onDepositReturnClick(v));
        }
        findViewById(R.id.back_tv).setOnClickListener(v -> onBackClick(v));


        refundPresenter = new RefundPresenterImpl(this, this);
        this.setPresenter(refundPresenter);

        // Defaults when extras are absent: type 2, canGetCard false, and null for price and
        // amount.
        refundPresenter.loadRefundInfo(
                getIntent().getStringExtra("price"),
                getIntent().getStringExtra("amount"),
                getIntent().getIntExtra("type", 2),
                getIntent().getBooleanExtra("canGetCard", false));

        // Registered after loadRefundInfo, so a check result raised while the page is being filled
        // does not reach onCheckChanged.
        binding.b.setOnCheckResultListener(this);
        // Records a page-view event for this page.
        UbtUtil.addPageView("APP_退押原因页", "押金", null);
    }

    @Override
    public boolean isTintStatusBar() {
        return true;
    }

    @Override
    public void setItemArray(int arrayResId) {
        binding.b.setItemArrayResId(arrayResId);
    }

    @Override
    public void setAmountText(String amountText) {
        binding.c.setText(amountText);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the presenter receives the results of screens it started through
        // startActivityForResult on the View.
        refundPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResult(boolean isOther) {
        // Passes the CheckListView isOther flag in as the presenter's isChecked argument.
        refundPresenter.onCheckChanged(isOther);
    }

    @Override
    public void setItemMsgArray(int arrayResId) {
        binding.b.setItemMsgArrayResId(arrayResId);
    }

    @Override
    public void setOtherEnabled(boolean enabled) {
        binding.b.setOther(enabled);
    }

    @Override
    public void showBalanceLayout() {
        if (headBalanceLayout != null) {
            headBalanceLayout.setVisibility(View.VISIBLE);
        }
        if (footerBalanceLayout != null) {
            footerBalanceLayout.setVisibility(View.VISIBLE);
        }
        binding.c.setVisibility(View.VISIBLE);
        if (headDepositLayout != null) {
            headDepositLayout.setVisibility(View.GONE);
        }
        if (footerDepositLayout != null) {
            footerDepositLayout.setVisibility(View.GONE);
        }
    }
}
