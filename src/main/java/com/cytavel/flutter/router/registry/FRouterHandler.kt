package com.cytavel.flutter.router.registry

import android.content.Context
import com.cytavel.flutter.router.URL

/**
 * the handler to handle [URL]
 */
interface FRouterHandler {


    /**
     * open method to handle another jump way
     */
    fun open(context: Context, url: URL, code: Int): Boolean
}
