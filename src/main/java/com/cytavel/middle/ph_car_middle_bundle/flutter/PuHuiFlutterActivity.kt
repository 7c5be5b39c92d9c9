package com.cytavel.middle.ph_car_middle_bundle.flutter

import com.cytavel.flutter.platform.android.flutterboost.FlutterHostActivity

/**
 * The Flutter host of the car middle (puhui) pages, such as the common address page; it shows the
 * route ("url") and params ("url_param") it is opened with, as FlutterHostActivity does, and the
 * poi and hitch page trackers tell its pages apart by this type.
 */
open class PuHuiFlutterActivity : FlutterHostActivity()
