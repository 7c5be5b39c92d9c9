/*
 * Evaluates HitchABTestManager.checkGreyResult for the driver local route finding key on every
 * invocation.
 */
package com.cytavel.hitch.business.main.driver.auth

import com.cytavel.hitch.business.main.common.config.HitchABTestManager

val DriverHomeFilterGray = { HitchABTestManager.checkGreyResult("hitch.driver.local.route.finding") }
