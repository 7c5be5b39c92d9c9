package com.cytavel.vehicle.ui.utils

import com.bumptech.glide.load.Key
import java.security.MessageDigest

/**
 * The disk-cache key of an image's original data as the image loader writes it: the id (the URL)
 * followed by the signature. Lets a view find an image the loader has already cached.
 */
class OriginalKey(private val id: String, private val signature: Key) : Key {

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(id.toByteArray(charset(Key.STRING_CHARSET_NAME)))
        signature.updateDiskCacheKey(messageDigest)
    }

    override fun equals(other: Any?): Boolean =
        other is OriginalKey && id == other.id && signature == other.signature

    override fun hashCode(): Int = 31 * id.hashCode() + signature.hashCode()
}
