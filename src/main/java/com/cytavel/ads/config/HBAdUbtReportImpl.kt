/*
 * Defines the reporting callbacks for ad exposure, click, exception and custom events. Only the
 * exception event requires business info, and the custom event has an empty default body.
 */
package com.cytavel.ads.config

import java.util.HashMap

interface HBAdUbtReportImpl {
    fun addAdViewModelExposeEvent(pageId: String, modelId: String, businessInfo: HashMap<String, String>? = null)

    fun addAdViewClickEvent(pageId: String, buttonName: String, businessInfo: HashMap<String, String>? = null)

    fun addAdViewExceptionEvent(businessInfo: HashMap<String, String>)

    fun addAdViewModelCustomEvent(pointId: String, categoryId: String, businessInfo: HashMap<String, String>?) {}
}
