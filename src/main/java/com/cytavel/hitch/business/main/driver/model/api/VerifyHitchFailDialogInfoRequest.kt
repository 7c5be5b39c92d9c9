/*
 * Request model for the hitch.biz.mixTogetherRegisterExplain action; its only field, bizScene, is
 * a mutable constructor parameter that defaults to 201.
 */
package com.cytavel.hitch.business.main.driver.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.biz.mixTogetherRegisterExplain")
@JsonIgnoreProperties(ignoreUnknown = true)
class VerifyHitchFailDialogInfoRequest(var bizScene: Int = 201) : HitchApiModel()
