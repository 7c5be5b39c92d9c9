package com.cytavel.hitch.business.main.driver.model.api

/**
 * Which ban is checked: the journey type it covers (1 hitch, 2 express) and the side, as a tab
 * role type (1 passenger, 2 driver).
 */
enum class BannedCheckType(val journeyType: Int, val tabRoleType: Int) {
    BannedHitchDriver(1, 2),
    BannedHitchPassenger(1, 1),
    BannedHitchExpress(2, 2)
}
