/*
 * Chooses the guide and certification-result fragment classes, switching to the new versions only
 * when the local flag is on and HitchAuthVersionGreyManager.isGreyVersion10() returns true.
 */
package com.cytavel.hitch.business.main.driver.authnew

import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.hitch.business.main.common.config.HitchAuthVersionGreyManager
import com.cytavel.hitch.business.main.driver.auth.HitchDriverAuthResultFragment
import com.cytavel.hitch.business.main.driver.auth.HitchGuideFragment

object HitchAuthNewVersionManager {

    private var enabled: Boolean = true

    /**
     * Recomputed on every read, so both class getters follow the current grey check each time they
     * are read.
     */
    val newVersion: Boolean
        get() = enabled && HitchAuthVersionGreyManager.isGreyVersion10()

    val guideFragmentClass: Class<out BaseFragment>
        get() = if (newVersion) HitchGuideNewFragment::class.java else HitchGuideFragment::class.java

    val authResultFragmentClass: Class<out BaseFragment>
        get() = if (newVersion) HitchDriverAuthResultNewFragment::class.java else HitchDriverAuthResultFragment::class.java

}
