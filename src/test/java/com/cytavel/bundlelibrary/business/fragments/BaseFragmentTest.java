package com.cytavel.bundlelibrary.business.fragments;

import static org.junit.Assert.*;

import android.os.Bundle;
import android.view.View;
import androidx.fragment.app.FragmentActivity;
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter;
import com.cytavel.hellobikeatlas.R;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {
    static List<String> events = new ArrayList<>();
    public static class F extends BaseFragment {
        AbstractPresenter p;
        @Override protected int getContentViewId() { return R.layout.business_dialog_easy_bike; }
        @Override protected void initView(View rootView, Bundle b) {
            events.add("init:" + (rootView.findViewById(R.id.easy_bike_dialog_title) != null));
            p = new AbstractPresenter(getContext(), this) {
                @Override public void onCreate() { events.add("pcreate"); }
                @Override public void onResume() { events.add("presume"); }
            };
            setPresenter(p);
        }
        @Override protected void onFragmentShow() { events.add("show"); }
        @Override protected void onFragmentHide() { events.add("hide"); }
        @Override public void showError(String e) { events.add("error:" + e); }
    }
    @Test public void lifecycle() {
        ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
        F f = new F();
        c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        c.get().getSupportFragmentManager().beginTransaction().hide(f).commitNow();
        f.p.onFailed(1, "bad");
        assertFalse(f.p.isDestroy());
        c.pause().stop().destroy();
        assertTrue(f.p.isDestroy());
        assertEquals(List.of("init:true", "pcreate", "presume", "show", "hide", "error:bad"), events);
    }
}
