/*
 * Shared state for payment lookup: the context, plus platform instances and platform classes keyed
 * by name.
 */
package com.cytavel.thirdpartypay.init

import android.content.Context
import com.cytavel.thirdpartypay.module.base.BasePayPlatform

object InitDataHolder {
    var context: Context? = null
    var platformMap = mutableMapOf<String, BasePayPlatform<*>>()
    var annotationClassMap = mutableMapOf<String, Class<BasePayPlatform<*>>>()
}
