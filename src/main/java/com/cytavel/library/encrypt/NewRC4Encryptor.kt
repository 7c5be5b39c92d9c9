/*
 * Wraps the string RC4 in NewRC4Utils with Base64 layers. decrypt delegates to
 * NewRC4Utils.decrypt, which undoes encrypt's steps in reverse order using the same key.
 */
package com.cytavel.library.encrypt

import android.util.Base64

class NewRC4Encryptor constructor(private val key: String) : IEncryptor {

    override fun encrypt(src: String): String {
        val base64String = Base64.encodeToString(src.toByteArray(), Base64.DEFAULT)
        // RC4 output chars can exceed 127, so UTF-8 encoding may give one char two bytes; decrypt
        // rebuilds the String from those bytes.
        return Base64.encodeToString(NewRC4Utils.rc4Crypt(key, base64String).toByteArray(), Base64.DEFAULT)
    }

    override fun decrypt(src: String): String {
        return NewRC4Utils.decrypt(key, src)
    }
}
