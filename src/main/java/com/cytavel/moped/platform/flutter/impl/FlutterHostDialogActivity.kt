/*
 * Declares a FlutterHostActivity subclass that the router launches when "transparent" is "1".
 */
package com.cytavel.moped.platform.flutter.impl

import com.cytavel.flutter.platform.android.flutterboost.FlutterHostActivity

internal class FlutterHostDialogActivity : FlutterHostActivity()
