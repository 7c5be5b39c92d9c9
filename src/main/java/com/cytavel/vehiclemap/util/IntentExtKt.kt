/*
 * Reports whether at least one activity can handle the intent; a null intent or a query exception
 * gives false.
 */
package com.cytavel.vehiclemap.util

import android.content.Context
import android.content.Intent

fun Intent?.canResolveIntent(context: Context): Boolean {
    return try {
        this != null && context.packageManager.queryIntentActivities(this, 0).size > 0
    } catch (e: Exception) {
        false
    }
}
