package com.cytavel.bundlelibrary.business.presenter.inter;

/**
 * A presenter that follows the lifecycle of the screen that holds it.
 */
public interface BasePresenter {

    void onCreate();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onLowMemory();
}
