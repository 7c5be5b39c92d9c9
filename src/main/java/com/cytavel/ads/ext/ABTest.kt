/*
 * Decides ad behaviour from A/B test results: each flag asks CytaVelAbTest for a result under a
 * pair of IDs and checks whether the returned versionID equals one expected value. The two public
 * flags are lazy, so they are computed once on first read and then kept. The four private splash
 * flags are getters that query again on every read, and the two public functions pick the hot or
 * cold variant.
 */
package com.cytavel.ads.ext

import com.cytavel.abtest.core.CytaVelAbTest
import com.cytavel.ads.utils.AdsUtil

object ABTest {

    /**
     * 是否锁定 hello web 容器
     */
    val splashHasLockHelloWebContainer by lazy {
        // Stays false if the app is not initialised or the lookup throws. Because the value is
        // lazy, a first read before init caches false for the rest of the process.
        var isAB = false
        try {
            if (AdsUtil.appHasInit()) {
                val ABResult = CytaVelAbTest.Companion.getInstance().getAbTestResult(
                    AdsUtil.app, "202510141639447455", "202510141639466098"
                )
                // Only an exact match with this version ID sets the flag; any other version leaves
                // it false.
                isAB = ABResult.versionID == "202510141639466683"
                logd("是否锁定 hello web 容器: $isAB")
            }
        } catch (throwable: Throwable) {

        }
        isAB
    }

    /**
     * 激励视频是否使用瀑布流加载
     */
    val isRewardWaterfall by lazy {
        // Same caching rule as above: a read before AdsUtil.appHasInit() is true fixes the flag at
        // false.
        var isAB = false
        try {
            if (AdsUtil.appHasInit()) {
                val ABResult = CytaVelAbTest.Companion.getInstance().getAbTestResult(
                    AdsUtil.app, "202511131014226796", "202511131014238908"
                )
                isAB = ABResult.versionID == "202511131014239412"
                logd("激励视频是否使用瀑布流加载: $isAB")
            }
        } catch (throwable: Throwable) {

        }
        isAB
    }

    /**
     * Recomputed on each read. It returns the negation of the match, so it is true when the app is
     * not initialised, when the lookup throws, or for any non-matching version.
     */
    private val coldSplashWithInner: Boolean
        get() {
            var isAB = false
            try {
                if (AdsUtil.appHasInit()) {
                    val ABResult = CytaVelAbTest.Companion.getInstance().getAbTestResult(
                        AdsUtil.app, "202412301057172513", "202412301057179865"
                    )
                    isAB = ABResult.versionID == "202412301057180429"
                }
            } catch (throwable: Throwable) {

            }
            // Inverted: a match with the expected version turns the inner splash off.
            return !isAB
        }

    private val coldSplashWithPartner: Boolean
        get() {
            var isAB = false
            try {
                if (AdsUtil.appHasInit()) {
                    val ABResult = CytaVelAbTest.Companion.getInstance().getAbTestResult(
                        AdsUtil.app, "202412301035546976", "202412301035555538"
                    )
                    isAB = ABResult.versionID == "202412301035556052"
                }
            } catch (throwable: Throwable) {

            }
            // Like the other splash getters, this yields true unless the expected version is
            // matched.
            return !isAB
        }

    private val hotSplashWithInner: Boolean
        get() {
            var isAB = false
            try {
                if (AdsUtil.appHasInit()) {
                    val ABResult = CytaVelAbTest.Companion.getInstance().getAbTestResult(
                        AdsUtil.app, "202412301106101962", "202412301106109031"
                    )
                    isAB = ABResult.versionID == "202412301106109610"
                }
            } catch (throwable: Throwable) {

            }
            return !isAB
        }

    private val hotSplashWithPartner: Boolean
        get() {
            var isAB = false
            try {
                if (AdsUtil.appHasInit()) {
                    val ABResult = CytaVelAbTest.Companion.getInstance().getAbTestResult(
                        AdsUtil.app, "202412301103104080", "202412301103111173"
                    )
                    isAB = ABResult.versionID == "202412301103111681"
                }
            } catch (throwable: Throwable) {

            }
            return !isAB
        }


    /**
     * For example, abSplashWithInner(true) reads hotSplashWithInner, which runs a fresh hot-splash
     * lookup; false reads the cold-splash flag.
     */
    fun abSplashWithInner(isHotSplash: Boolean): Boolean {
        return if (isHotSplash) hotSplashWithInner else coldSplashWithInner
    }

    fun abSplashWithPartner(isHotSplash: Boolean): Boolean {
        return if (isHotSplash) hotSplashWithPartner else coldSplashWithPartner
    }
}
