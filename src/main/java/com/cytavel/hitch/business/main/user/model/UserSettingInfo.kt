/*
 * Holds a user's settings as read from JSON; unknown properties are skipped and every field has a
 * default, so absent keys keep those defaults.
 */
package com.cytavel.hitch.business.main.user.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class UserSettingInfo(var userNewId:String = "", var userGuid:String = "", var prePayPriority:Boolean = false,
                           var agreePay:Boolean = false, var redirectPrePayPriorityUrl:String = "",
                           var prePayPriorityDisplay:Boolean = false, var pushStatus:Boolean = false,
                           var journeyLineRcmdOpen: Int = 0) {

    /**
     * journeyLineRcmdOpen is compared against these values; its default of 0 matches neither.
     */
    companion object{
        /*
        行程线路推荐开关
         */
        const val JOURNEY_LINE_OPEN = 1
        const val JOURNEY_LINE_CLOSE = 2
    }
}
