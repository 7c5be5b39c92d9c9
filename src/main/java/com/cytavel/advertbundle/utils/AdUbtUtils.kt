/*
 * Builds tracking events (expose, click, page view and point) from ids and an optional map of
 * extra business info, and passes each one to HiUBT's tracker. The page/model variants read their
 * ids from UbtPage and UbtModel. The market variants fix the category to market. The checked
 * variants log a message and send nothing when ids are missing. exposeEvent, clickButton and the
 * point methods send whatever ids they get. reportException sends data to HuskyAPM custom logs
 * instead of HiUBT.
 */
package com.cytavel.advertbundle.utils

import com.cytavel.advertbundle.ubt.UbtModel
import com.cytavel.advertbundle.ubt.UbtPage
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent

object AdUbtUtils {

    const val platformCategory = "platform"

    const val platformBusCategory = "platformbus"

    const val marketCategory = "market"

    const val categoryLabel = "营销"

    /**
     * Returns true only when both ids are non-null. Empty strings still pass, unlike in pageView.
     */
    private fun checkIds(pageId: String?, modelId: String?) = if (null != pageId && null != modelId) true else {
        HiLogger.log("基础埋点信息不能位空！")
        false
    }

    @JvmStatic
    fun exposePage(page: UbtPage?, model: UbtModel?,
                   extInfo: HashMap<String, String>? = null) {
        if (null != page && null != model) {
            // The model id fills both the model and the item position, and the final argument is
            // always 1.
            ExposeEvent(
                    page.getCategoryId(),
                    page.getPageId(),
                    model.getModelId(),
                    model.getModelId(),
                    1
            ).apply {
                extInfo?.let {
                    putAllBusinessInfo(it)
                }
            }.dispatchEvent()
        } else {
            HiLogger.log("基础埋点信息不能位空！")
        }
    }

    fun exposeMarket(pageId: String?, modelId: String?,
                     extInfo: HashMap<String, String>? = null) {
        if (checkIds(pageId, modelId)) {
            // The category is the literal "market", the same value as marketCategory.
            ExposeEvent("market", pageId, modelId,
                    modelId, 1
            ).apply {
                extInfo?.let {
                    putAllBusinessInfo(it)
                }
            }.dispatchEvent()
        }
    }

    /**
     * Nothing is checked here, so null ids reach the event as they are.
     */
    @JvmStatic
    fun exposeEvent(categoryId: String?, pageId: String?, modelId: String?, itemId: String?,
                    extInfo: HashMap<String, String>? = null) {
        ExposeEvent(
                categoryId,
                pageId,
                modelId,
                itemId,
                1
        ).apply {
            extInfo?.let {
                putAllBusinessInfo(it)
            }
        }.dispatchEvent()
    }

    /**
     * Also unchecked, so null ids are sent.
     */
    @JvmStatic
    fun clickButton(categoryId: String?, pageId: String?, modelId: String?,
                    extInfo: HashMap<String, String>? = null) {
        ClickButtonEvent(categoryId, pageId, modelId).apply {
            extInfo?.let {
                putAllBusinessInfo(it)
            }
        }.dispatchEvent()
    }

    fun clickMarket(pageId: String?, modelId: String?,
                    extInfo: HashMap<String, String>? = null) {
        if (checkIds(pageId, modelId)) {
            ClickButtonEvent(marketCategory, pageId, modelId).apply {
                extInfo?.let {
                    putAllBusinessInfo(it)
                }
            }.dispatchEvent()
        }
    }

    @JvmStatic
    fun clickPage(page: UbtPage?, model: UbtModel?,
                  extInfo: HashMap<String, String>? = null) {
        if (null != page && null != model) {
            ClickButtonEvent(
                    page.getCategoryId(),
                    page.getPageId(),
                    model.getModelId()
            ).apply {
                extInfo?.let {
                    putAllBusinessInfo(it)
                }
            }.dispatchEvent()
        } else {
            HiLogger.log("基础埋点信息不能位空！")
        }
    }

    @JvmStatic
    fun pageView(pageId: String?, pageName: String?,
                 extInfo: HashMap<String, String>? = null) {
        // Rejects empty as well as null ids, which is stricter than checkIds.
        if (!pageId.isNullOrEmpty() && !pageName.isNullOrEmpty()) {
            PageViewEvent(
                    pageId,
                    pageName
            ).apply {
                extInfo?.let {
                    putAllBusinessInfo(it)
                }
            }.dispatchEvent()
        } else {
            HiLogger.log("基础埋点信息不能位空！")
        }
    }

    @JvmStatic
    fun trackPoint(pointId: String, extInfo: HashMap<String, String>? = null) {
        // The category is always market. Extra info goes through addBusinessInfo, not
        // putAllBusinessInfo as in the event methods.
        BasePointUbtEvent(pointId, marketCategory).apply {
            extInfo?.let {
                addBusinessInfo(it)
            }
        }.let { HiUBT.getInstance().track(it) }
    }

    fun trackPointWithCategory(pointId: String, categoryId: String, extInfo: HashMap<String, String>?) {
        BasePointUbtEvent(pointId, categoryId).apply {
            extInfo?.let {
                // An empty map is skipped, while a null map adds nothing at all.
                if (it.isNotEmpty())
                    addBusinessInfo(it)
            }
        }.let { HiUBT.getInstance().track(it) }
    }

    private fun saveLog(pointId: String, extInfo: HashMap<String, String>? = null) {
        HuskyAPM.saveCustomLog(pointId, extInfo)
    }

    fun reportException(extInfo: HashMap<String, String>? = null) {
        // Null or empty info returns without logging anything.
        if (extInfo.isNullOrEmpty()) return
        saveLog("mobileAdsException", extInfo)
    }

    /**
     * Every expose, click and page-view method ends here, so HiUBT is their only destination.
     */
    private fun BaseUbtEvent.dispatchEvent() {
        HiUBT.getInstance().track(this)
    }

}
