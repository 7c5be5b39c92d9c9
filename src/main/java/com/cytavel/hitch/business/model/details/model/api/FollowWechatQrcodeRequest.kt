/*
 * Requests a WeChat service QR code, with type and sceneId both preset to 1 and open to change
 * before sending.
 */
package com.cytavel.hitch.business.model.details.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.auxiliary.getWechatServiceQrCode")
@JsonIgnoreProperties(ignoreUnknown = true)
class FollowWechatQrcodeRequest : HitchApiModel() {
	var type: Int = 1
	var sceneId: Int = 1
}
