/*
 * Declares a suspending fetch of a gray result, optionally narrowed by city code.
 */
package com.cytavel.mapcommon.net

import com.cytavel.mapcommon.net.model.CommonGrayResult
import com.cytavel.networking.http.core.HiResponse

interface HitchRepository {
    suspend fun getGrayResult(cityCode: String = ""): HiResponse<CommonGrayResult>
}
