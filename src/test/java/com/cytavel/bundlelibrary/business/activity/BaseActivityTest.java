package com.cytavel.bundlelibrary.business.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter;
import com.cytavel.bundlelibrary.business.view.TopBar;
import com.cytavel.hellobikeatlas.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /** A screen as the app's subclasses make them: a top bar, and a presenter set in init(). */
    public static class TestActivity extends BaseBackActivity {
        final List<String> events = new ArrayList<>();
        AbstractPresenter presenter;

        @Override
        protected int getContentView() {
            return 0;
        }

        @Override
        protected void init() {
            TopBar bar = new TopBar(this);
            bar.setId(R.id.top_bar);
            setContentView(bar);
            super.init();
            presenter = new AbstractPresenter(this, this) {
                @Override public void onCreate() { events.add("create"); }
                @Override public void onResume() { events.add("resume"); }
                @Override public void onPause() { events.add("pause"); }
                @Override public void onStop() { events.add("stop"); }
                @Override public void onDestroy() { events.add("destroy"); super.onDestroy(); }
            };
            setPresenter(presenter);
        }
    }

    @Test
    public void thePresenterFollowsTheScreenAndTheBarsBackFinishesIt() {
        ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class).setup();
        TestActivity activity = controller.get();
        activity.setTitle("Rides");
        assertEquals("Rides", ((android.widget.TextView) activity.findViewById(R.id.top_bar_title)).getText().toString());

        activity.findViewById(R.id.top_bar_left).performClick();
        assertTrue(activity.isFinishing());

        controller.pause().stop().destroy();
        assertEquals(Arrays.asList("create", "resume", "pause", "stop", "destroy"), activity.events);
        assertTrue(activity.presenter.isDestroy());
    }

    @Test
    public void loadingIsReusedWhileShownAndClosedWhenTheScreenStops() {
        ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class).setup();
        TestActivity activity = controller.get();

        activity.showLoading();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertNotNull(loading);
        assertTrue(loading.isShowing());
        activity.showLoading("again");
        assertSame(loading, ShadowDialog.getLatestDialog());

        // A failed request reaches the presenter, which hides the loading.
        activity.presenter.onFailed(1, "bad");
        assertFalse(loading.isShowing());

        activity.showLoading();
        Dialog second = ShadowDialog.getLatestDialog();
        controller.pause().stop();
        ShadowLooper.idleMainLooper();
        assertFalse(second.isShowing());
    }

    @Test
    public void onlyOneAlertOfTypeOneShowsAtATime() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        activity.showAlert(1, "t", "m", "ok", "", null, null);
        Dialog first = ShadowDialog.getLatestDialog();
        activity.showAlert(1, "t2", "m2", "ok", "", null, null);
        assertSame(first, ShadowDialog.getLatestDialog());
        activity.showAlert(0, "t3", "m3", "ok", "", null, null);
        assertTrue(first != ShadowDialog.getLatestDialog());
    }
}
