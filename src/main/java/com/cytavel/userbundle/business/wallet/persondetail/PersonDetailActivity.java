/*
 * Shows the wallet detail page, reachable by its router path or by start(), with ride card,
 * balance and bill entries and a banner area. init binds the layout, routes each entry's click to
 * the matching presenter call, and creates the presenter, which does the navigation and tracking.
 * The activity itself only forwards clicks and owns the presenter's lifetime.
 */
package com.cytavel.userbundle.business.wallet.persondetail;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.hellobikeatlas.R;
import com.cytavel.userbundle.business.wallet.persondetail.presenter.PersonDetailPresenter;
import com.cytavel.userbundle.business.wallet.persondetail.presenter.PersonDetailPresenterImpl;
import com.cytavel.userbundle.databinding.UserActivityPersonDetailBinding;
import com.sankuai.waimai.router.annotation.RouterUri;

@RouterUri(path = "/consumer/details")
public class PersonDetailActivity extends BaseBackActivity
        implements PersonDetailPresenter.View {

    public PersonDetailPresenter presenter;
    public UserActivityPersonDetailBinding binding;

    /**
     * Opens the page with a plain intent that carries no extras, so the page gets no input from
     * its caller.
     */
    public static void start(Context client) {
        Intent intent = new Intent(client, PersonDetailActivity.class);
        client.startActivity(intent);
    }

    @Override
    public int getContentView() {
        return R.layout.user_activity_person_detail;
    }

    @Override
    public void init() {
        super.init();
        // The binding wraps a view that is already inflated from getContentView, so that layout
        // must contain detail_container_ll and the entries used below.
        binding = UserActivityPersonDetailBinding.bind(findViewById(R.id.detail_container_ll));
        binding.rideCardEntry.setOnClickListener(v -> onRideCardClick(v));
        binding.balanceEntry.setOnClickListener(v -> onBalanceClick(v));
        binding.billEntry.setOnClickListener(v -> onBillClick(v));
        // The listeners above read the presenter field only when a click happens, so creating the
        // presenter after them is fine. The banner container is handed over so the presenter can
        // attach the banner into it.
        setPresenter(presenter = new PersonDetailPresenterImpl(this, this, binding.bannerContainer));
    }

    private void onBillClick(View v) {
        openBillList();
    }

    @Override
    public boolean isTintStatusBar() {
        return true;
    }

    public void openBillList() {
        presenter.openBillList();
    }

    private void onRideCardClick(View v) {
        openRideCardHistory();
    }

    public void openRideCardHistory() {
        presenter.openRideCardHistory();
    }

    private void onBalanceClick(View v) {
        openBalanceDetail();
    }

    public void openBalanceDetail() {
        presenter.openBalanceDetail();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter = null;
    }
}
