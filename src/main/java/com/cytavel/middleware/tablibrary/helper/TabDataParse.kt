/*
 * Translates tab configuration into shared registration state. Tab keys become type names, and a
 * TabInfoEntity's background and per-tab info are copied into the RegisterManager skin data and
 * into a RegisterData's unchecked and checked item data. Entries whose endTime has already passed
 * are skipped, and a missing endTime is treated as never expiring. The checked and unchecked
 * fillers follow the same steps, and both finish by copying ad fields through applyAdInfo.
 */
package com.cytavel.middleware.tablibrary.helper

import android.graphics.Color
import com.cytavel.bundlelibrary.config.MainBottomTabConfig
import com.cytavel.middleware.tablibrary.entity.ShowTypeEnum
import com.cytavel.middleware.tablibrary.entity.TabInfo
import com.cytavel.middleware.tablibrary.entity.TabInfoEntity
import com.cytavel.middleware.tablibrary.entity.TabTypeEnum
import com.cytavel.middleware.tablibrary.manager.RegisterManager
import com.cytavel.middleware.tablibrary.manager.data.RegisterData
import com.cytavel.middleware.tablibrary.manager.data.RegisterItemData

/**
 * 配置解析
 */
internal object TabDataParse {
    /**
     * Returns the TabTypeEnum name for a known MainBottomTabConfig key, so TAB_HOME yields "HOME";
     * a null or unmatched key yields null.
     */
    fun resolveTabType(data: String?): String? {
        return when (data) {
            MainBottomTabConfig.TAB_HOME -> {
                TabTypeEnum.HOME.name
            }

            MainBottomTabConfig.TAB_DRIVER -> {
                TabTypeEnum.DRIVER.name
            }

            MainBottomTabConfig.TAB_MEDIA -> {
                TabTypeEnum.MEDIA.name
            }

            MainBottomTabConfig.TAB_WALLET -> {
                TabTypeEnum.WALLET.name
            }

            MainBottomTabConfig.TAB_ME -> {
                TabTypeEnum.ME.name
            }

            else -> {
                null
            }
        }
    }

    /**
     * 更新皮肤
     */
    fun updateTabSkin(data: TabInfoEntity) {
        // A null backgroundInfo reads as Long.MAX_VALUE, so it passes the expiry check and the
        // three writes below set picUrl, suffix and endTime to null.
        val endTime = data.backgroundInfo?.endTime ?: Long.MAX_VALUE
        if (endTime < System.currentTimeMillis()) {
            return
        }
        RegisterManager.getInstance().getTabSkinData().picUrl = data.backgroundInfo?.picUrl
        RegisterManager.getInstance().getTabSkinData().suffix = data.backgroundInfo?.suffix
        RegisterManager.getInstance().getTabSkinData().endTime = data.backgroundInfo?.endTime
    }

    fun fillUncheckedItem(parent: TabInfoEntity, holder: RegisterData, data: TabInfo) {
        // The lambda parameter shadows holder, so below it holder is the default item data.
        // Nothing is filled when that data is null, and the return on expiry leaves the whole
        // method because let is inline.
        holder.defaultItemData?.let { holder ->
            val endTime = data.endTime ?: Long.MAX_VALUE
            if (endTime < System.currentTimeMillis()) {
                return
            }
            try {
                // Color.parseColor throws on a string it cannot read, so an unparseable
                // uncheckedColor ends the same way as a missing one: count takes the value of
                // height.
                holder.count = if (parent.backgroundInfo?.uncheckedColor != null) {
                    Color.parseColor(parent.backgroundInfo?.uncheckedColor)
                } else {
                    holder.height
                }
            } catch (ex: Exception) {
                holder.count = holder.height
            }
            holder.path = data.uncheckedPicUrl
            holder.clickable = data.alwaysShow != 0
            holder.showType = data.showType ?: ShowTypeEnum.PICTURE.name
            holder.url = data.content
            // A null tabName keeps the title already on the item.
            holder.title = data.tabName ?: holder.title
            holder.format = data.uncheckedSuffix
            holder.tag = data.guid
            holder.expireTime = data.endTime
            holder.dismissable = data.showMomentRedPoint
            applyAdInfo(holder, data)
        }
    }

    fun fillCheckedItem(parent: TabInfoEntity, holder: RegisterData, data: TabInfo) {
        // Runs the same steps as fillUncheckedItem on the selected item, using the checked color,
        // suffix and picture URL; the return on expiry also leaves the whole method.
        holder.selectItemData?.apply {
            val endTime = data.endTime ?: Long.MAX_VALUE
            if (endTime < System.currentTimeMillis()) {
                return
            }
            try {
                count = if (parent.backgroundInfo?.checkedColor != null) {
                    Color.parseColor(parent.backgroundInfo?.checkedColor)
                } else {
                    height
                }
            } catch (ex: Exception) {
                count = height
            }

            clickable = data.alwaysShow != 0
            showType = data.showType ?: ShowTypeEnum.PICTURE.name
            url = data.content

            title = data.tabName ?: title
            format = data.checkedSuffix
            path = data.checkedPicUrl
            tag = data.guid
            expireTime = data.endTime
            dismissable = data.showMomentRedPoint
            applyAdInfo(this, data)
        }
    }

    /**
     * Copies the ad-related fields of the tab info onto the given item data.
     */
    private fun applyAdInfo(data: RegisterItemData, info: TabInfo) {
        data.clickable = info.fromAds
        data.metrics = info.metrics
        data.subtitle = info.creativeId
        data.description = info.slotId
    }
}
