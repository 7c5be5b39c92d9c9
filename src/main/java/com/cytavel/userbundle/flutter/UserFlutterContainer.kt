/*
 * Opens the Flutter wallet recharge page inside the Flutter host activity from the given Context,
 * passing no extra arguments.
 */
package com.cytavel.userbundle.flutter

import android.content.Context
import com.cytavel.flutter.platform.android.flutterboost.FlutterActivityOpenHelper
import com.cytavel.flutter.platform.android.flutterboost.FlutterHostActivity

fun openRechargePage(context: Context) {
    FlutterActivityOpenHelper.open(context, FlutterHostActivity::class.java,
            "/wallet/recharge", null)
}
