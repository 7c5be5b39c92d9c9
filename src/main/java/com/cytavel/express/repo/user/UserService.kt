/*
 * Retrofit contract for image upload: ImageUploadReq is posted as the body to the base path of the
 * "bike" biz type.
 */
package com.cytavel.express.repo.user

import com.cytavel.express.repo.user.model.req.ImageUploadReq
import com.cytavel.express.repo.user.model.res.ImageUploadRes
import com.cytavel.networking.http.core.HiResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface UserService {
    @POST(".")
    @MustLogin
    fun postImageUpload(@Body req: ImageUploadReq): Call<HiResponse<ImageUploadRes>>
}
