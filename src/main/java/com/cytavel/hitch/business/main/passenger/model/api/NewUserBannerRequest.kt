/*
 * Request for the new-user banner that takes no parameters; the empty body adds nothing to
 * HitchApiModel.
 */
package com.cytavel.hitch.business.main.passenger.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

@ActionValue("hitch.biz.newUserBanner")
class NewUserBannerRequest : HitchApiModel() {

}
