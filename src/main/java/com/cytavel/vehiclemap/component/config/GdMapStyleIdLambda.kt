/*
 * A singleton zero-argument function, usable wherever a () -> String is expected, that returns a
 * fixed string.
 */
package com.cytavel.vehiclemap.component.config

import android.text.TextUtils

import com.cytavel.gateway.EnvironmentManger

import kotlin.jvm.internal.Lambda

internal object GdMapStyleIdLambda : Lambda<String>(0), () -> String {
    override fun invoke(): String {
        TextUtils.equals(EnvironmentManger.getInstance().env, "pro")
        return "YOUR_GD_MAP_STYLE_ID"
    }
}
