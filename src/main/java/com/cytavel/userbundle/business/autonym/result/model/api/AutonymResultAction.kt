package com.cytavel.userbundle.business.autonym.result.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Asks for the outcome of the signed-in user's real-name check; the answer is an AutonymResult.
 */
@ActionValue("user.account.autonymResult")
class AutonymResultAction : BaseApiModel()
