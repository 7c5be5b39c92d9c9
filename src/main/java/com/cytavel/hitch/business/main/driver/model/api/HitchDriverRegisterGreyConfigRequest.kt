/*
 * Model for "register.grey.config" whose only field, bizScene, defaults to the string "201".
 * DriverShowOnePressAuthRequest holds 201 as an Int instead.
 */
package com.cytavel.hitch.business.main.driver.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

@ActionValue(value = "register.grey.config")
class HitchDriverRegisterGreyConfigRequest : HitchApiModel() {
    var bizScene: String = "201"
}
