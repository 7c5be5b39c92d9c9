/*
 * Base activity that ties a screen's lifecycle to an optional presenter, a view binder and RxJava
 * subscriptions, and implements the view interfaces for toasts, loading dialogs and alert dialogs.
 * onCreate sets the layout from getContentView(), runs the init() hook, optionally tints the
 * status bar, and then notifies the presenter. Later lifecycle callbacks forward to the same
 * presenter until onDestroy releases it. Message, loading and alert requests are dropped once the
 * activity is finishing. The one loading dialog and the one type-1 alert are held in fields so
 * that repeat requests reuse or skip them, and page-trace and analytics calls bracket the
 * lifecycle callbacks.
 */
package com.cytavel.bundlelibrary.business.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.Slide;
import android.transition.Visibility;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;

import butterknife.Unbinder;

import com.efs.sdk.launch.LaunchManager;
import com.cytavel.atlas.utils.DoubleTapCheck;
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog;
import com.cytavel.bundlelibrary.business.presenter.common.BaseView;
import com.cytavel.bundlelibrary.business.presenter.common.CustomerAlertView;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.MessageView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;
import com.cytavel.bundlelibrary.util.OritentationUtils;
import com.cytavel.bundlelibrary.util.SysUtils;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.hellobikeatlas.R;
import com.cytavel.router.utils.HelloUriParamsUtils;
import com.cytavel.support.router.utils.HelloSchemeUtils;
import com.cytavel.support.scheme.ISchemeSupport;
import com.cytavel.ui.app.dialog.HMUILoadingDialog;
import com.cytavel.ui.widget.HMUIToast;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.ubercab.autodispose.rxlifecycle.RxLifecycleInterop;
import com.umeng.analytics.MobclickAgent;
import com.umeng.pagesdk.PageManger;

public abstract class BaseActivity extends AbstractFragmentActivity implements BaseView,
        CustomerAlertView, ErrorMessageView, LoadingMessageView, LoadingView, MessageView, ISchemeSupport {

    /**
     * Must be set before onCreate reaches its presenter check (for example inside init()) for the
     * presenter to receive onCreate; it is cleared in onDestroy so later callbacks skip it.
     */
    private BasePresenter _presenter;
    /**
     * Set after super.onDestroy(); showLoading checks it so it does not show a dialog after
     * destruction.
     */
    private boolean isDestroyed;
    /**
     * The single loading dialog; it is reused while showing and nulled on hide, so the next
     * showLoading builds a fresh one with its own message.
     */
    private HMUILoadingDialog loadingDialog;
    /**
     * Holds the current type-1 alert so a second one is not opened while it is showing; other
     * alert types are not stored here.
     */
    private EasyBikeDialog baseDilaog;

    /**
     * View binding handle passed in by subclasses; onDestroy unbinds it and drops the reference.
     */
    private Unbinder unbinder;

    /**
     * Only reached from onCreate when isTintStatusBar() is overridden to return true; any
     * exception is printed and swallowed so styling failures never abort onCreate.
     */
    private void tintStatusBar() {
        try {
            /**
             * 系统版本不低于M时，设置状态栏白色背景
             */
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // setStatusBarColor below only takes effect when the window draws the system bar
                // backgrounds itself.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().getDecorView().setSystemUiVisibility(8192); //设置Android状态栏的字体颜色，状态栏为亮色的时候字体和图标是黑色，状态栏为暗色的时候字体和图标为白色
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.color_W));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setUnbinder(Unbinder unbinder) {
        this.unbinder = unbinder;
    }

    /**
     * Layout resource for onCreate; return 0 or a negative value to skip setContentView and build
     * the views some other way.
     */
    protected abstract int getContentView();

    @Deprecated
    protected <T extends View> T $(int id) {
        return super.findViewById(id);
    }

    @Deprecated
    protected <T extends View> T $(View view, int id) {
        return view.findViewById(id);
    }

    /**
     * Runs before onCreate, so an override of useSystemFontSize() must not rely on state set up
     * there; with the default false the context passed up is the one returned by
     * SysUtils.fixFontScale.
     */
    @Override
    protected void attachBaseContext(Context base) {
        boolean useSystemFont = useSystemFontSize();
        if (!useSystemFont) {
            super.attachBaseContext(SysUtils.fixFontScale(base));
        } else {
            super.attachBaseContext(base);
        }
    }

    protected boolean useSystemFontSize() {
        return false;
    }

    /**
     * Converter for RxJava's as(...): the subscription is disposed at the lifecycle event opposite
     * to the one in which it was subscribed, e.g. subscribed in onStart, disposed in onStop.
     */
    protected <T> AutoDisposeConverter<T> autoDispose() {
        return AutoDispose.autoDisposable(RxLifecycleInterop.from(AndroidLifecycle.createLifecycleProvider(this)));
    }

    /**
     * Disposes at the given event instead, whichever event the subscription started in.
     */
    protected <T> AutoDisposeConverter<T> autoDisposeOn(final Lifecycle.Event untilEvent) {
        return AutoDispose.autoDisposable(RxLifecycleInterop.from(AndroidLifecycle.createLifecycleProvider(this), untilEvent));
    }

    /**
     * The transition override runs after super.finish(); a subclass returns false from
     * hasTransition() to leave the system animation in place.
     */
    @Override
    public void finish() {
        super.finish();
        if (hasTransition()) {
            overridePendingTransition(com.amap.api.navi.R.attr.amap_navi_color_bg_rbtn_broadcastSetting_right,
                    com.amap.api.navi.R.attr.amap_navi_color_text_rbtn_broadcastSetting);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the orientation fix runs before super.onCreate, the layout is set before
        // init() so init() can look up views, and the presenter check comes after init() so a
        // presenter set there still gets onCreate.
        LaunchManager.onTracePage(this, "page_onCreate", true);
        PageManger.onTracePageBegin(this, "onCreate", true);
        OritentationUtils.fixOrientation(this);
        super.onCreate(savedInstanceState);
        final int contentView = getContentView();
        if (contentView > 0) {
            setContentView(contentView);
        }
        init();
        if (isTintStatusBar()) {
            tintStatusBar();
        }
        if (_presenter != null) {
            _presenter.onCreate();
        }
        PageManger.onTracePageEnd(this, "onCreate", true);
    }

    /**
     * Off by default; a subclass returns true to have tintStatusBar() run right after init().
     */
    protected boolean isTintStatusBar() {
        return false;
    }

    /**
     * Hook run after the layout is set and before the presenter's onCreate; BaseBackActivity uses
     * it to find its top bar.
     */
    protected void init() {
    }

    public boolean hasTransition() {
        return true;
    }

    public void setPresenter(BasePresenter presenter) {
        this._presenter = presenter;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (_presenter != null) {
            _presenter.onLowMemory();
        }
    }

    /**
     * Nothing in this class calls it; a subclass calls it to use one transition object from
     * getWindowTransition() as the reenter, return and exit transition.
     */
    protected void setupWindowAnimations() {
        Visibility visibility = getWindowTransition();
        getWindow().setReenterTransition(visibility);
        getWindow().setReturnTransition(visibility);
        getWindow().setExitTransition(visibility);
    }

    /**
     * Slides from the start edge, which is the left in left-to-right layouts and the right in
     * right-to-left ones; MODE_IN limits it to views that appear.
     */
    protected Visibility getWindowTransition() {
        Slide transition = new Slide();
        transition.setMode(Visibility.MODE_IN);
        transition.setSlideEdge(Gravity.START);
        return transition;
    }

    @Override
    public void showMessage(String message) {
        toast(message);
    }

    /**
     * A non-empty stored mobile number counts as logged in; a null or empty one counts as logged
     * out.
     */
    protected boolean isLogin() {
        final String mobile = DBAccessor.getInstance().getUserAccessor().getMobile();
        return !TextUtils.isEmpty(mobile);
    }

    @Override
    public void showError(String errorMessage) {
        toast(errorMessage);
    }

    @Override
    public void showLoading() {
        showLoading(getString(R.string.loading_msg));
    }

    /**
     * If a dialog is already showing it is kept as is, so the new message is ignored; otherwise a
     * new cancellable dialog is built. The destroyed check comes after building, so on a destroyed
     * activity the dialog is created and stored but not shown.
     */
    @Override
    public void showLoading(String message) {
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            HMUILoadingDialog.Builder builder = new HMUILoadingDialog.Builder(this);
            builder.setMessage(message);
            loadingDialog = builder.create();
            // The user can close it by tapping outside or pressing back; loadingDialog then still
            // points at the closed dialog, and the next call replaces it because isShowing() is
            // false.
            loadingDialog.setCanceledOnTouchOutside(true);
            loadingDialog.setCancelable(true);
        }

        if (isDestroyed) {
            return;
        }
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        // The field is only cleared when the dialog is showing; a dialog the user cancelled stays
        // referenced until the next showLoading replaces it.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * 提示信息
     *
     * @param msgRes 返回文字的资源ID
     */
    protected void toast(int msgRes) {
        // The finishing check comes before the resource lookup, so no string is resolved for a
        // closing screen.
        if (isFinishing()) {
            return;
        }
        String msg = getString(msgRes);
        toast(msg);
    }

    /**
     * 提示信息
     *
     * @param msg 提示的字符串
     */
    protected void toast(String msg) {
        // isDestroyed() here is the framework method, not the field; null or empty messages are
        // dropped, and any exception from the toast is printed and swallowed.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        try {
            HMUIToast.toast(this, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Same as the eight-argument form with no dismiss listener.
     */
    @Override
    public void showAlert(int type,
                          CharSequence title,
                          CharSequence msg,
                          String confirm,
                          String cancel,
                          final OnConfirmListener confirmListener,
                          final OnCancelListener cancelListener) {

        if (isFinishing()) {
            return;
        }
        showAlert(type, title, msg, confirm, cancel, confirmListener, cancelListener, null);
    }

    @Override
    public void showAlert(int type,
                          CharSequence title,
                          CharSequence msg,
                          String confirm,
                          String cancel,
                          final OnConfirmListener confirmListener,
                          final OnCancelListener cancelListener,
                          final OnDismissListener dismissListener) {

        if (isFinishing()) {
            return;
        }
        // The title is set even when null, while the message and each button are added only for
        // non-empty text; an empty cancel string therefore gives a one-button dialog.
        EasyBikeDialog.Builder builder = new EasyBikeDialog.Builder(this);
        builder.setTitle(title);

        if (!TextUtils.isEmpty(msg)) {
            builder.setMessage(msg);
        }

        if (!TextUtils.isEmpty(confirm)) {
            builder.setPositiveButton(confirm, new DialogInterface.OnClickListener() {
                // Clicks for which isNotDoubleTap() returns false never reach the listener; the
                // confirm and cancel buttons each have their own check.
                private final DoubleTapCheck doubleTapCheck = new DoubleTapCheck();

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (!doubleTapCheck.isNotDoubleTap()) {
                        return;
                    }
                    // A null listener is allowed, and the click is then ignored here.
                    if (confirmListener != null) {
                        confirmListener.onConfirm();
                    }
                }
            });
        }

        if (!TextUtils.isEmpty(cancel)) {
            builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                private final DoubleTapCheck doubleTapCheck = new DoubleTapCheck();

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (!doubleTapCheck.isNotDoubleTap()) {
                        return;
                    }
                    if (cancelListener != null) {
                        cancelListener.onCancel();
                    }
                }
            });
        }

        // type 1: only one such dialog may be shown at a time
        if (type == 1) {
            // While the previous type-1 dialog is showing, the new request is discarded along with
            // its listeners; once that dialog is closed, the next request overwrites the field.
            if (baseDilaog != null && baseDilaog.isShowing()) {
                return;
            }
            baseDilaog = builder.create();
            if (dismissListener != null) {
                baseDilaog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        dismissListener.onDismiss();
                    }
                });
            }
            baseDilaog.show();
        } else {
            // Other types are not tracked, so several can stack and this class never closes them.
            EasyBikeDialog dialog = builder.create();
            if (dismissListener != null) {
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        dismissListener.onDismiss();
                    }
                });
            }

            dialog.show();
        }
    }

    @Override
    protected void onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true);
        super.onRestart();
    }

    @Override
    protected void onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true);
        PageManger.onTracePageBegin(this, "onStart", true);
        super.onStart();
        PageManger.onTracePageEnd(this, "onStart", true);
    }

    @Override
    protected void onResume() {
        PageManger.onTracePageBegin(this, "onResume", true);
        super.onResume();
        // MobclickAgent session tracking pairs this call with the one in onPause; the presenter is
        // told after the activity has resumed.
        MobclickAgent.onResume(this);
        if (_presenter != null) {
            _presenter.onResume();
        }
        LaunchManager.onTracePage(this, "page_onResume", false);
        PageManger.onTracePageEnd(this, "onResume", true);
    }

    @Override
    protected void onPause() {
        PageManger.onTracePageBegin(this, "onPause", true);
        super.onPause();
        MobclickAgent.onPause(this);
        if (_presenter != null) {
            _presenter.onPause();
        }
        PageManger.onTracePageEnd(this, "onPause", true);
    }

    @Override
    protected void onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true);
        super.onStop();
        // Closes any loading dialog so it does not outlive the visible screen; the next
        // showLoading builds a new one.
        hideLoading();
        if (_presenter != null) {
            _presenter.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter is destroyed and nulled so a later onLowMemory skips it, and the unbinder
        // is dropped after unbinding the views.
        super.onDestroy();
        this.isDestroyed = true;
        if (_presenter != null) {
            _presenter.onDestroy();
            _presenter = null;
        }
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    /**
     * The scheme methods delegate directly to the router helpers, which read the intent's scheme
     * data and query parameters.
     */
    @Override
    public boolean isFromScheme(Intent intent) {
        return HelloSchemeUtils.isFromScheme(intent);
    }

    @Override
    public String getSchemeParam(Intent intent, String key) {
        return HelloUriParamsUtils.getQueryParam(intent, key);
    }

    @Override
    public boolean getSchemeBooleanParam(Intent intent, String key, boolean def) {
        return HelloUriParamsUtils.getBooleanQueryParam(intent, key, def);
    }

}
