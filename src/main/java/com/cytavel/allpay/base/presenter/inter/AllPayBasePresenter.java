package com.cytavel.allpay.base.presenter.inter;

/**
 * A pay presenter that follows the lifecycle of the AllPayBaseActivity that holds it.
 */
public interface AllPayBasePresenter {

    void onCreate();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onLowMemory();
}
