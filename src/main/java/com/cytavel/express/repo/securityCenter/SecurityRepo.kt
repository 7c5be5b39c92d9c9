/*
 * Fetches an OSS token for video upload through the platform security service, blocking until the
 * reply arrives.
 */
package com.cytavel.express.repo.securityCenter

import com.cytavel.express.repo.network.ExpressNetClient
import com.cytavel.middle.securitycenter.net.request.VideoOSSRequest
import com.cytavel.middle.securitycenter.net.result.OSSTokenResult
import com.cytavel.networking.http.core.HiResponse

object SecurityRepo {

    /**
     * Returns the body only for an HTTP success; a failed status gives null, and so does any
     * thrown exception, which is printed first.
     */
    fun getOssToken(businessCode: String = "1003"): HiResponse<OSSTokenResult>? {
        try {
            val response = ExpressNetClient.securityService
                .postVideoOss(VideoOSSRequest(businessCode))
                .execute()
            return if (response.isSuccessful) {
                response.body()
            } else {
                null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}
