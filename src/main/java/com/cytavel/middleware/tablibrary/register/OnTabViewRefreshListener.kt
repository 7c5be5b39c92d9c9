package com.cytavel.middleware.tablibrary.register

import com.cytavel.middleware.tablibrary.entity.NewTabSkin
import com.cytavel.middleware.tablibrary.entity.TabInfoEntity

/**
 * The tab bar's hook for new tab info and a new skin.
 */
interface OnTabViewRefreshListener {
    fun onRefreshBackground(newTabSkin: NewTabSkin?)

    fun onTabViewRefresh(tabInfoEntity: TabInfoEntity)
}
