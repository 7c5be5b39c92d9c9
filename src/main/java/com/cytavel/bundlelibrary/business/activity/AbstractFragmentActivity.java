/*
 * A base activity that gives subclasses a CoroutineSupport, created in onCreate and cancelled in
 * onDestroy. It wraps lifecycle callbacks in page-tracing calls and does not pass state saving to
 * the superclass. showRemoteFragment asks RemoteFactory for a RemoteFragment matching an intent
 * action. Once that fragment is prepared, it hides the keyboard and shows the fragment's target in
 * the given container through FragmentManagementUtil. For targets that are IBusinessFragment, the
 * initMapFragment hook runs before the fragment is shown, and failures are only logged.
 */
package com.cytavel.bundlelibrary.business.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.efs.sdk.launch.LaunchManager;
import com.cytavel.bundlelibrary.business.fragments.business.IBusinessFragment;
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport;
import com.cytavel.bundlelibrary.util.FragmentLoadListener;
import com.cytavel.bundlelibrary.util.FragmentManagementUtil;
import com.cytavel.transactorlibrary.modulebridge.RemoteFactory;
import com.cytavel.transactorlibrary.modulebridge.interfaces.IRemoteContext;
import com.cytavel.transactorlibrary.modulebridge.views.RemoteFragment;
import com.umeng.pagesdk.PageManger;

public abstract class AbstractFragmentActivity extends AppCompatActivity {

    /**
     * Exists only between onCreate and onDestroy; subclasses must not use it before super.onCreate
     * has run.
     */
    protected CoroutineSupport coroutine;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        LaunchManager.onTracePage(this, "page_onCreate", true);
        PageManger.onTracePageBegin(this, "onCreate", true);
        super.onCreate(savedInstanceState);
        coroutine = new CoroutineSupport();
        PageManger.onTracePageEnd(this, "onCreate", true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //不执行父类的onSaveInstanceState
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled after super.onDestroy, so work started by subclasses is cut off once the
        // activity is destroyed.
        coroutine.cancel();
    }

    /**
     * 加载远程 Fragment 并显示在指定容器中
     */
    public void showRemoteFragment(final String action, final int containerId, final FragmentManager fragmentManager, final boolean addToBackStack, final Bundle argument) {
        // The intent carries only the action, which RemoteFactory uses to locate the remote
        // fragment.
        Intent intent = new Intent(action);
        RemoteFactory.OnRemoteStateListener onRemoteStateListener = new RemoteFactory.OnRemoteStateListener() {

            @Override
            public void onRemotePrepared(final IRemoteContext iRemoteContext) {
                // The cast relies on the request below asking for RemoteFragment.class.
                openRemoteFragment((RemoteFragment) iRemoteContext);
            }

            public void openRemoteFragment(final RemoteFragment remoteFragment) {
                hideSoftInput();
                // The caller's argument bundle, which is null from the short overload, is passed
                // along with the action to the shown fragment.
                FragmentManagementUtil.showFragment(AbstractFragmentActivity.this, fragmentManager, containerId,
                        remoteFragment.getTargetFragment(), action, argument, false, true, addToBackStack, -1, -1, new FragmentLoadListener() {
                            @Override
                            public void preLoad(Fragment targetFragment) {
                                // A null target or a target that is not an IBusinessFragment skips
                                // the hook and is shown unchanged.
                                if (targetFragment != null) {
                                    if (targetFragment instanceof IBusinessFragment) {
                                        initMapFragment((IBusinessFragment) targetFragment);
                                    }
                                }
                            }
                        });
            }

            @Override
            public void onFailed(@NonNull String s) {
                // A failure is only logged: the container keeps its current content and the caller
                // is not told.
                Log.d("onFailed", s);
            }
        };
        RemoteFactory.requestRemote(RemoteFragment.class, this, intent, onRemoteStateListener);
    }


    /**
     * An empty hook for subclasses, called once per remote fragment just before it is shown.
     */
    protected void initMapFragment(IBusinessFragment businessFragment) {

    }

    /**
     * Uses the activity's support fragment manager and passes no argument bundle.
     */
    public void showRemoteFragment(final String action, final int containerId, final boolean addToBackStack) {
        showRemoteFragment(action, containerId, getSupportFragmentManager(), addToBackStack, null);
    }

    protected void hideSoftInput() {
        InputMethodManager inputMethodManager =
            (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no focused view there is no window token to hide the keyboard from, so nothing is
        // done.
        if (getCurrentFocus() != null) {
            inputMethodManager
                .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onPause() {
        PageManger.onTracePageBegin(this, "onPause", true);
        super.onPause();
        PageManger.onTracePageEnd(this, "onPause", true);
    }

    @Override
    protected void onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true);
        super.onRestart();
    }

    @Override
    protected void onResume() {
        PageManger.onTracePageBegin(this, "onResume", true);
        super.onResume();
        PageManger.onTracePageEnd(this, "onResume", true);
        LaunchManager.onTracePage(this, "page_onResume", false);
    }

    @Override
    protected void onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true);
        PageManger.onTracePageBegin(this, "onStart", true);
        super.onStart();
        PageManger.onTracePageEnd(this, "onStart", true);
    }

    @Override
    protected void onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true);
        super.onStop();
    }
}
