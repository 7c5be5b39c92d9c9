package com.cytavel.hitch.event

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 车主模式Tab 可点事件分发
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class DriverModeTabClickEvent(
    var clickable: Boolean
)
