/*
 * Contract for turning a result Intent into a map, or null.
 */
package com.cytavel.flutter.platform.android.flutterboost

import android.content.Intent

interface ResultConverter {
    fun convert(data: Intent?): Map<String, Any?>?
}
