package com.cytavel.router

import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.cytavel.router.listener.OnCompleteListener
import com.sankuai.waimai.router.common.DefaultUriRequest
import com.sankuai.waimai.router.core.UriRequest

/**
 * A request of the app's router. A path without scheme and host gets the router's own scheme and
 * host when it starts (see HelloDefaultHandler).
 */
open class HelloUriRequest : DefaultUriRequest {

    constructor(context: Context?, uri: String?) : super(context, uri)

    constructor(context: Context?, uri: Uri?) : super(context, uri)

    /** The request's uri, as given (the router's scheme and host are added when it starts). */
    fun toUri(): Uri = uri

    /** The extras that the opened Activity gets, or null when none were put. */
    fun getExtras(): Bundle? = getField(Bundle::class.java, FIELD_INTENT_EXTRA)

    /**
     * A field that was not put falls back to the extra put under the same name (putExtra), as the
     * handlers read back what their starters put.
     */
    override fun <T> getField(type: Class<T>, key: String, defaultValue: T): T {
        val value = fields[key] ?: (fields[FIELD_INTENT_EXTRA] as? Bundle)?.get(key)
        return if (type.isInstance(value)) type.cast(value) else defaultValue
    }

    /** The field or extra put under name, when it is a clazz; else null. */
    fun <T> getParam(clazz: Class<T>, name: String): T? = getField(clazz, name)

    /** Puts each entry as a String extra of the opened Activity. */
    fun putExtras(extras: Map<String, String>): HelloUriRequest {
        for ((name, value) in extras) {
            putExtra(name, value)
        }
        return this
    }

    /** Puts a Serializable extra of the opened Activity (read back with getSerializableExtra). */
    fun putObject(name: String, value: java.io.Serializable?): HelloUriRequest = apply { putExtra(name, value) }

    fun putBoolean(name: String, value: Boolean): HelloUriRequest = apply { putExtra(name, value) }

    fun putInt(name: String, value: Int): HelloUriRequest = apply { putExtra(name, value) }

    fun putString(name: String, value: String?): HelloUriRequest = apply { putExtra(name, value) }

    override fun <T> putField(key: String, value: T): HelloUriRequest = apply { super.putField(key, value) }

    /** Starts the request (start under the name the match-detail starters give it). */
    fun route() = start()

    /** Reports the outcome to the app's own listener, with this request. */
    fun onComplete(listener: OnCompleteListener): HelloUriRequest {
        onComplete(object : com.sankuai.waimai.router.core.OnCompleteListener {
            override fun onSuccess(request: UriRequest) = listener.onSuccess(this@HelloUriRequest)

            override fun onError(request: UriRequest, resultCode: Int) = listener.onFailure(this@HelloUriRequest, resultCode)
        })
        return this
    }

    /** The Intent flags that the opened Activity is started with. */
    fun startMode(flags: Int): HelloUriRequest = apply { setIntentFlags(flags) }

    /** startMode under the name that some callers give it. */
    fun setFlags(flags: Int): HelloUriRequest = startMode(flags)

    /** The request code that the opened Activity is started for. */
    fun requestCode(requestCode: Int): HelloUriRequest = apply { activityRequestCode(requestCode) }
}
