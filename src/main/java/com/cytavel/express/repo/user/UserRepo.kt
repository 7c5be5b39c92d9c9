/*
 * Sends an image upload through the user service and suspends for the reply.
 */
package com.cytavel.express.repo.user

import com.cytavel.express.repo.network.ExpressNetClient
import com.cytavel.express.repo.user.model.req.ImageUploadReq
import com.cytavel.express.repo.user.model.res.ImageUploadRes
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await

object UserRepo {
    /**
     * The type argument fills the request's image field, while the request's own type keeps its
     * default "1".
     */
    suspend fun uploadImage(file: String?, type: Int): HiResponse<ImageUploadRes> {
        val req = ImageUploadReq(
            image = type,
            file = file
        )
        return ExpressNetClient.userService.postImageUpload(req).await()
    }
}
