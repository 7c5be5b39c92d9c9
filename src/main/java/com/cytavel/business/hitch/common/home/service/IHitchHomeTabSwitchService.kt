package com.cytavel.business.hitch.common.home.service

/**
 * The hitch home's tab switch service, as the hitch service table registers it; nothing in the tree calls a member of it.
 */
interface IHitchHomeTabSwitchService
