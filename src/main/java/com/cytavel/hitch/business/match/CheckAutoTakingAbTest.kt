/*
 * Queries the A/B test manager for one experiment and sets isAutoTakingOn to true only when the
 * returned version ID equals one fixed ID string.
 */
package com.cytavel.hitch.business.match

import android.text.TextUtils
import com.cytavel.hitch.business.main.common.config.HitchABTestManager2

/**
 * @see HitchMatchDriverActivity.onCreate
 */
internal suspend fun HitchMatchDriverActivity.checkAutoTakingAbTest() {
    val abTestResult = HitchABTestManager2.getAbTestResult(
        "202208111342216814",
        "202208111342365431",
    )
    isAutoTakingOn = TextUtils.equals(
        abTestResult.versionID,
        "202208111342365947"
    )
}
