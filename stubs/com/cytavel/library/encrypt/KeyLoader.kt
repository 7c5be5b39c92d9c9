// Stand-in for the app's native key library (a JNI .so that is not in the tree and cannot be had):
// it holds no keys, so each call hands back the caller's default bytes, and RequestCrypto's
// encrypt, decrypt and sign then fail into their own error paths (empty results).
package com.cytavel.library.encrypt

import android.content.res.AssetManager

object KeyLoader {
    fun loadSignKey(defaultKey: ByteArray, assetManager: AssetManager): ByteArray = defaultKey

    fun loadEncryptKey(defaultKey: ByteArray, env: Int): ByteArray = defaultKey

    fun loadDecryptKey(defaultKey: ByteArray, env: Int): ByteArray = defaultKey
}
