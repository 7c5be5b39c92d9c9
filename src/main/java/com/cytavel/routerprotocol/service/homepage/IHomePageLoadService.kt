package com.cytavel.routerprotocol.service.homepage

import android.content.Context

/** Work a module runs once the home page has loaded; the home page calls every registered one. */
interface IHomePageLoadService {
    fun afterHomePageLoad(context: Context?)
}
