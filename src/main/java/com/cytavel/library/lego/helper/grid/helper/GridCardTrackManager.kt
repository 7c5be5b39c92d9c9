/*
 * Sends tracking events for grid items and their corner marks through the initializer from
 * getInitializer(), tagging each event with pageId and moduleName. trackNewItems compares an
 * incoming list with the stored items and reports one batch exposure for the items not seen
 * before. It then reports a corner-mark exposure for each of those items and replaces the stored
 * list with the incoming one. trackItemClick reports the item click and then its corner-mark
 * click. When getInitializer() returns null the events are skipped, but the stored list is still
 * updated.
 */
package com.cytavel.library.lego.helper.grid.helper

import com.cytavel.library.lego.engine.Initializer
import com.cytavel.library.lego.getInitializer
import com.cytavel.library.lego.helper.ClickInterceptor
import com.cytavel.library.lego.helper.grid.model.GridItemEntity
import com.cytavel.library.lego.utils.GsonUtil

import java.util.HashMap

class GridCardTrackManager(
    var pageId: String? = null,
    var moduleName: String? = null
) {
    /**
     * 当前显示的项列表（用于曝光跟踪和去重）
     */
    var items: MutableList<GridItemEntity>? = mutableListOf()

    /**
     * 点击拦截器
     */
    var clickInterceptor: ClickInterceptor? = null

    /**
     * 追踪角标曝光埋点
     * @param item 宫格项实体
     */
    private fun trackCornerMarkExposure(item: GridItemEntity) {
        // Corner-mark events are sent only when isCornerShow() is exactly true, so both null and
        // false skip them.
        if (item.isCornerShow() != true) {
            return
        }
        getInitializer()?.let { initializer: Initializer ->
            val params = HashMap<String, String?>().apply {
                put("page_id", pageId)
                put("module_name", moduleName)
                put("id", item.cornerMarkDisplayEntity?.guid)
                put("gridName", item.cornerMarkDisplayEntity?.gridName)
                put("corner_type", "${item.cornerMarkDisplayEntity?.resourceType}")
                put("slotId", item.cornerMarkDisplayEntity?.slotId)
                put("creativeId", item.cornerMarkDisplayEntity?.creativeId)
            }
            initializer.exposeModuleParams("platform", "LEGO_block", "block_subscript", params as HashMap<String, String>)
        }
    }

    /**
     * 追踪角标点击埋点
     * @param item 宫格项实体
     */
    private fun trackCornerMarkClick(item: GridItemEntity) {
        if (item.isCornerShow() != true) {
            return
        }
        getInitializer()?.let { initializer: Initializer ->
            val params = HashMap<String, String?>().apply {
                put("page_id", pageId)
                put("module_name", moduleName)
                // The corner info is merged after page_id and module_name, so any shared key from
                // it overrides those two values.
                putAll(item.cornerMarkDisplayEntity?.createTrackCornerInfo() ?: HashMap())
            }
            initializer.clickModulePoint("platform", "LEGO_block", "block_subscript", params as HashMap<String, String>)
        }
    }

    /**
     * 追踪项列表的批量曝光埋点
     * @param itemList 宫格项列表，如果为空或null则不进行埋点
     */
    private fun trackItemsExposure(itemList: List<GridItemEntity>?) {
        if (itemList == null || itemList.isEmpty()) {
            return
        }

        // 构建各项的埋点信息列表
        val xidList = arrayListOf<Any?>()
        itemList.forEach { item ->
            xidList.add(item.createTrackInfo())
        }

        getInitializer()?.let { initializer: Initializer ->
            val params = HashMap<String, String?>().apply {
                put("page_id", pageId)
                put("module_name", moduleName)
                // Every item's track info goes, in list order, into one JSON array string under
                // xidlist, so a single event covers the whole batch.
                put("xidlist", GsonUtil.toJson(xidList))
            }
            initializer.exposeModuleParams("platform", "LEGO_block", "block", params as HashMap<String, String>)
        }
    }

    /**
     * 追踪宫格项点击事件，并追踪其角标点击
     */
    fun trackItemClick(item: GridItemEntity) {
        getInitializer()?.let { initializer: Initializer ->
            val params = HashMap<String, String?>().apply {
                put("page_id", pageId)
                put("module_name", moduleName)
                // The item's track info is merged last, so its keys win over page_id and
                // module_name on conflict.
                putAll(item.createTrackInfo())
            }
            initializer.clickModulePoint("platform", "LEGO_block", "block", params as HashMap<String, String>)
        }
        // Runs even when the item click was skipped for a null initializer, since it looks up the
        // initializer again itself.
        trackCornerMarkClick(item)
    }

    /**
     * 处理新增宫格项的曝光检测与埋点上报
     * <p>
     * 该方法负责检测列表中的新增项并进行曝光追踪。主要逻辑：
     * <ul>
     *   <li>对比新旧列表，找出新增的宫格项</li>
     *   <li>对新增项进行批量曝光埋点上报，并上报其角标曝光</li>
     *   <li>同步更新内部项列表状态</li>
     * </ul>
     *
     * @param newList 新的宫格项列表，如果为空则不进行任何处理
     */
    fun trackNewItems(newList: List<GridItemEntity>?) {
        // 空列表直接返回，不进行埋点
        if (newList == null || newList.isEmpty()) {
            return
        }

        // 对比新旧列表，按新列表顺序收集新增的宫格项
        val sortedNewItemList = arrayListOf<GridItemEntity>()
        newList.forEach { newItem ->
            if (items?.contains(newItem) == false) {
                sortedNewItemList.add(newItem)
            }
        }

        // 仅对新增项进行曝光追踪埋点
        trackItemsExposure(sortedNewItemList)
        sortedNewItemList.forEach {
            trackCornerMarkExposure(it)
        }

        // 同步更新内部项列表状态，保持与新列表一致
        items?.clear()
        items?.addAll(newList)
    }

    /**
     * 清空项列表
     */
    fun clearItems() {
        // After this, the next trackNewItems treats every item as new and reports all of them
        // again.
        items?.clear()
    }
}
