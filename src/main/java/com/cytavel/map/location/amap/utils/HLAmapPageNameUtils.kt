package com.cytavel.map.location.amap.utils

import android.app.Activity

/** The page id that location records carry: the screen's class name. */
object HLAmapPageNameUtils {
    fun getPageName(activity: Activity): String = activity.javaClass.simpleName
}
