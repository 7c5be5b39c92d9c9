/*
 * Checks whether an A/B experiment puts the user in one given version.
 */
package com.cytavel.userbundle.utils

import android.content.Context
import com.cytavel.abtest.core.CytaVelAbTest

object UserGreyUtils {
    fun isInGreyVersion(context: Context?, experimentId: String, defaultVersionID: String, versionID: String): Boolean {
        // A null context means not in the version; otherwise only an exact match of the returned
        // versionID with versionID gives true.
        if (context == null) {
            return false
        }
        val abTestModel = CytaVelAbTest.getInstance().getAbTestResult(context, experimentId, defaultVersionID)
        return abTestModel.versionID == versionID
    }
}
