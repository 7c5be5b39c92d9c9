package com.teldatro.cti.events.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

// 页面事件
// 页面启动事件
@JsonIgnoreProperties(ignoreUnknown = true)
open class CTIPageInitEvent : CTIPageEvent() {}
