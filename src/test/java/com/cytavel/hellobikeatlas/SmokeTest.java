package com.cytavel.hellobikeatlas;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void loadsAppResources() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Cytavel Atlas", context.getString(R.string.app_name));
    }
}
