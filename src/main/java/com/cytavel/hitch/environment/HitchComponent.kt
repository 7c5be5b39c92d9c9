/*
 * Holds the module's current environment tag, starting at "pro", and the H5 environment built from
 * it; switchEnvironment replaces both together.
 */
package com.cytavel.hitch.environment

import com.cytavel.hitch.environment.h5.HitchH5Environment

/**
 * 模块公用项
 *
 */
object HitchComponent {

    var environmentTag: String = "pro"

    // Callers read the tag as getEnvironmentTag() or getEnvironment().
    @JvmName("environmentTagValue")
    fun getEnvironmentTag(): String = environmentTag

    fun getEnvironment(): String = environmentTag

    /** 网约车H5Environment*/
    var h5Environment: HitchH5Environment = HitchH5Environment(environmentTag)

    /** 切换环境*/
    fun switchEnvironment(envTag: String) {
        // Assigning environmentTag on its own leaves h5Environment on the old tag, so this method
        // rebuilds it after the tag changes.
        environmentTag = envTag
        h5Environment = HitchH5Environment(environmentTag)
    }

}
