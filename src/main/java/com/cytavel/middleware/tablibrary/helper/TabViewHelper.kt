/*
 * Keeps bottom-tab data in step with server tab info. applyTabInfo prepares the TabInfoEntity,
 * matches each tab entry to every registered tab by type, has TabDataParse copy data and extras
 * into the matching RegisterData, then sets or clears the activity icon on all registers.
 * updateTabCache drops cached entries through TabCacheHelper when a tab's default data changes.
 */
package com.cytavel.middleware.tablibrary.helper

import android.content.Context
import com.cytavel.middleware.tablibrary.entity.TabInfoEntity
import com.cytavel.middleware.tablibrary.manager.RegisterManager
import com.cytavel.middleware.tablibrary.manager.data.RegisterData
import com.cytavel.middleware.tablibrary.register.ITabRegister

object TabViewHelper {

    @JvmStatic
    fun updateTabCache(context: Context, lastRegisterData: RegisterData?, currentRegisterData: RegisterData) {
        // Drops the previous default item's cache only for a PICTURE item with alwaysShow 0; a
        // null last data is skipped because alwaysShow is then null, not 0.
        if (lastRegisterData?.defaultItemData?.showType == "PICTURE"
            && lastRegisterData?.defaultItemData?.alwaysShow == 0
        ) {//remove上一次缓存
            TabCacheHelper.removeCache(context, lastRegisterData.defaultItemData?.guid)
        }
        // Drops the current item's cache when it is not PICTURE and alwaysShow is 0, e.g. showType
        // TEXT with alwaysShow 0; a null default item never matches.
        if (currentRegisterData.defaultItemData?.showType != "PICTURE"
            && currentRegisterData.defaultItemData?.alwaysShow == 0
        ) {
            TabCacheHelper.removeCache(context, currentRegisterData.defaultItemData?.guid)
        }
    }

    @JvmStatic
    fun  applyTabInfo(entity: TabInfoEntity) {
        val registerList: List<ITabRegister>? = RegisterManager.getInstance().registerList
        val tabInfoList = entity.tabInfoList
        if (tabInfoList == null || registerList == null) {
            return
        }
        TabDataParse.prepareTabInfo(entity)
        for (tabInfo in tabInfoList) {
            for (i in registerList.indices) {
                val registerData = registerList[i].viewModel()
                // A tab entry matches on the mapped type or the raw tag, and every matching
                // register is updated, not only the first.
                if (tabInfo.tabType == TabDataParse.getTabTypeByTag(registerData.tag) || tabInfo.tabType == registerData.tag) {
                    TabDataParse.applyRegisterData(entity, registerData, tabInfo)
                    TabDataParse.applyRegisterExtra(entity, registerData, tabInfo)
                }
            }
        }
        if (entity.hasActivityIcon()) {
            TabDataParse.applyActivityIcon(registerList)
        } else {
            TabDataParse.clearActivityIcon(registerList)
        }
    }
}
