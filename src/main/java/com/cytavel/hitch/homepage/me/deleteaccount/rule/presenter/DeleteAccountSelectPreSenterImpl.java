/*
 * Decides what deleting the account means for the current user, on both the user path and the
 * driver path. Each path shows loading and asks DeleteAccountService.checkUserIdentity for the
 * identity. It switches to the main thread, ties the subscription to autoDispose, then branches on
 * whether the result is TRUE, which the inline comments read as being a driver. The user path
 * warns drivers in a dialog and opens the driver-cancellation web page with isFromUser=1, and
 * sends others to a note plus an external app. The driver path opens the page directly for drivers
 * and shows an acknowledgement otherwise.
 */
package com.cytavel.hitch.homepage.me.deleteaccount.rule.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog;
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter;
import com.cytavel.bundlelibrary.util.WebStarter;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.hellobikeatlas.R;
import com.cytavel.hitch.homepage.me.deleteaccount.DeleteAccountService;
import com.cytavel.hitch.homepage.me.deleteaccount.model.api.DeleteAccountSelectAction;
import com.cytavel.hitch.homepage.me.deleteaccount.model.entity.UserAccountIdentityCheck;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.userbundle.net.UserNetClient;
import com.cytavel.userbundle.utils.UserUbtUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class DeleteAccountSelectPreSenterImpl extends AbstractMustLoginPresenter implements DeleteAccountSelectPresenter {

    /**
     * Kept apart from the base class copy so onDestroy can clear it, and callbacks must not touch
     * it once it is cleared.
     */
    public View view;

    /**
     * Both URL fields stay null until the matching load method runs, just before a page is opened;
     * they are read from the config center's Platform module at that moment.
     */
    public String cancelUrlWithUser;

    public String cancelUrl;

    public DeleteAccountSelectPreSenterImpl(Context context, View view) {
        super(context, view);
        this.view = view;
    }

    @Override
    public void cancelAsUser() {
        view.showLoading();
        UserNetClient.INSTANCE.createService(DeleteAccountService.class).checkUserIdentity(new DeleteAccountSelectAction())
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiObserver<UserAccountIdentityCheck>() {
                    @Override
                    public void onApiSuccess(UserAccountIdentityCheck data) {
                        super.onApiSuccess(data);
                        // onDestroy sets view to null, so a response that arrives after the screen
                        // is torn down stops here before hideLoading.
                        if (DeleteAccountSelectPreSenterImpl.this.isDestroy()) {
                            return;
                        }
                        view.hideLoading();
                        // Boolean.TRUE.equals treats a null result like false instead of failing
                        // on unboxing.
                        if (Boolean.TRUE.equals(data.getResult())) {//代表是车主
                            EasyBikeDialog.Builder builder = new EasyBikeDialog.Builder(context);
                            builder.setMessage(getString(R.string.str_delete_account_hitch_hint))
                                    .setCancelable(true)
                                    .setPositiveButton(R.string.str_delete_account_click_cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            UserUbtUtil.clickButtonOnPlatform("platform_cancellation_choose", "platform_cancellation_user_alert_driver", null);
                                            dialog.dismiss();

                                            // Read at confirm time, so a config value that changed
                                            // while the dialog was open is the one used.
                                            loadCancelUrlWithUser();
                                            // The default URL already contains isFromUser=1 and is
                                            // used as is. A configured URL without the flag gets
                                            // "?isFromUser=1" appended, so the page receives it
                                            // either way.
                                            WebStarter.from(context).setUrl(cancelUrlWithUser.contains("isFromUser=1") ? cancelUrlWithUser : cancelUrlWithUser.concat("?isFromUser=1")).start();
                                        }
                                    });
                            EasyBikeDialog dialog = builder.create();
                            dialog.show();
                        } else {//代表不是车主
                            showNoteAndLaunchApp(context);
                        }
                    }

                    @Override
                    public void onApiFailed(int errCode, String errMsg) {
                        super.onApiFailed(errCode, errMsg);
                        if (DeleteAccountSelectPreSenterImpl.this.isDestroy()) {
                            return;
                        }
                        view.hideLoading();
                        // Error display is left to the inherited onFailed after loading is hidden.
                        DeleteAccountSelectPreSenterImpl.this.onFailed(errCode, errMsg);
                    }
                });
    }

    @Override
    public void cancelAsDriver() {
        view.showLoading();
        UserNetClient.INSTANCE.createService(DeleteAccountService.class).checkUserIdentity(new DeleteAccountSelectAction())
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiObserver<UserAccountIdentityCheck>() {
                    @Override
                    public void onApiSuccess(UserAccountIdentityCheck data) {
                        super.onApiSuccess(data);
                        if (DeleteAccountSelectPreSenterImpl.this.isDestroy()) {
                            return;
                        }
                        view.hideLoading();
                        // Refreshed on each successful response, though only the driver branch
                        // uses it.
                        loadCancelUrl();
                        if (Boolean.TRUE.equals(data.getResult())) {//代表是车主
                            // Unlike the user path, no isFromUser flag is added here.
                            WebStarter.from(context).setUrl(cancelUrl).start();
                        } else {//代表不是车主
                            EasyBikeDialog.Builder builder = new EasyBikeDialog.Builder(context);
                            // Non-drivers only see an acknowledgement whose single button
                            // dismisses it, and no further request is made.
                            builder.setMessageRes(R.string.str_delete_hitch_successed);
                            builder.setPositiveButton(R.string.str_know, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            EasyBikeDialog dialog = builder.create();
                            dialog.show();
                        }
                    }

                    @Override
                    public void onApiFailed(int errCode, String errMsg) {
                        super.onApiFailed(errCode, errMsg);
                        if (DeleteAccountSelectPreSenterImpl.this.isDestroy()) {
                            return;
                        }
                        view.hideLoading();
                        DeleteAccountSelectPreSenterImpl.this.onFailed(errCode, errMsg);
                    }
                });
    }

    /**
     * Shows the note through the view's error display, then tries to open the external app. When
     * launching fails, it falls back to that app's store page.
     */
    public final void showNoteAndLaunchApp(Context context) {
        String message = getString(R.string.hitch_me_delete_count_note);
        view.showError(message);
        if (!launchBikeApp(context)) {//如果不能启动，那么跳转到应用市场中去下载
            openMarket(context);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        view = null;
    }

    /**
     * Uses the same config key as loadCancelUrl, and only the fallback differs by carrying
     * isFromUser=1, so a missing key still marks the request as coming from the user path.
     */
    public final void loadCancelUrlWithUser() {
        cancelUrlWithUser = ConfigCenterManager.getInstance().getModuleConfig("Platform")
                .getString("user_driver_cancellation_url", "https://m.app.example/AppHitchDriverApplyH5/latest/index.html#/cancel-driver" + "?isFromUser=1");
    }


    public final void loadCancelUrl() {
        cancelUrl = ConfigCenterManager.getInstance().getModuleConfig("Platform")
                .getString("user_driver_cancellation_url", "https://m.app.example/AppHitchDriverApplyH5/latest/index.html#/cancel-driver");
    }


    /**
     * NEW_TASK lets this start from a non-Activity context. Any failure, such as no app handling
     * the market scheme, is printed and ignored, leaving the user on the current screen.
     */
    public final void openMarket(Context context) {
        try {
            Uri uri = Uri.parse("market://details?id=com.syvoro.easybike");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns true only when the package has a launch intent and startActivity did not throw. An
     * app that is not installed yields a null intent and returns false, which makes the caller use
     * openMarket.
     */
    public final boolean launchBikeApp(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage("com.syvoro.easybike");
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
