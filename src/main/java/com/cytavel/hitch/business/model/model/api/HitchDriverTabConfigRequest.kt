package com.cytavel.hitch.business.model.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/**
 * Asks for the driver tab's config (HitchDriverTabConfigInfo); the request carries no fields of
 * its own.
 */
@ActionValue("hitch.driver.tabConfig")
class HitchDriverTabConfigRequest : HitchApiModel()
