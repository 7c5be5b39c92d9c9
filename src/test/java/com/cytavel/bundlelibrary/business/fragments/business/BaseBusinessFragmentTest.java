package com.cytavel.bundlelibrary.business.fragments.business;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amap.api.maps.TextureMapView;
import com.cytavel.bundlelibrary.business.fragments.business.event.MapMarginChangEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The map-margin receiver a business fragment registers while it shows: it moves the map under the view above it. */
@RunWith(RobolectricTestRunner.class)
public class BaseBusinessFragmentTest {

    public static class F extends BaseBusinessFragment {
        @Override protected int getContentViewId() { return 0; }
        @Override protected void initView(View rootView, Bundle savedInstanceState) { }
        @Override public void openBusinessSearch() { }
    }

    private static void sendMargin(FragmentActivity activity, int top) {
        MapMarginChangEvent event = new MapMarginChangEvent();
        event.marginTop = top;
        LocalBroadcastManager.getInstance(activity).sendBroadcastSync(
                new Intent("MAP_TOP_VIEW_HEIGHT_CHANGE").putExtra("INTENT_MARGIN_HEIGHT_KEY", event));
    }

    @Test
    public void mapTopMarginFollowsTheBroadcastOnlyWhileShown() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TextureMapView mapView = new TextureMapView(activity);
        FrameLayout parent = new FrameLayout(activity);
        parent.addView(mapView, new FrameLayout.LayoutParams(100, 100));
        F fragment = new F();
        fragment.init(mapView);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        fragment.onBusinessShow();
        sendMargin(activity, 48);
        assertEquals(48, ((FrameLayout.LayoutParams) mapView.getLayoutParams()).topMargin);

        fragment.onBusinessHide();
        sendMargin(activity, 96);
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(48, ((FrameLayout.LayoutParams) mapView.getLayoutParams()).topMargin);
    }
}
