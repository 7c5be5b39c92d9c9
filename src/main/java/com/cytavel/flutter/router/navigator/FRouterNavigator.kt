package com.cytavel.flutter.router.navigator

import android.content.Context
import com.cytavel.flutter.router.URL

/**
 * [interface] [FRouterNavigator]打开一个[URL]
 */
interface FRouterNavigator {

    /**
     * open directly
     */
    fun open(context: Context, url: URL): Boolean = open(context, url, 0)

    /**
     * open for result [code]
     */
    fun open(context: Context, url: URL, code: Int): Boolean
}
