package com.cytavel.startupprotect.protection;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.cytavel.hellobikeatlas.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DebugSafeModeTipActivityTest {

    /** Opened as the protection's test mode opens it; its back button closes it. */
    @Test
    public void theSafeModeTipOpensAndBackClosesIt() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, DebugSafeModeTipActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityController<DebugSafeModeTipActivity> controller =
                Robolectric.buildActivity(DebugSafeModeTipActivity.class, intent).setup();
        DebugSafeModeTipActivity activity = controller.get();
        assertTrue(activity.findViewById(R.id.log).isShown());
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }
}
