package com.cytavel.routerprotocol.service.homepage

import android.content.Context

/**
 * Router service through which a business puts its tabs on the home page: first the tabs' basic
 * info (tags, icons), then the pages the tabs show.
 */
interface IHomePageRegisterTabService {
    fun registerTabBasicInfo(context: Context?)

    fun registerPageTab(context: Context?)
}
