/*
 * Implements the grey-strategy interface on top of the A/B test client. Only string lookups
 * consult the experiment; boolean and number lookups return the caller's default unchanged.
 */
package com.cytavel.startupprotect.grey

import com.cytavel.abtest.core.CytaVelAbTest
import com.cytavel.startupprotect.protection.StartupProtectionManager

class AbTestGreyWrapper(

    var moduleCode: String = "Platform",

    var experimentId: String,

    var defaultVersionID: String
) :
    GreyConfigInterface {
    override fun resolveBoolean(message: StartupGreyMessage, defaultValue: Boolean): Boolean {
        return defaultValue
    }

    override fun resolveString(message: StartupGreyMessage, defaultValue: String): String? {
        // The default is used only when there is no key name or no current application. Otherwise
        // the value comes from the experiment's version arguments and can be null if they are
        // absent or lack the key.
        val tempKey = message.keyName ?: return defaultValue
        if (StartupProtectionManager.currentApplication == null) return defaultValue
        return CytaVelAbTest.getInstance().getAbTestResult(
            StartupProtectionManager.currentApplication!!.applicationContext,
            experimentId,
            defaultVersionID,
            null,
            null
        ).versionArgs?.get(tempKey)
    }

    override fun resolveNumber(message: StartupGreyMessage, defaultValue: Number): Number {
        return defaultValue
    }
}
