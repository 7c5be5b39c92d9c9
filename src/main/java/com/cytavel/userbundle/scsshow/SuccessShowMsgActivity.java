/*
 * Displays a configurable success-message page whose text, colours, icon and buttons are all set
 * by a presenter through the SuccessShowPresenter.View setters. startWithIntents packs a
 * SuccessShowInfo as a JSON string along with up to three optional Intents. init reads all of
 * these back and passes them to presenter.bindInfo, where a missing Intent arrives as null. Clicks
 * on the message text, the confirm button and the jump text are forwarded to the presenter, and so
 * are activity results.
 */
package com.cytavel.userbundle.scsshow;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.bundlelibrary.business.view.TopBar;
import com.cytavel.hellobikeatlas.R;
import com.cytavel.publicbundle.utils.JsonUtils;
import com.cytavel.userbundle.databinding.UserActivitySuccessInfoshowBinding;
import com.cytavel.userbundle.scsshow.model.entity.SuccessShowInfo;
import com.cytavel.userbundle.scsshow.presenter.SuccessShowPresenter;
import com.cytavel.userbundle.scsshow.presenter.SuccessShowPresenterImpl;

public class SuccessShowMsgActivity extends BaseActivity implements SuccessShowPresenter.View {
    public SuccessShowPresenter presenter;
    public UserActivitySuccessInfoshowBinding binding;

    public static void start(Context activity, SuccessShowInfo info) {
        // With no Intents given, none of the three Intent extras is added, and init reads all
        // three as null.
        startWithIntents(activity, info, null, null, null);
    }

    public static void startWithIntents(Context activity, SuccessShowInfo info, Intent buttonIntent, Intent lotteryIntent, Intent rideCardIntent) {
        // Any exception while building or starting the Intent is printed and swallowed, so the
        // caller gets no signal that the page did not open.
        try {
            Intent starter = new Intent(activity, SuccessShowMsgActivity.class);
            starter.putExtra("successShowInfo", JsonUtils.toJson(info));
            // The extra keys do not match the parameter names: buttonIntent goes under
            // "messageIntent", lotteryIntent under "successShowIntent", and rideCardIntent under
            // "jumpClickIntent".
            if (buttonIntent != null) {
                starter.putExtra("messageIntent", buttonIntent);
            }
            if (lotteryIntent != null) {
                starter.putExtra("successShowIntent", lotteryIntent);
            }
            if (rideCardIntent != null) {
                starter.putExtra("jumpClickIntent", rideCardIntent);
            }
            activity.startActivity(starter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public int getContentView() {
        return R.layout.user_activity_success_infoshow;
    }

    @Override
    public void init() {
        super.init();
        binding= UserActivitySuccessInfoshowBinding.bind(findViewById(R.id.root_layout));

        presenter = new SuccessShowPresenterImpl(this, this);
        setPresenter(presenter);
        SuccessShowInfo successShowInfo = JsonUtils.fromJson(getIntent().getStringExtra("successShowInfo"), SuccessShowInfo.class);
        // getParcelableExtra returns null for a key that was never put, which is how the presenter
        // sees an action that was not given.
        Intent messageIntent = getIntent().getParcelableExtra("messageIntent");
        Intent successShowIntent = getIntent().getParcelableExtra("successShowIntent");
        Intent jumpClickIntent = getIntent().getParcelableExtra("jumpClickIntent");
        // The info and Intents are bound before the click listeners are attached.
        presenter.bindInfo(successShowInfo, messageIntent, successShowIntent, jumpClickIntent);
        // The top-bar back action only finishes the activity and does not call the presenter.
        binding.topBar.setOnLeftClickListener(new TopBar.OnLeftActionClickListener() {
            @Override
            public void onAction() {
                finish();
            }
        });
        // The message text is clickable and maps to the presenter's message action.
        binding.messageText.setOnClickListener(this::onPrimaryClicked);
        binding.confirmButton.setOnClickListener(this::onConfirmClicked);
        binding.jumpClickText.setOnClickListener(this::onSecondaryClicked);
    }

    @Override
    public boolean isTintStatusBar() {
        return true;
    }
    private void onPrimaryClicked(View view) {
        primaryAction();
    }

    private void onSecondaryClicked(View view) {
        secondaryAction();
    }

    private void onConfirmClicked(View view) {
        confirmAction();
    }

    public void primaryAction() {
        presenter.onMessageClick();
    }

    @Override
    public void setMessageVisible(boolean show) {
        binding.messageText.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setMessageColor(int color) {
        binding.messageText.setTextColor(color);
    }

    @Override
    public void setMessageDrawableVisible(boolean show) {
        binding.messageDrawableView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setMessage(String text) {
        binding.messageText.setText(text);
    }

    @Override
    public void setMessageTextSize(int size) {
        // TextView.setTextSize with one argument treats the value as sp units.
        binding.messageText.setTextSize(size);
    }

    @Override
    public void setIconResId(int resid) {
        binding.iconImage.setImageResource(resid);
    }

    @Override
    public void setSubTitleColor(int color) {
        binding.subTitleText.setTextColor(color);
    }

    @Override
    public void setSubTitle(String text) {
        binding.subTitleText.setText(text);
    }


    @Override
    public void setTitle(String title) {
        binding.topBar.setTitle(title);
    }

    @Override
    public void setConfirmMsg(String text) {
        binding.confirmButton.setText(text);
    }

    @Override
    public void setConfirmVisible(boolean show) {
        binding.confirmButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSubTitleVisible(boolean show) {
        binding.subTitleText.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showJumpDetail(String text) {
        binding.jumpDetailText.setText(text);
    }

    @Override
    public void showJumpClick(String text) {
        binding.jumpClickText.setText(text);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super runs first, then the presenter gets the same request code, result code and data.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // The presenter reference is dropped before super.onDestroy.
        presenter = null;
        super.onDestroy();
    }

    /**
     * Wired to jumpClickText in init.
     */
    public void secondaryAction() {
        presenter.onJumpClick();
    }

    public void confirmAction() {
        presenter.onConfirmClick();
    }
}
