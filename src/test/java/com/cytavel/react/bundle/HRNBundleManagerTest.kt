package com.cytavel.react.bundle

import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.Utils
import com.cytavel.react.bundle.meta.BundleInfo
import com.cytavel.react.bundle.state.BundleRuntimeState
import com.facebook.react.bridge.ReactMarker
import com.facebook.react.bridge.ReactMarkerConstants
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HRNBundleManagerTest {

    private val url = HRNUrl("hitch", "DriverPoolPreOrderDetail", "DriverPoolPreOrderDetail")

    /** The bundle store's first read runs on a worker; the app is known before it asks. */
    @Before
    fun knowTheApp() {
        Utils.init(RuntimeEnvironment.getApplication())
    }

    private fun bundle(version: String, md5: String = "", hrnVersion: String = "1.0.0",
                       biz: String = "hitch", online: Boolean = true) =
        BundleInfo(bizName = biz, bundleName = url.bundle, bundleVersion = version, md5 = md5,
            online = online, hrnVersion = hrnVersion)

    private fun writeFile(info: BundleInfo, text: String): String {
        val file = File(info.bundleFilePath())
        file.parentFile!!.mkdirs()
        file.writeText(text)
        return FileUtils.getFileMD5ToString(file)
    }

    @Test
    fun candidatesTakeTheValidLocalFileAndTheLastSupportedOnlineBundle() {
        val md5 = writeFile(bundle("1.0.0"), "local bundle")
        val local = bundle("1.0.0", md5)
        val remote = bundle("1.1.0")
        val list = listOf(
            local,
            bundle("1.0.5", biz = "eco"),
            bundle("1.0.6", online = false),
            remote,
            // needs a newer HRN than the app runs, so it is never chosen
            bundle("2.0.0", hrnVersion = "9.0.0"),
        )

        val candidates = HRNBundleManager.findCandidates(url, list)

        assertEquals(local, candidates.local)
        assertEquals(remote, candidates.remote)
        assertTrue(HRNBundleManager.findCandidates(HRNUrl("hitch", "Other", ""), list).remote == null)
    }

    @Test
    fun aFileWhoseMd5DiffersIsNoCandidateAndIsDeleted() {
        writeFile(bundle("3.0.0"), "truncated download")
        val stale = bundle("3.0.0", md5 = "00000000000000000000000000000000")

        assertNull(HRNBundleManager.findCandidates(url, listOf(stale)).local)
        stale.deleteInvalidBundle()
        assertFalse(stale.bundleFileExists())
    }

    /** A page sends its lifecycle to JS only once its own bundle has run, whichever bundles ran before. */
    @Test
    fun aPageCountsItsBundleLoadedOnlyOnceThatBundleHasRun() {
        val other = HRNUrl("hitch", "DriverPoolOrderList", "DriverPoolOrderList")
        BundleRuntimeState.addLoadedBundle(bundle("1.0.0").bundleFilePath())
        assertFalse(BundleRuntimeState.isLoadedBundle(other.cacheKey))
        BundleRuntimeState.addLoadedBundle(bundle("1.0.0").copy(bundleName = other.bundle).bundleFilePath())
        assertTrue(BundleRuntimeState.isLoadedBundle(other.cacheKey))
    }

    /** A bundle asked for while another one still runs counts as loaded once it has run itself. */
    @Test
    fun aBundleAskedForWhileAnotherRunsCountsLoadedOnceItHasRun() {
        val map = HRNUrl("hitch", "DriverPoolOrderMap", "DriverPoolOrderMap")
        val first = bundle("5.0.0").copy(bundleName = "DriverPoolOrderCard").bundleFilePath()
        val second = bundle("5.0.0").copy(bundleName = map.bundle).bundleFilePath()
        // React Native's engine doesn't load on the JVM; each bundle is pending and its end
        // listened for before the engine is asked to run it.
        runCatching { BundleEngineLoader.loadBundle(first) }
        runCatching { BundleEngineLoader.loadBundle(second) }
        ReactMarker.logMarker(ReactMarkerConstants.RUN_JS_BUNDLE_END, first)
        ReactMarker.logMarker(ReactMarkerConstants.RUN_JS_BUNDLE_END, second)
        assertTrue(BundleRuntimeState.isLoadedBundle(map.cacheKey))
    }
}
