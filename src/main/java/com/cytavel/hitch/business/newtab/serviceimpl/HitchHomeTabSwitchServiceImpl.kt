package com.cytavel.hitch.business.newtab.serviceimpl

import com.cytavel.business.hitch.common.home.service.IHitchHomeTabSwitchService

/**
 * The hitch home's tab switch service as the hitch service table registers it (a singleton).
 */
class HitchHomeTabSwitchServiceImpl : IHitchHomeTabSwitchService
