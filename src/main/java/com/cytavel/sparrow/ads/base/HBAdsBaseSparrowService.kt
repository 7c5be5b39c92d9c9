/*
 * Builds JSON replies for service callbacks. onFail and onSuccess each fill a map under the
 * companion keys, serialize it with JsonUtils and pass the string to the entity's callback.
 */
package com.cytavel.sparrow.ads.base

import com.cytavel.ads.utils.JsonUtils
import com.cytavel.sparrow_gateway.bases.BaseSparrowService
import com.cytavel.sparrow_gateway.entity.ServiceEntity

open class HBAdsBaseSparrowService: BaseSparrowService() {


    fun onFail(serviceEntity: ServiceEntity, errorCode: Int?, errorMsg: String?) {
        val errorMap = HashMap<String, Any?>()
        errorMap[ERROR_CODE] = errorCode
        errorMap[MESSAGE] = errorMsg
        serviceEntity.callback.onCallback(JsonUtils.toJson(errorMap))
    }

    fun onSuccess(serviceEntity: ServiceEntity, data: Any? = null) {
        val message = HashMap<String, Any?>()
        // Success always carries code 0, so a failure sent with errorCode 0 has the same code as a
        // success.
        message[ERROR_CODE] = 0
        message[DATA] = data
        serviceEntity.callback.onCallback(JsonUtils.toJson(message))
    }

    companion object {
        const val ERROR_CODE = "code"
        const val MESSAGE = "msg"
        const val DATA = "data"
    }
}
