/*
 * Request tagged mars.offer.receiveAward, with stageNo starting at 0, channelId at 4 and taskGuid
 * empty. Unknown JSON properties are ignored when Jackson reads it.
 */
package com.cytavel.hitch.business.model.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("mars.offer.receiveAward")
@JsonIgnoreProperties(ignoreUnknown = true)
class TakeMultiTaskAwardRequest : HitchApiModel() {

    var stageNo = 0

    var channelId = 4

    var taskGuid = ""

}
