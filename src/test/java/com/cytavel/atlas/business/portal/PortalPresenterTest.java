package com.cytavel.atlas.business.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cytavel.atlas.business.portal.presenter.PortalPresenterImpl;
import com.cytavel.atlas.business.portal.presenter.PortalPresenter;
import com.cytavel.atlas.utils.PrivacyUtils;
import com.cytavel.devicefingerprint.DeviceFingerprint;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import android.os.Looper;

/** The launcher's presenter: the privacy agreement gate and what runs once the window has focus. */
@RunWith(RobolectricTestRunner.class)
public class PortalPresenterTest {

    private final List<String> shown = new ArrayList<>();

    private final PortalPresenter.View view = new PortalPresenter.View() {
        @Override public void showAdvert() { shown.add("advert"); }
        @Override public void showUserAgreement() { shown.add("agreement"); }
        @Override public void showLogoutHint() { shown.add("logoutHint"); }
        @Override public void setAdvertShown(boolean isShow) { shown.add("advertShown " + isShow); }
        @Override public void showLoading() { shown.add("loading"); }
        @Override public void hideLoading() { shown.add("hideLoading"); }
        @Override public void showError(String errorMsg) { shown.add("error " + errorMsg); }
    };

    private Activity activity;

    @Before
    public void setUp() {
        // The build names no version; the first-start rule compares against one.
        Context app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0.0";
    }

    @After
    public void tearDown() {
        // Agreeing turns on the fingerprint's device id for the whole process; later tests start without it.
        DeviceFingerprint.setPrivacyAgreed(false);
    }

    private PortalPresenterImpl launch() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        PortalPresenterImpl presenter = new PortalPresenterImpl(activity, view);
        presenter.handleLaunchIntent(new Intent());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return presenter;
    }

    @Test
    public void withoutAgreementEveryStartAsksAndAgreeingLetsTheStartGoOn() {
        launch();
        assertEquals(List.of("agreement"), shown);
        shown.clear();
        // The question isn't counted as this version's first start: the next start asks again.
        PortalPresenterImpl presenter = launch();
        assertEquals(List.of("agreement"), shown);

        shown.clear();
        presenter.onPrivacyAgreed();
        presenter.onContinue();
        assertTrue(PrivacyUtils.isPrivacyAgreed(activity));
        assertEquals(List.of("hideLoading", "loading"), shown);
        // The advert state waits for the window's first focus, and is handed on once.
        presenter.onWindowFocusChanged(true);
        presenter.onWindowFocusChanged(true);
        assertEquals(List.of("hideLoading", "loading", "advertShown false"), shown);
    }

    @Test
    public void aLaunchOpensOnlyTheAppsOwnLinkFromItsSchemePath() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        PortalPresenterImpl presenter = new PortalPresenterImpl(activity, view);
        presenter.handleLaunchIntent(new Intent().putExtra("schemePath", "https://example.test/page"));
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
        presenter.handleLaunchIntent(new Intent().putExtra("schemePath", "cytavel://cytavel.com/hitch/my/order"));
        assertEquals("cytavel://cytavel.com/hitch/my/order", Shadows.shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }
}
