/*
 * Request under action "blame.apply.pre.popups" with a passenger journey guid and a role type.
 */
package com.cytavel.hitch.business.model.details.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * @description 仅展示规则时候请求
 */

@ActionValue("blame.apply.pre.popups")
@JsonIgnoreProperties(ignoreUnknown = true)
class DriverBlameDialogContentRequest : HitchApiModel() {

  var paxJourneyGuid: String? = ""
  /**
   * Defaults to 2.
   */
  var roleType:Int = 2
}
