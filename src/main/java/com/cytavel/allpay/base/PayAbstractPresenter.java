package com.cytavel.allpay.base;

import android.content.Context;

import com.cytavel.allpay.base.presenter.common.AllPayErrorMessageView;
import com.cytavel.allpay.base.presenter.inter.AllPayBasePresenter;

/**
 * Base of the pay presenters: holds the context and the view it reports to; the lifecycle
 * callbacks do nothing unless a presenter overrides them.
 */
public abstract class PayAbstractPresenter implements AllPayBasePresenter {

    protected Context context;
    protected AllPayErrorMessageView errorMessageView;

    public PayAbstractPresenter(Context context, AllPayErrorMessageView errorMessageView) {
        this.context = context;
        this.errorMessageView = errorMessageView;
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

    @Override
    public void onDestroy() {
    }

    @Override
    public void onLowMemory() {
    }
}
