/*
 * Computes a Base64 SHA-256 digest of the app's first signing certificate and caches it in the
 * singleton after the first success. Every failure path, including a missing context, no
 * signatures or any thrown error, yields the fallback string instead.
 */
package com.cytavel.apm.matrix.crash

import android.content.Context
import android.content.pm.PackageManager
import android.util.Base64
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object APMFakeUtils {

    /**
     * Null until a digest succeeds; once set, later calls return it unchanged.
     */
    private var mSignatureHash: String? = null
    private var mSignatureHashDeFault: String = "unKnown"

    private fun sha256(data: ByteArray?): String {
        try {
            if (data == null || data.isEmpty()) return mSignatureHashDeFault
            val digest = MessageDigest.getInstance("sha-256")
            // Base64.DEFAULT wraps its output and ends it with a newline, which becomes part of
            // the cached value.
            return Base64.encodeToString(digest.digest(data), Base64.DEFAULT)
        } catch (error: NoSuchAlgorithmException) {
            error.printStackTrace()
        }
        return mSignatureHashDeFault
    }

    /**
     * Returns the Base64 SHA-256 of the app's first signature, cached after the first success.
     */
    fun getApkSignature(context: Context?): String {
        try {
            if (context == null) return mSignatureHashDeFault
            val packageName = context.packageName
            val signatures = context.packageManager.getPackageInfo(
                packageName,
                PackageManager.GET_SIGNATURES
            ).signatures
            if (mSignatureHash != null) {
                return mSignatureHash!!
            }
            if (signatures.isEmpty()) {
                return mSignatureHashDeFault
            }
            val byteArray = signatures[0].toByteArray()
            if (byteArray == null || byteArray.isEmpty()) {
                return mSignatureHashDeFault
            }
            val result = sha256(signatures[0].toByteArray())
            // The fallback from sha256 is not cached, so a later call can try again.
            if (result == mSignatureHashDeFault) {
                return mSignatureHashDeFault
            }
            mSignatureHash = result
            return mSignatureHash!!
        } catch (_: Throwable) {

        }
        // Reached only when a Throwable was caught above.
        return mSignatureHashDeFault
    }
}
