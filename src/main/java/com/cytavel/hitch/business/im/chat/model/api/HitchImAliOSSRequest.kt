/*
 * Request model tagged with hitch.im.ali.oss that adds no fields of its own beyond HitchApiModel.
 */
package com.cytavel.hitch.business.im.chat.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.im.ali.oss")
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchImAliOSSRequest : HitchApiModel(){
}
