package com.cytavel.library.announcement.inter

import android.content.Context

/** Runs a page's announcement bar: set up with init, then loops while the page shows. */
interface IController {
    fun init(context: Context, noticeType: Int, cacheFirst: Boolean)

    fun onPageIn()

    fun onPageOut()
}
