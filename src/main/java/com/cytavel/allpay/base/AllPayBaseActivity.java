/*
 * Extends the traced base with a presenter lifecycle. Subclasses supply a layout id and an init
 * hook, and an optional AllPayBasePresenter receives onCreate, onResume, onPause, onStop,
 * onLowMemory and onDestroy. Each override calls its parent, so the parent's trace calls run
 * nested inside this class's own. onStart and onRestart are not forwarded to the presenter.
 */
package com.cytavel.allpay.base;

import android.os.Build;
import android.os.Bundle;
import android.transition.Slide;
import android.transition.Visibility;
import android.view.Gravity;

import com.efs.sdk.launch.LaunchManager;
import com.cytavel.allpay.base.presenter.common.AllPayBaseView;
import com.cytavel.allpay.base.presenter.inter.AllPayBasePresenter;
import com.cytavel.allpay.utils.OrientationUtils;
import com.umeng.pagesdk.PageManger;

/**
 * 公共Activity
 */
public abstract class AllPayBaseActivity extends AllPayAbstractFragmentActivity implements
        AllPayBaseView {

    /**
     * Optional; every forwarding call checks it for null, and onDestroy clears it.
     */
    private AllPayBasePresenter presenter;

    public void setPresenter(AllPayBasePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Return zero or a negative value to skip setContentView, for example when a subclass builds
     * its views in code.
     */
    abstract protected int getContentView();

    protected void init() {
    }

    /**
     * Not called from this class, so subclasses call it themselves; below API 21 it does nothing.
     * One transition object serves reenter, return and exit.
     */
    protected void setupTransition() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Visibility transition = createSlideTransition();
            getWindow().setReenterTransition(transition);
            getWindow().setReturnTransition(transition);
            getWindow().setExitTransition(transition);
        }
    }

    protected Visibility createSlideTransition() {
        Slide slide = new Slide();
        slide.setMode(Slide.MODE_IN);
        // START is the left edge in left-to-right layouts and the right edge in right-to-left
        // ones.
        slide.setSlideEdge(Gravity.START);
        return slide;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //efs start
        LaunchManager.onTracePage(this, "page_onCreate", true);
        //UM start
        PageManger.onTracePageBegin(this, "onCreate", true);
        // Orientation is applied before super.onCreate, ahead of any content being set.
        OrientationUtils.applyOrientation(this);
        super.onCreate(savedInstanceState);
        int layoutId = getContentView();
        if (layoutId > 0) {
            setContentView(layoutId);
        }
        // init runs after the layout is set, so it can look up views from it.
        init();
        // A presenter set in init or earlier gets onCreate. One set later misses it but still
        // gets the later callbacks.
        if (null != presenter) {
            presenter.onCreate();
        }

        //UM end
        PageManger.onTracePageEnd(this, "onCreate", true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter hears onDestroy after the framework's, and clearing it afterwards stops
        // any later callback from reaching it.
        if (null != presenter) {
            presenter.onDestroy();
            presenter = null;
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (null != presenter) {
            presenter.onLowMemory();
        }
    }

    @Override
    protected void onPause() {
        //UM start
        PageManger.onTracePageBegin(this, "onPause", true);
        super.onPause();
        // The presenter call falls inside the traced onPause span, so its time counts toward it.
        if (null != presenter) {
            presenter.onPause();
        }
        //UM end
        PageManger.onTracePageEnd(this, "onPause", true);
    }

    @Override
    protected void onRestart() {
        //efs start
        LaunchManager.onTracePage(this, "page_onReStart", true);
        super.onRestart();
    }

    @Override
    protected void onResume() {
        //UM start
        PageManger.onTracePageBegin(this, "onResume", true);
        super.onResume();
        // The presenter resumes after the framework does and inside the traced span.
        if (null != presenter) {
            presenter.onResume();
        }

        //efs start
        LaunchManager.onTracePage(this, "page_onResume", false);
        //UM end
        PageManger.onTracePageEnd(this, "onResume", true);
    }

    @Override
    protected void onStart() {
        //efs start
        LaunchManager.onTracePage(this, "page_onStart", true);
        //UM start
        PageManger.onTracePageBegin(this, "onStart", true);
        super.onStart();
        //UM end
        PageManger.onTracePageEnd(this, "onStart", true);
    }

    @Override
    protected void onStop() {
        //efs start
        LaunchManager.onTracePage(this, "page_onStop", true);
        super.onStop();
        // The presenter stops after the framework, outside any page span, since onStop has none.
        if (null != presenter) {
            presenter.onStop();
        }
    }
}
