/*
 * Serves signRequest, encrypt and decrypt on the "platform/crypto" channel, using RequestCrypto
 * instances built from the app's AssetManager. Every call must carry a "data" string and a
 * "release" flag. Both are read before the method name is checked, so even an unknown method with
 * a missing argument gets an error reply rather than notImplemented. register must have run before
 * any call, because it sets the shared manager that getCrypto needs.
 */
package com.cytavel.flutter.platform.plugin

import android.content.res.AssetManager
import com.cytavel.library.encrypt.RequestCrypto
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry
import kotlin.jvm.JvmStatic

class CryptoPlugin(var registrar: PluginRegistry.Registrar) :
    MethodChannel.MethodCallHandler {
    companion object {
        /**
         * Shared by all instances and overwritten by each register call. It is read only when a
         * RequestCrypto is first built.
         */
        private lateinit var manager: AssetManager

        @JvmStatic
        fun register(registrar: PluginRegistry.Registrar) {
            MethodChannel(registrar.messenger(), "platform/crypto")
                .setMethodCallHandler(CryptoPlugin(registrar))
            val assets = registrar.activeContext().assets
            manager = assets
        }
    }

    // One crypto instance per release flag, created on first use
    private val cryptoCache: MutableMap<String, RequestCrypto> = mutableMapOf()

    private fun getCrypto(release: Boolean): RequestCrypto {
        // The key is "true" or "false", so each plugin instance holds at most two RequestCrypto
        // objects.
        return cryptoCache.getOrPut(release.toString()) {
            RequestCrypto(manager, release)
        }
    }

    /**
     * Sends the error reply itself and returns the exception for the caller to throw. Because of
     * this, callers must not reply again.
     */
    private fun missingArgumentError(name: String, result: MethodChannel.Result): IllegalArgumentException {
        val exception = IllegalArgumentException("no $name argument!")
        result.error(
            exception.message, "Please set $name with not null!", null
        )
        return exception
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> getArgument(name: String, call: MethodCall, result: MethodChannel.Result): T {
        if (!call.hasArgument(name)) {
            throw missingArgumentError(name, result)
        }
        // A key that is present but holds null fails the as? cast and gets the same error reply as
        // a missing key.
        return call.argument<Any>(name) as? T ?: throw missingArgumentError(name, result)
    }

    private fun handleSignRequest(data: String, release: Boolean, result: MethodChannel.Result) {
        result.success(
            getCrypto(release).signRequest(data)
        )
    }

    private fun handleEncrypt(data: String, release: Boolean, result: MethodChannel.Result) {
        result.success(
            getCrypto(release).encrypt(data)
        )
    }

    private fun handleDecrypt(data: String, release: Boolean, result: MethodChannel.Result) {
        result.success(
            getCrypto(release).decrypt(data)
        )
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // The error reply has already been sent inside getArgument, so the catch only returns.
        val data: String = try {
            getArgument<String>("data", call, result)
        } catch (e: IllegalArgumentException) {
            return
        }
        val release: Boolean = try {
            getArgument<Boolean>("release", call, result)
        } catch (e: IllegalArgumentException) {
            return
        }
        when (call.method) {
            "encrypt" -> handleEncrypt(data, release, result)
            "signRequest" -> handleSignRequest(data, release, result)
            "decrypt" -> handleDecrypt(data, release, result)
            else -> result.notImplemented()
        }
    }

}
