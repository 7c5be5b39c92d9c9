package com.cytavel.sparrow.networkservice

import com.cytavel.gateway.EnvironmentManger
import com.cytavel.gateway.FetchManager
import com.cytavel.sparrow_annotation.SparrowService
import com.cytavel.sparrow_gateway.bases.BaseSparrowService
import com.cytavel.sparrow_gateway.entity.ServiceEntity
import com.cytavel.sparrow_invocation.network.SparrowNetworkCallback
import com.cytavel.sparrow_invocation.network.SparrowNetworkService
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.File
import java.io.IOException

/**
 * The Flutter pages' requests: the app's environment, its gateway urls, and GET, POST and image uploads whose
 * answer (the body's text) or failure (the HTTP code, or -1 when no answer came) goes back to the page.
 */
@SparrowService("network")
class NetworkService : BaseSparrowService(), SparrowNetworkService {

    private val client by lazy { OkHttpClient() }

    override fun getNetworkEnviroment(): SparrowNetworkService.NetworkEnvironment =
        SparrowNetworkService.NetworkEnvironment { EnvironmentManger.getInstance().env }

    override fun gatewayUrl(name: String?): String = FetchManager.getInstance().buildUrl(name ?: "")

    override fun get(url: String?, params: Map<*, *>?, callback: SparrowNetworkCallback, serviceEntity: ServiceEntity?) {
        val httpUrl = url?.let { HttpUrl.parse(it) } ?: return callback.onFailure(-1, "bad url: $url")
        val withQuery = httpUrl.newBuilder().apply {
            params?.forEach { (key, value) -> if (key != null) addQueryParameter(key.toString(), value?.toString()) }
        }.build()
        send(Request.Builder().url(withQuery).get().build(), callback)
    }

    override fun post(url: String?, params: Map<*, *>?, callback: SparrowNetworkCallback, serviceEntity: ServiceEntity?) {
        val httpUrl = url?.let { HttpUrl.parse(it) } ?: return callback.onFailure(-1, "bad url: $url")
        val body = RequestBody.create(JSON, JSONObject(params ?: emptyMap<Any, Any>()).toString())
        send(Request.Builder().url(httpUrl).post(body).build(), callback)
    }

    override fun uploadImage(url: String?, imagePath: String?, params: Map<*, *>?, callback: SparrowNetworkCallback,
                             serviceEntity: ServiceEntity?) {
        val httpUrl = url?.let { HttpUrl.parse(it) } ?: return callback.onFailure(-1, "bad url: $url")
        val image = imagePath?.let { File(it) }?.takeIf { it.isFile } ?: return callback.onFailure(-1, "no image: $imagePath")
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("file", image.name, RequestBody.create(MediaType.parse("image/*"), image))
            .apply { params?.forEach { (key, value) -> if (key != null) addFormDataPart(key.toString(), value?.toString() ?: "") } }
            .build()
        send(Request.Builder().url(httpUrl).post(body).build(), callback)
    }

    private fun send(request: Request, callback: SparrowNetworkCallback) {
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = callback.onFailure(-1, e.message)

            override fun onResponse(call: Call, response: Response) = response.use {
                val text = try {
                    it.body()?.string()
                } catch (e: IOException) {
                    return@use callback.onFailure(-1, e.message)
                }
                if (it.isSuccessful) callback.onSuccess(text) else callback.onFailure(it.code(), text ?: it.message())
            }
        })
    }

    private companion object {
        val JSON: MediaType? = MediaType.parse("application/json; charset=utf-8")
    }
}
