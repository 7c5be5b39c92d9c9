package com.cytavel.bundlelibrary.business.presenter.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.cytavel.dbbundle.DBHelper;
import com.cytavel.dbbundle.accessor.DBAccessor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AbstractMustLoginPresenterTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        DBHelper.init(app);
        DBAccessor.getInstance().getUserDBAccessor().saveLoginInfo("{\"token\":\"t1\",\"guid\":\"g1\"}", "13800000000");
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /** An invalid token: the login prompt, a logout that clears the stored login and the cache, then the login screen. */
    @Test
    public void anInvalidTokenLogsOutClearsTheCacheAndOpensLogin() throws InterruptedException {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> errors = new ArrayList<>();
        AbstractMustLoginPresenter presenter = new AbstractMustLoginPresenter(activity, errors::add);
        assertTrue(presenter.isLogin());

        presenter.notLoginOrTokenInvalid();
        assertEquals(List.of("Please log in"), errors);

        waitFor(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "com.cytavel.clear.cache".equals(i.getAction()))
                && shadowOf(activity).peekNextStartedActivity() != null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("com.cytavel.userbundle.business.login.LoginActivity", started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("isFromTokenInValid", false));
        assertFalse(presenter.isLogin());
        assertTrue(shadowOf(app).getBroadcastIntents().toString(), shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "com.cytavel.clear.cache".equals(i.getAction())));
    }
}
