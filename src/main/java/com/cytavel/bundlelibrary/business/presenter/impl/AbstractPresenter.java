package com.cytavel.bundlelibrary.business.presenter.impl;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.networking.http.core.callback.ApiFailedCallback;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.ScopeProvider;
import com.ubercab.autodispose.rxlifecycle.RxLifecycleInterop;

/**
 * Base presenter: holds its context and view, owns a coroutine scope for its lifetime, and hides
 * the view's loading and shows its error when a request fails. It counts as destroyed once
 * onDestroy has run or its view's lifecycle is destroyed.
 */
public abstract class AbstractPresenter implements BasePresenter, ApiFailedCallback {

    public Context context;
    protected ErrorMessageView errorMessageView;
    public CoroutineSupport coroutine = new CoroutineSupport();
    private boolean destroyed;

    public AbstractPresenter(Context context, ErrorMessageView errorMessageView) {
        this.context = context;
        this.errorMessageView = errorMessageView;
    }

    public String getString(int resId) {
        return context.getString(resId);
    }

    public String getString(int resId, Object... formatArgs) {
        return context.getString(resId, formatArgs);
    }

    /**
     * The view when it has a lifecycle (a fragment or an activity), else the context when it has
     * one, else null.
     */
    public LifecycleOwner getLifecycleOwner() {
        if (errorMessageView instanceof LifecycleOwner) {
            return (LifecycleOwner) errorMessageView;
        }
        if (context instanceof LifecycleOwner) {
            return (LifecycleOwner) context;
        }
        return null;
    }

    /**
     * An Rx subscription made with it is disposed when the view's (or context's) lifecycle is
     * destroyed; with neither having a lifecycle it runs to its end.
     */
    protected <T> AutoDisposeConverter<T> autoDispose() {
        LifecycleOwner owner = getLifecycleOwner();
        if (owner == null) {
            return AutoDispose.autoDisposable(ScopeProvider.UNBOUND);
        }
        return AutoDispose.autoDisposable(RxLifecycleInterop.from(
                AndroidLifecycle.createLifecycleProvider(owner), Lifecycle.Event.ON_DESTROY));
    }

    public boolean isDestroy() {
        if (destroyed) {
            return true;
        }
        LifecycleOwner owner = getLifecycleOwner();
        return owner != null && owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED;
    }

    /**
     * Logged in means a user token is stored.
     */
    public boolean isLogin() {
        return !TextUtils.isEmpty(DBAccessor.getInstance().getUserDBAccessor().getUserToken());
    }

    protected void hideLoadingView() {
        if (errorMessageView instanceof LoadingView) {
            ((LoadingView) errorMessageView).hideLoading();
        }
    }

    public void onFailed(int errCode, String msg) {
        if (isDestroy()) {
            return;
        }
        hideLoadingView();
        if (errorMessageView != null) {
            errorMessageView.showError(msg);
        }
    }

    /** Presenters are handed to requests as their failure callback (await(this), ApiObserver(this)). */
    @Override
    public void onApiFailed(int code, String msg) {
        onFailed(code, msg);
    }

    public void onCanceled() {
        if (isDestroy()) {
            return;
        }
        hideLoadingView();
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    /**
     * Cancels every coroutine the presenter started; later callbacks see isDestroy() true.
     */
    @Override
    public void onDestroy() {
        destroyed = true;
        coroutine.destroy();
    }

    @Override
    public void onLowMemory() {
    }
}
