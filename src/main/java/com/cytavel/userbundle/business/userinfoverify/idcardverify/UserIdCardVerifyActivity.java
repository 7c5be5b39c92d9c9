package com.cytavel.userbundle.business.userinfoverify.idcardverify;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.hellobikeatlas.R;
import com.cytavel.user.service.services.account.check.listener.BaseAccountCheckIdCardListener;
import com.cytavel.user.service.services.views.presenter.IInputEditTextGroupPresenter;
import com.cytavel.userbundle.business.login.view.InputEditTextGroup;
import com.cytavel.userbundle.business.userinfoverify.idcardverify.listener.AccountCheckIdCardCallBackUtil;
import com.cytavel.userbundle.business.userinfoverify.idcardverify.presenter.UserIdCardVerifyPresenter;
import com.cytavel.userbundle.business.userinfoverify.idcardverify.presenter.UserIdCardVerifyPresenterImpl;

public class UserIdCardVerifyActivity extends BaseActivity implements UserIdCardVerifyPresenter.View, IInputEditTextGroupPresenter.OnInputFinishedListener {

    public TextView tipsText;
    public InputEditTextGroup inputGroup;
    public UserIdCardVerifyPresenter presenter;
    public String name;

    /**
     * The name is optional. A null or empty name shows the generic tip instead of the tip that
     * includes the name.
     */
    public static void start(Context context, String name) {
        Intent starter = new Intent(context, UserIdCardVerifyActivity.class);
        starter.putExtra("name", name);
        context.startActivity(starter);
    }

    public void goBack() {
        onBackPressed();
    }

    @Override
    public int getContentView() {
        return R.layout.user_activity_idcard_verify;
    }

    @Override
    public void init() {
        super.init();

        tipsText = findViewById(R.id.tips_tv);
        inputGroup = findViewById(R.id.captcha_input_edittext_group);
        findViewById(R.id.back_iv).setOnClickListener(v -> onBackClick(v));
        name = getIntent().getStringExtra("name");
        presenter = new UserIdCardVerifyPresenterImpl(this, this);
        setPresenter(presenter);

        inputGroup.setOnInputFinishedListener(this);
        // The input group is activated 500 ms after init rather than straight away. The null check
        // runs when the delayed task fires.
        inputGroup.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (inputGroup != null) {
                    inputGroup.active();
                }
            }
        }, 500);

        tipsText.setText(TextUtils.isEmpty(name) ?
                getString(R.string.user_str_check_id_card_desc) :
                getString(R.string.user_str_check_id_card_name_desc, name));
    }

    private void onBackClick(View v) {
        goBack();
    }

    @Override
    public void onInputFinished(String s) {
        // Each completed input is handed to the presenter for checking.
        presenter.checkIdCard(s);
    }

    @Override
    public void clearInput() {
        inputGroup.clearInputString();
    }

    @Override
    public boolean isTintStatusBar() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Every back action, including the back icon, goes through here. It reports onCancel to
        // the shared check listener when one is registered, then finishes the activity.
        super.onBackPressed();
        BaseAccountCheckIdCardListener baseAccountCheckIdCardListener = AccountCheckIdCardCallBackUtil.getListener();
        if (baseAccountCheckIdCardListener != null) {
            baseAccountCheckIdCardListener.onCancel();
        }
        finish();
    }

    @Override
    public void onDestroy() {
        // The presenter reference is dropped before the base class tears down.
        presenter = null;
        super.onDestroy();
    }

}
