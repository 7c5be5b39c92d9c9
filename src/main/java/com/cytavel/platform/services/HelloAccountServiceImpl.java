/*
 * Implements the account service that the router registers as a single shared instance, giving
 * callers login state, login and logout entry points, and a list of observers for login events.
 * Login state is read from the stored user token. startLoginWithParams turns a LoginRequest into
 * customization params and resolves them. From the result it picks the plain login route, the user
 * login service, a popup login or the login Activity. startLogout runs a logout command whose
 * callback reopens the login route, and the notify methods pass each event to every registered
 * observer.
 */
package com.cytavel.platform.services;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommand;
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommandImpl;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.platform.service.account.IAccountService;
import com.cytavel.platform.service.account.LoginRequest;
import com.cytavel.router.HelloRouter;
import com.cytavel.user.service.UserServiceManager;
import com.cytavel.user.service.services.login.model.LoginCustomizationResult;
import com.cytavel.user.service.services.login.model.LoginParams;
import com.cytavel.userbundle.business.login.LoginActivity;
import com.cytavel.userbundle.business.login.customization.LoginCustomizationParams;
import com.cytavel.userbundle.business.login.customization.LoginCustomizationResolver;
import com.cytavel.userbundle.business.login.utils.UserLoginGreyUtils;
import com.sankuai.waimai.router.annotation.RouterService;
import com.sankuai.waimai.router.common.DefaultUriRequest;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

@RouterService(singleton = true, interfaces = IAccountService.class)
public class HelloAccountServiceImpl implements IAccountService {

    /**
     * A copy-on-write list lets the notify loops iterate over a snapshot, so observers that
     * register or unregister from inside a callback do not cause a
     * ConcurrentModificationException; the contains check in registerObserver keeps each entry
     * unique.
     */
    private final List<IAccountService.Observer> mObservers = new CopyOnWriteArrayList<>();

    @NonNull
    private List<Observer> getObservers() {
        return mObservers;
    }

    @Override
    public boolean isLogin() {
        // A null or empty stored token counts as logged out, and any non-empty token counts as
        // logged in, with no check here of whether the token is still valid.
        return !TextUtils.isEmpty(DBAccessor.getInstance().getUserAccessor().getUserToken());
    }

    @Override
    public void notifyLoginCancel() {
        for (Observer observer : mObservers) {
            observer.onLoginCancel();
        }
    }

    public void notifyLoginFailure() {
        for (Observer observer : mObservers) {
            observer.onLoginFailure();
        }
    }

    @Override
    public void notifyLoginSuccess() {
        for (Observer observer : mObservers) {
            observer.onLoginSuccess();
        }
    }

    @Override
    public void notifyLogout() {
        for (Observer observer : mObservers) {
            observer.onLogout();
        }
    }

    @Override
    public void registerObserver(@NotNull Observer observer) {
        if (observer != null) {
            if (!mObservers.contains(observer)) {
                mObservers.add(observer);
            }
        }
    }

    @Override
    public void startLogin(@NotNull Context context) {
        HelloRouter.navigate(context, "/user/login");
    }

    public void startLoginWithParams(@NotNull Context context, @Nullable LoginRequest request) {
        // A null request, or a failed customization below, falls back to the plain login route.
        if (request == null) {
            startLogin(context);
            return;
        }
        LoginCustomizationParams params = new LoginCustomizationParams();
        params.setEntrance(request.getEntrance());
        params.setPage(request.getPage());
        params.setScene(request.getScene());
        params.setChannel(request.getChannel());
        // Only entrance, page, scene and channel feed the resolver; source and biz are kept for
        // the LoginParams built after it.
        LoginCustomizationResult customizationResult = LoginCustomizationResolver.resolve(context, params);
        if (!customizationResult.isSuccess()) {
            startLogin(context);
            return;
        }
        LoginParams loginParams = new LoginParams();
        loginParams.setSource(request.getSource());
        loginParams.setBiz(request.getBiz());
        loginParams.setCustomizationResult(customizationResult);
        // The null check comes first because comparing the boxed mode with 1 unboxes it and would
        // throw on null. Mode 1 goes to the user login service, any other non-null mode goes to
        // the login Activity, and a null mode lets the popup-login switch decide.
        if (customizationResult.getLoginMode() != null) {
            if (customizationResult.getLoginMode() == 1) {
                UserServiceManager.getInstance().getUserLoginService().startLogin(context, loginParams);
            } else {
                LoginActivity.startLoginWithParams(context, loginParams);
            }
        } else {
            if (UserLoginGreyUtils.INSTANCE.isPopupLoginEnabled(context)) {
                startPopupLogin(context, loginParams);
            } else {
                LoginActivity.startLoginWithParams(context, loginParams);
            }
        }
    }

    private void startPopupLogin(Context context, LoginParams loginParams) {
        // An Activity context lets the login service start inside that Activity; any other context
        // uses the generic startLogin call instead.
        if (context instanceof Activity) {
            UserServiceManager.getInstance().getUserLoginService().startLoginInActivity((Activity) context, loginParams);
        } else {
            UserServiceManager.getInstance().getUserLoginService().startLogin(context, loginParams);
        }
    }

    private boolean hasPopupLoginMethod(Context context) {
        return true;
    }

    @Override
    public void startLogout(@NotNull Context context) {
        // The callback gets the same context, so the login route is opened from it once logout
        // finishes.
        new LogoutCommandImpl(context, new OnLogoutFinishOpenLogin(context)).execute();
    }

    @Override
    public void unregisterObserver(@NotNull Observer observer) {
        if (observer != null) {
            mObservers.remove(observer);
        }
    }


    /**
     * Logout callback that opens the login route and marks that launch with the extra
     * isFromTokenInValid set to true.
     */
    public static class OnLogoutFinishOpenLogin implements LogoutCommand.Callback {
        public Context context;

        public OnLogoutFinishOpenLogin(Context context) {
            this.context = context;
        }

        @Override
        public void onLogoutFinish() {
            DefaultUriRequest request = HelloRouter.build(context, "/user/login");
            // A non-Activity context needs a new task to start the login page
            if (!(context instanceof Activity)) {
                request.setIntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            request.putExtra("isFromTokenInValid", true)
                    .start();
        }
    }
}
