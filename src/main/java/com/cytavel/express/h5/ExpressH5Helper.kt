/*
 * Builds express H5 URLs from the hitch H5 URL by swapping its base path prefix. If the URL does
 * not contain that prefix, it is returned unchanged.
 */
package com.cytavel.express.h5

import com.cytavel.hitch.environment.HitchH5Helper

object ExpressH5Helper {
    /**
     * 网约货H5通用入口
     */
    fun getExpressH5Url(): String {
        return HitchH5Helper.getH5Url("")
            .replace("https://m.mobility.example/AppHitchH5/", "https://m.mobility.example/AppCSH5/")
    }

    /**
     * 货物险入口
     */
    fun getInsuranceH5Url(): String {
        return HitchH5Helper.getH5Url("insurance/index")
            .replace("https://m.mobility.example/AppHitchH5/", "https://m2.mobility.example/AppCargoMainH5/")
    }
}
