/*
 * Holds a schedule plus a method name; Jackson skips unknown JSON keys when reading it.
 */
package com.cytavel.subscribe.modle

import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class HLMsgCalendarBiFrostData : Serializable {
    var param: HLMsgSubscribeScheduleInfo? = null
    var method: String? = ""
}
