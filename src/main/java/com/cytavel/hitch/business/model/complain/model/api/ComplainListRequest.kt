/*
 * Request for the complaint tags of one complaint type; the type stays null unless set.
 */
package com.cytavel.hitch.business.model.complain.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

@ActionValue("hitch.common.complainTags")
class ComplainListRequest : HitchApiModel() {
    var complainType: Int? = null
}
