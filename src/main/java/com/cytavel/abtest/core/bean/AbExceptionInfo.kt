/*
 * Carries an experiment id, a time and an app version; Jackson skips unknown JSON properties when
 * reading it.
 */
package com.cytavel.abtest.core.bean

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown=true)
class AbExceptionInfo(var experimentId: String = "",
    var currentTime : Long? = 0L,
    var appVersion : String? = null) {
}
