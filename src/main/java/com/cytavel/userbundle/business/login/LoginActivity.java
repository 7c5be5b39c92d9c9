/*
 * Hosts the login flow. Static launchers build an Intent. init reads its extras, creates a
 * NewLoginPresenterImpl and hands it that intent, and the presenter then drives login through the
 * View and ILoginCallback methods here. Fragments are swapped into R.id.content_fl through
 * loadFragment, and strategy changes or cancels coming from them go to the presenter. The
 * presenter field lives from init until onDestroy nulls it. Both finish and onDestroy release the
 * login customization and drop this activity from LoginStackManager, which init registered it
 * with.
 */
package com.cytavel.userbundle.business.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.bundlelibrary.util.FragmentManagementUtil;
import com.cytavel.component.logger.Logger;
import com.cytavel.hellobikeatlas.R;
import com.cytavel.user.service.services.login.model.LoginParams;
import com.cytavel.userbundle.business.autonym.AutonymStackManager;
import com.cytavel.userbundle.business.autonym.system.AutonymActivity;
import com.cytavel.userbundle.business.login.customization.LoginCustomizationResolver;
import com.cytavel.userbundle.business.login.listener.ILoginCallback;
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy;
import com.cytavel.userbundle.business.login.presenter.NewLoginPresenter;
import com.cytavel.userbundle.business.login.presenter.NewLoginPresenterImpl;
import com.cytavel.userbundle.business.login.quicklogin.UserQuickLoginManager;
import com.cytavel.userbundle.business.login.stackmanager.LoginStackManager;
import com.cytavel.userbundle.business.login.utils.UserPlatformUtils;
import com.cytavel.userbundle.ubt.login.LoginTrackSession;
import com.cytavel.userbundle.utils.UserUtils;
import com.sankuai.waimai.router.annotation.RouterUri;

import org.jetbrains.annotations.NotNull;

@RouterUri(path = "/user/login/v1")
public class LoginActivity extends BaseActivity implements NewLoginPresenter.View, ILoginCallback {

    /**
     * Created in init and set to null in onDestroy. The strategy callbacks and onBackPressed check
     * for null before forwarding to it.
     */
    public NewLoginPresenter presenter;
    /**
     * Starts true. init overwrites it from the isOpenQuickLogin extra and may then lower it to
     * false after a device check, but never raises it.
     */
    public boolean quickLoginEnabled = true;
    /**
     * Stays empty unless the loginType extra is non-empty, and is reported through getLoginType.
     */
    public String loginType = "";

    //启动登录页
    public static void startLogin(Context context) {
        startLogin(context, false);
    }

    public static void startLoginWithParams(Context context, LoginParams loginParams) {
        Intent intent = new Intent(context, LoginActivity.class);
        // A context that is not an Activity has no task to start into, so NEW_TASK is added for
        // application or service contexts.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (loginParams != null) {
            // The same JSON is stored under both loginParams and extendValue, and
            // skipLoginStrategy is also copied out as its own extra when set.
            String loginParamsJson = new Gson().toJson(loginParams);
            intent.putExtra("loginParams", loginParamsJson);
            intent.putExtra("extendValue", loginParamsJson);
            if (loginParams.getSkipLoginStrategy() != null) {
                intent.putExtra("skipLoginStrategy", loginParams.getSkipLoginStrategy());
            }
        }
        context.startActivity(intent);
    }

    public static void startLogin(Context context, boolean isFromTokenInValid) {
        Intent intent = new Intent(context, LoginActivity.class);
        // The extra is always present, false for the one-argument overload.
        intent.putExtra("isFromTokenInValid", isFromTokenInValid);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onStrategyChanged(@NotNull LoginStrategy strategy) {
        if (presenter == null) {
            Logger.e("LoginActivity onChangeLogin is crash");
            return;
        }      //选择新的登录方式
        presenter.selectLoginStrategy(strategy);
    }

    @Override
    public String getLoginType() {
        return loginType;
    }

    public void changeToSpecifiedLogin(@NotNull LoginStrategy loginMethod) {
        if (presenter == null) {
            Logger.e("LoginActivity changeToSpecifiedLogin is crash");
            return;
        }
        presenter.switchLoginStrategy(loginMethod);
    }

    @Override
    public void onLoginCancelled() {
        onBackPressed();
    }

    /**
     * Only called from init when the intent left quick login on, so it can turn the flag off but
     * not on.
     */
    public final void checkQuickLoginEnabled() {
        quickLoginEnabled = UserQuickLoginManager.isQuickLoginAvailable(this);
    }

    public void startAliLogin(boolean hasStartedLogin) {
        presenter.startAliLogin(hasStartedLogin);
    }

    public void startQuickLogin(boolean hasStartedLogin) {
        presenter.startQuickLogin(hasStartedLogin);
    }

    public void startWeChatLogin(boolean hasStartedLogin) {
        presenter.startWeChatLogin(hasStartedLogin);
    }

    /**
     * Reached from both finish and onDestroy, so it runs on either path out of the activity and
     * may run twice for one instance.
     */
    public final void releaseLoginResources() {
        LoginCustomizationResolver.clear();
        LoginStackManager.getInstance().removeActivity(this.getClass().getSimpleName());
    }

    @Override
    public void finish() {
        super.finish();
        // Removes any AutonymActivity entry from the autonym stack before the login resources are
        // released.
        AutonymStackManager.getInstance().removeActivity(AutonymActivity.class.getSimpleName());
        releaseLoginResources();
    }

    @Override
    public int getContentView() {
        return R.layout.user_activity_new_login;
    }

    @Override
    public void init() {
        super.init();
        LoginTrackSession.startSession();
        UserUtils.registerPage(this, "login");

        Intent intent = getIntent();
        // A missing extra means quick login is allowed.
        quickLoginEnabled = intent.getBooleanExtra("isOpenQuickLogin", true);

        String intentLoginType = intent.getStringExtra("loginType");
        if (!TextUtils.isEmpty(intentLoginType)) {
            loginType = intentLoginType;
        }
        boolean disableClearLoginStack = intent.getBooleanExtra("disableClearLoginStack", false);
        presenter = new NewLoginPresenterImpl(this, this, disableClearLoginStack);
        setPresenter(presenter);
        if (quickLoginEnabled) {
            checkQuickLoginEnabled();
        }
        // The resolved flag is written back into the intent before handleIntent, so the presenter
        // reads the device-checked value rather than the caller's. Example: the caller passes true
        // and the device check returns false, so the presenter sees false.
        intent.putExtra("isOpenQuickLogin", quickLoginEnabled);
        presenter.handleIntent(intent);
        // Registered last, after the presenter has handled the intent. releaseLoginResources
        // removes it again by simple class name.
        LoginStackManager.getInstance().addActivity(this);
    }


    @Override
    public boolean isTintStatusBar() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // The base back handling runs first, then the presenter is told if it still exists.
        super.onBackPressed();
        if (presenter != null) {
            presenter.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // Nulled first, so callbacks arriving during or after teardown find no presenter and stop
        // forwarding.
        presenter = null;
        UserUtils.unregisterPage(this, "login");
        UserPlatformUtils.INSTANCE.setCallback(null);
        releaseLoginResources();
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        Uri uri = intent.getData();
        // A relaunch without data yields a null string, which is passed on as is. The
        // external-auth result is handled before the general onNewIntent handling.
        String uriString = uri != null ? uri.toString() : null;
        presenter.handleExternalAuthResult(uriString);
        presenter.onNewIntent(intent);
    }

    @Override
    public Fragment loadFragment(Class<? extends Fragment> fragmentClass) {
        return FragmentManagementUtil.showFragment(this, getSupportFragmentManager(), R.id.content_fl, fragmentClass, false);
    }
}
