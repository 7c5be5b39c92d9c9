package com.cytavel.vehicle.ui.utils

import com.bumptech.glide.load.Key
import java.security.MessageDigest

/** The file name the image loader's disk cache keeps a key under: the SHA-256 of the key, in hex. */
class SafeKeyGenerator {

    fun getSafeKey(key: Key): String {
        val digest = MessageDigest.getInstance("SHA-256")
        key.updateDiskCacheKey(digest)
        return digest.digest().joinToString("") { "%02x".format(it) }
    }
}
