/*
 * Declares a single check of whether the Ec feature is available for a context.
 */
package com.cytavel.pegasus.ecommerce

import android.content.Context

interface IECModuleCardApi {

    /**
     * 是否打开Ec功能
     */
    fun isAvailable(context: Context): Boolean
}
