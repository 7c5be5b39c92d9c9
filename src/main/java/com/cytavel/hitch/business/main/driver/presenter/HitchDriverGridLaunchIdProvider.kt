package com.cytavel.hitch.business.main.driver.presenter

import java.util.UUID

/**
 * One id per app start, sent with the driver home's grid so the grid's events of one start can be
 * told apart from another's.
 */
object HitchDriverGridLaunchIdProvider {
    val launchId: String by lazy { UUID.randomUUID().toString() }
}
