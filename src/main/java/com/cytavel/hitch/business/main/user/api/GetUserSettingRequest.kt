/*
 * Empty request model whose annotation binds it to the user-setting lookup action; it adds no
 * fields of its own.
 */
package com.cytavel.hitch.business.main.user.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

@ActionValue("hitch.user.getUserSettingByUserNewId")
class GetUserSettingRequest : HitchApiModel() {
}
