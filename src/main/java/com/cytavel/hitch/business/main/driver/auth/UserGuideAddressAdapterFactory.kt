/*
 * Creates a new user guide address adapter on every call, for use wherever a factory with no
 * arguments is expected.
 */
package com.cytavel.hitch.business.main.driver.auth

import com.cytavel.hitch.business.main.driver.adapter.HitchDriverUserGuideAddressAdapter

internal object UserGuideAddressAdapterFactory : (() -> HitchDriverUserGuideAddressAdapter) {

    override fun invoke(): HitchDriverUserGuideAddressAdapter {
        return HitchDriverUserGuideAddressAdapter()
    }
}
