/*
 * Exposes grey-release flags by delegating each boolean lookup to an owned AbTweaksImpl. The
 * results share its memo and rule evaluation.
 */
package com.cytavel.configcenterclient.abtest

import android.content.Context
import com.cytavel.configcenterclient.GreyTweaks
import com.cytavel.configcenterclient.ModuleConfigAccessor

class GreyTweaksImpl(context: Context, moduleCode: String, accessor: ModuleConfigAccessor)  : GreyTweaks {

    private val abTweaks = AbTweaksImpl(context, moduleCode, accessor)

    override fun getBooleanTweak(keyCode: String, defaultValue: Boolean): Tweak<Boolean> {
        return abTweaks.getCachedBooleanTweak(keyCode, defaultValue)
    }
}
