package com.cytavel.securitykit

import android.util.Base64
import androidx.lifecycle.lifecycleScope
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.securitykit.listener.OnSecurityInfoListener
import com.cytavel.securitykit.model.api.GetSecurityPublicKeyAction
import com.cytavel.securitykit.model.entity.SecurityInfo
import com.cytavel.securitykit.net.SecurityKitNetClient
import com.cytavel.securitykit.net.SecurityKitService
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import retrofit2.await
import java.security.KeyFactory
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

/**
 * 加密模块: fetches the server's public key for this device (retrieve.public.key with the device
 * fingerprint) and encrypts texts with it (RSA). The listener hears the encrypted texts, the key and
 * the server's kToken, or the failure, on the main thread while the activity lives.
 */
class HelloSecurityKit(private val activity: BaseActivity, private val deviceHash: String?) {

    fun encryptText(text: String, listener: OnSecurityInfoListener) {
        activity.lifecycleScope.launch {
            val keyInfo = try {
                val response = SecurityKitNetClient.getService(SecurityKitService::class.java)
                    .getPublicKey(GetSecurityPublicKeyAction(deviceHash)).await()
                if (!response.isSuccess || response.data?.pubKey.isNullOrEmpty()) {
                    listener.onFail(response.code, response.msg)
                    return@launch
                }
                response.data!!
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                listener.onFail(-1, e.message)
                return@launch
            }
            val encrypted = try {
                encrypt(text, keyInfo.pubKey!!)
            } catch (e: Exception) {
                listener.onFail(-2, e.message)
                return@launch
            }
            listener.onSuccess(SecurityInfo(arrayListOf(encrypted), keyInfo.pubKey, keyInfo.ktoken))
        }
    }

    private fun encrypt(text: String, pubKey: String): String {
        val key = KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(Base64.decode(pubKey, Base64.DEFAULT)))
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.ENCRYPT_MODE, key)
        return Base64.encodeToString(cipher.doFinal(text.toByteArray()), Base64.NO_WRAP)
    }
}
