package com.cytavel.hotfix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.cytavel.hotfix.core.Config;
import com.cytavel.hotfix.core.HelloApplicationLike;
import com.cytavel.hotfix.core.HelloHotFix;
import com.cytavel.hotfix.core.Props;
import com.cytavel.hotfix.entity.PatchInfo;
import com.cytavel.hotfix.service.HelloFetchPatchService;
import com.cytavel.hotfix.service.HelloTinkerResultService;
import com.cytavel.hotfix.reporter.HelloTinkerReporters;
import com.cytavel.hotfix.utils.HelloHotFixSpManager;
import com.cytavel.hotfix.utils.TinkerManager;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.loader.shareutil.ShareConstants;
import com.tencent.tinker.loader.shareutil.ShareIntentUtil;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The hotfix's two services, reached the way HelloHotFix and Tinker reach them. */
@RunWith(RobolectricTestRunner.class)
public class HotFixServicesTest {

    private Application app;

    private static PatchInfo patch(String releaseId, String md5) {
        PatchInfo info = new PatchInfo();
        info.setReleaseId(releaseId);
        info.setPatchMD5(md5);
        return info;
    }

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        // Tinker is installed as HelloApplicationLike.onBaseContextAttached installs it.
        if (TinkerManager.INSTANCE.getApplicationLike() == null) {
            // the loader's answer on an app with no patch installed
            Intent loadResult = new Intent();
            ShareIntentUtil.setIntentReturnCode(loadResult, ShareConstants.ERROR_LOAD_PATCH_INFO_NOT_EXIST);
            HelloApplicationLike like = new HelloApplicationLike(app, ShareConstants.TINKER_ENABLE_ALL, false, 0, 0, loadResult);
            TinkerManager.INSTANCE.setApplicationLike(like);
            TinkerManager.INSTANCE.install(new HelloTinkerReporters(like));
        }
        Props props = new Props("1.0.0", "", "", "HELLO", "official", new String[]{"GooglePlay"}, "1");
        HelloHotFix.INSTANCE.start(app, new Config.Builder(false, props).withServerUrl("http://127.0.0.1/").build());
    }

    /** A withdrawn patch, handed to the fetch service, clears the installed patch's record. */
    @Test
    public void aWithdrawnPatchIsClearedByTheFetchService() throws Exception {
        HelloHotFixSpManager.INSTANCE.savePatchInfo(app, patch("r1", "m1"));
        PatchInfo withdrawn = patch("r1", "m1");
        withdrawn.setDestroy(true);
        HelloHotFix.INSTANCE.fetchPatch(app, withdrawn);

        Intent started = null;
        for (Intent next = shadowOf(app).getNextStartedService(); next != null; next = shadowOf(app).getNextStartedService()) {
            if ("com.cytavel.hotfix.service.action.LOAD_PATCH".equals(next.getAction())) {
                started = next;
            }
        }
        assertNotNull(started);
        HelloFetchPatchService service = Robolectric.buildService(HelloFetchPatchService.class, started).create().get();
        Method handle = HelloFetchPatchService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(service, started);

        assertNull(HelloHotFixSpManager.INSTANCE.getPatchInfo(app).getReleaseId());
    }

    /** A failed patch load keeps the patch as the latest failed one and drops it as pending. */
    @Test
    public void aFailedPatchResultIsRecorded() {
        HelloHotFixSpManager.INSTANCE.saveTmpPatchInfo(app, patch("r2", "m2"));
        HelloTinkerResultService service = Robolectric.buildService(HelloTinkerResultService.class).create().get();
        PatchResult result = new PatchResult();
        result.isSuccess = false;
        service.onPatchResult(result);

        assertEquals("m2", HelloHotFixSpManager.INSTANCE.getLatestFailedPatchInfo(app).getPatchMD5());
        assertNull(HelloHotFixSpManager.INSTANCE.getTmpPatchInfo(app).getReleaseId());
    }
}
