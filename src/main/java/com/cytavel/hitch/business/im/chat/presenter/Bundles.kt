package com.cytavel.hitch.business.im.chat.presenter

import com.cytavel.hitch.business.im.chat.global.model.api.ContactImUserRequest
import com.cytavel.hitch.business.im.chat.global.model.api.QueryLocalDisableWordRequest
import com.cytavel.hitch.business.im.chat.global.model.entity.LocalDisableWordEntity
import com.cytavel.hitch.business.model.HitchNetClient
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await

/** The app's bundle services, one instance; the chat reaches the message bundle through it. */
class Bundles private constructor() {

    val bundleMessage: BundleMessageService = BundleMessageService()

    companion object {
        private val instance = Bundles()

        fun getInstances(): Bundles = instance
    }
}

/**
 * The message bundle's server calls. Each answers its data and no error, or no data and the
 * server's message when the call failed.
 */
class BundleMessageService {

    suspend fun queryLocalDisableWord(body: HashMap<String, Any?>): Pair<LocalDisableWordEntity?, String?> =
        answer(HitchNetClient.imService.queryLocalDisableWord(QueryLocalDisableWordRequest().also { it.dataMap.putAll(body) }).await())

    suspend fun contactImUser(request: ContactImUserRequest): Pair<Any?, String?> =
        answer(HitchNetClient.imService.contactImUser(request).await())

    private fun <T> answer(response: HiResponse<T>): Pair<T?, String?> =
        if (response.isSuccess) response.data to null else null to (response.msg ?: "")
}

/** An answer from no bundle destructures as no data and no error. */
internal operator fun <A, B> Pair<A, B>?.component1(): A? = this?.first
internal operator fun <A, B> Pair<A, B>?.component2(): B? = this?.second
