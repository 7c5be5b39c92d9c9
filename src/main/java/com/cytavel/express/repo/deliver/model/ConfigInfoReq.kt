/*
 * Request model with no fields of its own, tagged with an action name by its annotation.
 */
package com.cytavel.express.repo.deliver.model

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

@ActionValue("hitch.deliver.common.configInfo")
class ConfigInfoReq: HitchApiModel()
