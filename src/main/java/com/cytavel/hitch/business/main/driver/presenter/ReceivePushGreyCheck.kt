/*
 * Reports, on each read, whether the driver push grey-release key is enabled.
 */
package com.cytavel.hitch.business.main.driver.presenter

import com.cytavel.hitch.business.main.common.config.HitchABTestManager

internal val HitchDriverSuccessPresenterImplV1.isReceiveDriverPushGreyEnabled: Boolean
    get() = HitchABTestManager.isGrey("extra.receive.driver.push.grey.key")
