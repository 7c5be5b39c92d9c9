/*
 * Exposes RequestCrypto as the "encryption" service. Each method with a body reads a "data" string
 * and a "release" flag from params, builds a RequestCrypto from the app assets and that flag, and
 * sends the result to the callback.
 */
package com.cytavel.sparrow.encrypt

import com.cytavel.library.encrypt.RequestCrypto
import com.cytavel.sparrow_annotation.SparrowMethod
import com.cytavel.sparrow_annotation.SparrowService
import com.cytavel.sparrow_gateway.bases.BaseSparrowService
import com.cytavel.sparrow_gateway.entity.ServiceEntity

@SparrowService("encryption")
class EncryptService : BaseSparrowService() {

    @SparrowMethod("decrypt")
    fun decrypt(serviceEntity: ServiceEntity) {
        // A missing or non-String value becomes an empty string, and a missing or non-Boolean
        // release becomes false, so the call still runs.
        val base64Str = (serviceEntity.params["data"] as? String) ?: ""
        val release = (serviceEntity.params["release"] as? Boolean) ?: false
        // A new RequestCrypto is built on every call, so no state is kept between requests.
        val decrypt = RequestCrypto(serviceEntity.applicationContext.assets, release)
            .decrypt(base64Str)
        serviceEntity.callback.onCallback(decrypt)
    }

    @SparrowMethod("encrypt")
    fun encrypt(serviceEntity: ServiceEntity) {
        val base64Str = (serviceEntity.params["data"] as? String) ?: ""
        val release = (serviceEntity.params["release"] as? Boolean) ?: false
        val encrypt = RequestCrypto(serviceEntity.applicationContext.assets, release)
            .encrypt(base64Str)
        serviceEntity.callback.onCallback(encrypt)
    }

    @SparrowMethod("signHeader")
    fun signHeader(serviceEntity: ServiceEntity) {
    }

    @SparrowMethod("signRequest")
    fun signRequest(serviceEntity: ServiceEntity) {
        val base64Str = (serviceEntity.params["data"] as? String) ?: ""
        val release = (serviceEntity.params["release"] as? Boolean) ?: false
        val signRequest = RequestCrypto(serviceEntity.applicationContext.assets, release)
            .signRequest(base64Str)
        serviceEntity.callback.onCallback(signRequest)
    }

}
