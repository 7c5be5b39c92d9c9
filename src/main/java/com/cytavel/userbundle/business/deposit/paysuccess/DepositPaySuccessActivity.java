/*
 * Shows the result page after a deposit payment and leaves every decision to
 * DepositPaySuccessPresenterImpl. init binds the layout, wires the click, creates the presenter
 * and passes three intent extras to showResult, which calls back through the setter methods to
 * fill message, icon and button text. A click goes through finishFlow to finishOrGoHome, whose
 * choice depends on the flag that showResult stored.
 */
package com.cytavel.userbundle.business.deposit.paysuccess;

import android.view.View;

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.hellobikeatlas.R;
import com.cytavel.userbundle.business.deposit.paysuccess.presenter.DepositPaySuccessPresenter;
import com.cytavel.userbundle.business.deposit.paysuccess.presenter.DepositPaySuccessPresenterImpl;
import com.cytavel.userbundle.databinding.UserActivityDepositPaySuccessBinding;

/**
 * 描述:  押金充值结果页
 */
public class DepositPaySuccessActivity extends BaseBackActivity implements DepositPaySuccessPresenter.View {

    /**
     * Valid only between init and onDestroy, which sets it to null.
     */
    public DepositPaySuccessPresenter presenter;
    public UserActivityDepositPaySuccessBinding binding;

    private void onButtonClick(View v) {
        finishFlow();
    }

    @Override
    public void setButtonText(String text) {
        binding.c.setText(text);
    }

    public void finishFlow() {
        presenter.finishOrGoHome();
    }

    @Override
    public int getContentView() {
        return R.layout.user_activity_deposit_pay_success;
    }

    @Override
    public int getTopBarResid() {
        return com.mpaas.mriver.jsapi.R.id.top_bar;
    }

    @Override
    public void init() {
        super.init();
        // The binding must exist before the listener below and before showResult, whose callbacks
        // write into it.
        binding = UserActivityDepositPaySuccessBinding.a(findViewById(R.id.root_layout));

        binding.c.setOnClickListener(v -> onButtonClick(v));

        presenter = new DepositPaySuccessPresenterImpl(this, this);
        this.setPresenter(presenter);
        // Missing extras fall back to depositType 0 with both flags false, which takes the plain
        // deposit-success branch of showResult.
        presenter.showResult(getIntent().getIntExtra("depositType", 0),
                getIntent().getBooleanExtra("zmxyFreeResult", false),
                getIntent().getBooleanExtra("isDeposit", false));
    }

    @Override
    public boolean isTintStatusBar() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter = null;
    }

    @Override
    public void setMessage(String msg) {
        binding.e.setText(msg);
    }

    @Override
    public void setIconResource(int resId) {
        binding.d.setImageResource(resId);
    }

    @Override
    public void setIconVisible(boolean visible) {
        binding.b.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
