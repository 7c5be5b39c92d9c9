package com.cytavel.express.repo.user.model.res

/**
 * The answer to an image upload: the address the uploaded image can now be read from, null or
 * blank when the server kept none.
 */
data class ImageUploadRes(
    var url: String? = null
)
