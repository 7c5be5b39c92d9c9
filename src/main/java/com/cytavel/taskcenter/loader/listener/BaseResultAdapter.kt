/*
 * Turns adapter events into tracking calls: onShowed sends an exposure event, onClick opens the
 * link and sends a click event, and traceCustomer sends a custom error event. Each method reads
 * the resultBean that a subclass supplies. Show and click share addCommonAttrs, which fills the
 * map from the bean's params and from its styleData, read through MapDataParser.
 */
package com.cytavel.taskcenter.loader.listener

import android.content.Context
import com.cytavel.taskcenter.ext.ComponentType
import com.cytavel.taskcenter.ext.StarterUtils
import com.cytavel.taskcenter.ext.log
import com.cytavel.taskcenter.reports.HBTrackerSystem
import com.cytavel.taskcenter.service.response.MapDataParser

abstract class BaseResultAdapter : IResultAdapter {

    /**
     * 上报基础埋点上报内容
     */
    private fun HashMap<String, String>.addCommonAttrs() {
        // A new parser is built on each call, so the attributes follow styleData as it is at that
        // moment. Each null parse result becomes an empty string, so every key is always present.
        val parser = MapDataParser(resultBean.styleData)
        val params = resultBean.params
        this["pageId"] = params.pageId
        this["taskGroupName"] = parser.parseTaskGroupName() ?: ""
        this["taskGroupCode"] = parser.parseTaskGroupCode() ?: ""
        this["child_task_name"] = parser.parseChildTaskName() ?: ""
        this["taskCode"] = parser.parseChildTaskCode() ?: ""
        this["scenename"] = params.sceneName
        this["subsceneNameEn"] = params.subSceneName
        this["taskFinish"] = parser.parseProgress() ?: ""
        this["taskAll"] = parser.parseTotalProgress() ?: ""
        this["taskRemainingTime"] = parser.parseTaskStatusDesc() ?: ""
        this["taskGroupStatus"] = parser.parseTaskStatus() ?: ""
        log("reports common attrs >> $this")
    }

    override fun onShowed() {
        val bean = resultBean
        log("onShowed: ${bean.styleUrl}")
        val attrs = HashMap<String, String>()
        // The DIALOG type selects the popup name. Every other type, including UNKNOWN, selects the
        // entrance name.
        val componentName = if (bean.componentType == ComponentType.DIALOG) {
            "market_grow_task_popup"
        } else {
            "market_grow_task_entrance"
        }
        // Uses the same rule as componentName, so the two values always match.
        val componentCode = if (bean.componentType == ComponentType.DIALOG) {
            "market_grow_task_popup"
        } else {
            "market_grow_task_entrance"
        }
        attrs.addCommonAttrs()
        HBTrackerSystem.trackExpose(
            "market",
            "component_default_page",
            componentName,
            componentCode,
            attrs
        )
    }

    override fun traceCustomer(errorCode: Int, errorMsg: String?) {
        log("traceCustomer: ${resultBean.styleUrl} >> $errorCode: $errorMsg")
        val attrs = HashMap<String, String>()
        // Sends the component type's value property as text.
        attrs["componentType"] = resultBean.componentType.value.toString()
        attrs["sceneNameEn"] = resultBean.params.subSceneName
        attrs["scenename"] = resultBean.params.sceneName
        attrs["code"] = errorCode.toString()
        // A null message is sent as an empty string.
        attrs["message"] = errorMsg ?: ""
        HBTrackerSystem.trackCustom(
            "others",
            "market",
            "apmError_marketGrowTaskException",
            attrs
        )
    }

    override fun onClick(context: Context, url: String) {
        val bean = resultBean
        log("onClick: ${bean.styleUrl} >> $url")
        // The link opens before the click is tracked.
        StarterUtils.startWeb(context, url)
        val attrs = HashMap<String, String>()
        val componentName = if (bean.componentType == ComponentType.DIALOG) {
            "market_grow_task_popup"
        } else {
            "market_grow_task_entrance"
        }
        attrs.addCommonAttrs()
        // Written after the common attributes, so clickLink is the only click-specific key.
        attrs["clickLink"] = url
        HBTrackerSystem.trackClick(
            "market",
            "component_default_page",
            componentName,
            attrs
        )
    }
}
