/*
 * Retrofit endpoint, marked MustLogin, that posts an ImageUploadReq to the base path and returns a
 * Call whose HiResponse carries an ImageUploadRes.
 */
package com.alnovel.business.repo.service

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.express.repo.user.model.req.ImageUploadReq
import com.cytavel.express.repo.user.model.res.ImageUploadRes
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface UserService {
    @POST(".")
    @MustLogin
    fun uploadImage(@Body request: ImageUploadReq): Call<HiResponse<ImageUploadRes>>
}
