/*
 * Runs the payment-agreement sign and unsign screen. The static launch helpers store the caller's
 * Callback and start this activity with extras. init() builds a presenter from the "type" extra,
 * then either handles a returning deep link or starts a sign or unsign request. Presenters reach
 * the caller only through getCallback(), so the static callback must be set before the activity
 * starts, and every instance shares it.
 */
package com.cytavel.userbundle.business.zmsign;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.userbundle.business.zmsign.presenter.SignAndPayPresenterImpl;
import com.cytavel.userbundle.business.zmsign.presenter.SignPresenter;
import com.cytavel.userbundle.business.zmsign.presenter.SignPresenterImpl;

import java.text.MessageFormat;

public class SignActivity extends BaseActivity implements SignPresenter.View {

    @Override
    public int getContentView() {
        return 0;
    }

    /**
     * Stores callback in the static field before starting the activity, so the new instance's
     * getCallback() can return it; a later launch replaces any earlier callback.
     */
    public static void launch(Context context, Bundle bundle, Callback callback) {
        SignActivity.callback = callback;
        Intent intent = new Intent(context, SignActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * @param context
     * @param isSign   是否是签约逻辑
     * @param withtype 签约类型
     */

    // isSign 是否是签约逻辑
    public static void launchSign(Context context, boolean isSign, String withtype, @NonNull Callback callback) {

        // type 0 makes createPresenter pick SignPresenterImpl; withtype is handed to sign2 or
        // unsign as the scene type.
        Bundle bundle = new Bundle();
        bundle.putSerializable("presenter", SignPresenterImpl.class);
        bundle.putBoolean("isSign", isSign);
        bundle.putInt("type", 0);
        bundle.putString("withtype", withtype);
        launch(context, bundle, callback);
    }

    public static Callback callback;

    public interface Callback {
        enum FailureType {
            ALI_PAY, SERVER
        }

        void onSuccess();

        void onFailure(FailureType type);
    }

    public SignPresenter presenter;

    /**
     * Maps the "type" extra: 1 gives SignAndPayPresenterImpl, while 0, a missing extra or any
     * other value gives SignPresenterImpl.
     */
    public final SignPresenter createPresenter() {
        int type = getIntent().getIntExtra("type", 0);
        if (0 == type) {
            return new SignPresenterImpl(this, this);
        } else if (1 == type) {
            return new SignAndPayPresenterImpl(this, this);
        } else {
            return new SignPresenterImpl(this, this);
        }
    }

    @Override
    public void init() {
        super.init();
        // The presenter must exist before handleDeepLink, which calls notifySuccess or
        // notifyResult on it.
        presenter = createPresenter();
        setPresenter(presenter);

        // A recognised return URI closes the activity here, so no new sign or unsign request is
        // sent.
        boolean isHandled = handleDeepLink();
        if (isHandled) {
            finish();
            return;
        }

        boolean isSign = getIntent().getBooleanExtra("isSign", false);
        String withtype = getIntent().getStringExtra("withtype");
        if (isSign) {
            presenter.sign2(withtype);
        } else {
            presenter.unsign(withtype);
        }

    }

    @Override
    public boolean isTintStatusBar() {
        return true;
    }

    @Override
    public Callback getCallback() {
        return callback;
    }

    public final boolean handleDeepLink() {
        Uri uri = getIntent().getData();
        String schema;
        if (uri != null) {
            schema = MessageFormat.format("{0}://{1}{2}", uri.getScheme(), uri.getHost(), uri.getPath());
            if ("cytavel://sign.cytavel.com/sign".equalsIgnoreCase(schema)) {
                String status = uri.getQueryParameter("status");
                String code = uri.getQueryParameter("code");
                if ("NORMAL".equalsIgnoreCase(status) && "10000".equalsIgnoreCase(code)) {
                    presenter.notifySuccess(true);
                } else {
                    presenter.notifyResult(false, Callback.FailureType.ALI_PAY);
                }
                return true;
            } else if ("cytavel://sign.cytavel.com/paysign/success".equalsIgnoreCase(schema)) {
                presenter.notifySuccess(true);
                return true;
            }else if ("cytavel://sign.cytavel.com/paysign/fail".equalsIgnoreCase(schema)) {
                presenter.notifyResult(false, Callback.FailureType.ALI_PAY);
                return true;
            }
        }
        return false;
    }
}
