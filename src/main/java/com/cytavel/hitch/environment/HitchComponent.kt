package com.cytavel.hitch.environment

import com.cytavel.hitch.environment.h5.HitchH5Environment

/**
 * 模块公用项
 *
 */
object HitchComponent {

    var environmentTag: String = "pro"

    /** 网约车H5Environment*/
    var h5Environment: HitchH5Environment = HitchH5Environment(environmentTag)

    /** 切换环境*/
    fun switchEnvironment(envTag: String) {
        // h5Environment is rebuilt from the new tag, because it only reads the tag when it is
        // constructed.
        environmentTag = envTag
        h5Environment = HitchH5Environment(environmentTag)
    }

}
