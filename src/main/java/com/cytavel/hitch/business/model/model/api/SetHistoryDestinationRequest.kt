/*
 * Request tagged hitch.common.setHistoryDestination. Its two read-only nullable strings are fixed
 * at construction and default to empty rather than null.
 */
package com.cytavel.hitch.business.model.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

@ActionValue("hitch.common.setHistoryDestination")
class SetHistoryDestinationRequest(

    val userNewId: String? = "",

    val data: String? = ""

) : HitchApiModel()
