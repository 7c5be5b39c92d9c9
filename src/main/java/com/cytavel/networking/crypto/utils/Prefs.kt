/*
 * Keeps the secret, its version, a fingerprint hash and the secret's expiry in the private
 * SharedPreferences file "network_prefs". The getters fall back to "" or 0 when a key is absent.
 * Each single setter saves at once with a synchronous commit. edit() instead returns a PrefsEditor
 * that stages several values and writes them all in one commit.
 */
package com.cytavel.networking.crypto.utils

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

class Prefs(val context: Context) {
    companion object {
        const val PREFS_NAME = "network_prefs"

        const val SECRET_KEY = "com.cytavel.networking:secret"
        const val FINGERPRINT_HASH_KEY = "com.cytavel.networking:fingerprint_hash"
        const val SECRET_EXPIRED_KEY = "com.cytavel.networking:secret_expired"
        const val SECRET_VERSION_KEY = "com.cytavel.networking:secret_version"
    }

    /**
     * Throws ClassCastException if applicationContext is not an Application.
     */
    private val application = context.applicationContext as Application
    private val prefs = application.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    val secretVersion: String
        get() {
            // The elvis keeps the result non-null even if getString yields null. A missing key
            // gives "".
            return prefs.getString(SECRET_VERSION_KEY, "") ?: ""
        }

    val secret: String
        get() {
            return prefs.getString(SECRET_KEY, "") ?: ""
        }

    val fingerprintHash: String
        get() {
            return prefs.getString(FINGERPRINT_HASH_KEY, "") ?: ""
        }

    val secretExpired: Long
        get() {
            // Gives 0 when no expiry has been stored.
            return prefs.getLong(SECRET_EXPIRED_KEY, 0)
        }

    fun setSecretVersion(version: String): Boolean {
        // commit writes synchronously on the calling thread and returns false if the write failed.
        // Each setter does a separate commit.
        return prefs.edit().putString(SECRET_VERSION_KEY, version).commit()
    }

    fun setSecret(secret: String): Boolean {
        return prefs.edit().putString(SECRET_KEY, secret).commit()
    }

    fun setFingerprintHash(hash: String): Boolean {
        return prefs.edit().putString(FINGERPRINT_HASH_KEY, hash).commit()
    }

    fun setSecretExpired(expired: Long): Boolean {
        return prefs.edit().putLong(SECRET_EXPIRED_KEY, expired).commit()
    }

    fun clear(): Boolean {
        // Removes every key in the "network_prefs" file, including keys these constants do not
        // name.
        return prefs.edit().clear().commit()
    }

    fun edit(): PrefsEditor {
        // Each call wraps a new, independent editor.
        return PrefsEditor(prefs)
    }

    class PrefsEditor(prefs: SharedPreferences) {
        /**
         * Changes made through this editor are only staged. Nothing is saved unless commit is
         * called.
         */
        private val editor = prefs.edit()

        fun setSecretVersion(version: String): PrefsEditor {
            editor.putString(SECRET_VERSION_KEY, version)
            return this
        }

        fun setSecret(secret: String): PrefsEditor {
            editor.putString(SECRET_KEY, secret)
            return this
        }

        fun setFingerprintHash(hash: String): PrefsEditor {
            editor.putString(FINGERPRINT_HASH_KEY, hash)
            return this
        }

        fun setSecretExpired(expired: Long): PrefsEditor {
            editor.putLong(SECRET_EXPIRED_KEY, expired)
            return this
        }

        fun commit(): Boolean {
            // Writes all staged values together and returns whether the write succeeded.
            return editor.commit()
        }
    }
}
