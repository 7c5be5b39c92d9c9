/*
 * Shows the account-deletion choice screen opened at the router path below, with one row for the
 * driver role and one for the user account. The driver row starts hidden and is shown only when
 * the launching intent carries isDriverPassenger equal to "1", ignoring case. Both rows go through
 * the same debounce and log the choice through UserUbtUtil. They then hand off to the presenter,
 * which checks the account identity before deciding what to show.
 */
package com.cytavel.hitch.homepage.me.deleteaccount.rule;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.hellobikeatlas.R;
import com.cytavel.hitch.homepage.me.deleteaccount.rule.presenter.DeleteAccountSelectPreSenterImpl;
import com.cytavel.hitch.homepage.me.deleteaccount.rule.presenter.DeleteAccountSelectPresenter;
import com.cytavel.userbundle.utils.UserUbtUtil;
import com.sankuai.waimai.router.annotation.RouterUri;

import java.util.Calendar;

@RouterUri(path = {"/hitch/user_list/delete_account_select"})
public class DeleteAccountSelectActivity extends BaseBackActivity implements DeleteAccountSelectPresenter.View {

    // Set in init before any click listener is attached, so the click handlers can call it
    // directly.
    public DeleteAccountSelectPresenter presenter;
    public LinearLayout deleteAccountLayout;
    public long lastClickTime = 0L;


    @Override
    public int getContentView() {
        return R.layout.activity_delete_account_hitch;
    }

    @Override
    public int getTopBarResid() {
        return com.mpaas.mriver.jsapi.R.id.top_bar;
    }

    @Override
    public void init() {
        super.init();
        deleteAccountLayout = findViewById(R.id.delete_account_hitch);
        Intent intent = getIntent();
        // Hidden first, so a null intent, a missing extra or any value other than "1" leaves the
        // driver row gone.
        deleteAccountLayout.setVisibility(View.GONE);
        if (intent != null) {
            String isDriverPassenger = intent.getStringExtra("isDriverPassenger");
            if ("1".equalsIgnoreCase(isDriverPassenger)) {
                deleteAccountLayout.setVisibility(View.VISIBLE);
            }
        }
        DeleteAccountSelectPreSenterImpl presenterImpl = new DeleteAccountSelectPreSenterImpl(this, this);
        this.setPresenter(presenter = presenterImpl);
        // This is the same view as deleteAccountLayout, and a GONE view cannot be tapped, so
        // cancelAsDriver is reachable only when the intent passed the check above.
        findViewById(R.id.delete_account_hitch).setOnClickListener(v -> this.onDeleteDriverClick(v));
        findViewById(R.id.delete_account_usr).setOnClickListener(v -> onDeleteUserClick(v));
    }


    private void onDeleteDriverClick(View v) {
        if (!isRepeatClick()) {
            UserUbtUtil.clickButtonOnPlatform("platform_cancellation_choose", "platform_cancellation_driver", null);
            presenter.cancelAsDriver();
        }
    }


    private void onDeleteUserClick(View v) {
        if (!isRepeatClick()) {
            UserUbtUtil.clickButtonOnPlatform("platform_cancellation_choose", "platform_cancellation_user", null);
            presenter.cancelAsUser();
        }
    }

    // A click within 500 ms of the previous accepted one counts as a repeat
    public final boolean isRepeatClick() {
        Calendar calendar = Calendar.getInstance();
        long currentTime = calendar.getTimeInMillis();
        // Both rows share lastClickTime, so tapping one row 400 ms after the other is dropped, and
        // a rejected tap does not move lastClickTime forward.
        if (currentTime - lastClickTime > 500) {
            lastClickTime = currentTime;
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean isTintStatusBar() {
        return true;
    }
}
