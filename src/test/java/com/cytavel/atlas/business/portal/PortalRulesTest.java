package com.cytavel.atlas.business.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.cytavel.atlas.business.portal.interceptor.PortalInterceptor;
import com.sankuai.waimai.router.common.DefaultUriRequest;
import com.sankuai.waimai.router.core.UriCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home screen's route interceptor and its driver tab rules. */
@RunWith(RobolectricTestRunner.class)
public class PortalRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private int[] intercept(DefaultUriRequest request) {
        final int[] nexts = {0};
        new PortalInterceptor().intercept(request, new UriCallback() {
            @Override
            public void onNext() {
                nexts[0]++;
            }

            @Override
            public void onComplete(int resultCode) {
                throw new AssertionError("the interceptor never ends a request");
            }
        });
        return nexts;
    }

    @Test
    public void theHomeRouteKeepsItsFlagsAndAddsSingleTopAndClearTop() {
        DefaultUriRequest request = new DefaultUriRequest(context, "/app/home").setIntentFlags(0x10000000);
        assertEquals(1, intercept(request)[0]);
        assertEquals(0x34000000, request.getIntField(DefaultUriRequest.FIELD_START_FLAGS, 0));

        DefaultUriRequest plain = new DefaultUriRequest(context, "/app/home");
        assertEquals(1, intercept(plain)[0]);
        assertEquals(0x24000000, plain.getIntField(DefaultUriRequest.FIELD_START_FLAGS, 0));
    }

    @Test
    public void theDriverTabShowsOnlyAtStatusThreeAndFour() {
        assertEquals(DriverTabManager.DRIVER_TAB_STATUS_0, DriverTabManager.INSTANCE.getTabStatus(context));
        assertFalse(DriverTabManager.INSTANCE.isTabVisible(context));
        for (int status = 1; status <= 5; status++) {
            DriverTabManager.INSTANCE.incrementTabStatus(context);
            assertEquals(status, DriverTabManager.INSTANCE.getTabStatus(context));
            assertEquals(status == 3 || status == 4, DriverTabManager.INSTANCE.isTabVisible(context));
        }
    }
}
