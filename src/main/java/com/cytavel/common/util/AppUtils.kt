/*
 * Holds one mutable, process-wide Application reference, null until assigned.
 */
package com.cytavel.common.util

import android.app.Application

object AppUtils {

    var application: Application? = null

}
