/*
 * Retrofit converter factory for JSON calls. A request value becomes a JSONObject, is merged with
 * extension parameters, has missing common fields filled in and is wrapped in a RequestBodyProxy.
 * A response is read by Jackson into the declared type, which must be a HiResponse; its cache flag
 * is set and call listeners are notified. Parsing depends on CytavelInterceptor having stored the
 * matching response in its thread-local on the same thread.
 */
package com.cytavel.networking.http.core

import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.networking.http.exception.DataErrorException
import com.cytavel.networking.utils.JacksonU
import java.io.IOException
import java.lang.reflect.Type
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.codehaus.jackson.JsonParser
import org.codehaus.jackson.map.DeserializationConfig
import org.codehaus.jackson.map.ObjectMapper
import org.codehaus.jackson.map.annotate.JsonSerialize
import org.codehaus.jackson.type.TypeReference
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.support.MustLogin

class SignConverter(
  private val provider: NetworkingProvider,
  private val authInfoProvider: AuthInfoProvider,
  private val config: Config
) : Converter.Factory() {

  companion object {
    fun createFactory(
      provider: NetworkingProvider,
      authInfoProvider: AuthInfoProvider,
      config: Config): Converter.Factory =
      SignConverter(
        provider,
        authInfoProvider, config
      )
  }

  override fun requestBodyConverter(
    type: Type,
    parameterAnnotations: Array<out Annotation>,
    methodAnnotations: Array<out Annotation>,
    retrofit: Retrofit
  ): Converter<*, RequestBody> {
    // needLogin is true only when @MustLogin is present and its value is true; no annotation means
    // false.
    val mustLogin = methodAnnotations.find { it is MustLogin } as? MustLogin
    val needLogin = mustLogin != null && mustLogin.value
    // The parameter type is ignored; conversion chooses its path from the runtime class of the
    // value.
    return JacksonRequestBodyConverter<Any?>(provider, authInfoProvider, needLogin, config)
  }

  override fun responseBodyConverter(
    type: Type,
    annotations: Array<out Annotation>,
    retrofit: Retrofit
  ): Converter<ResponseBody, *> {
    return JacksonResponseBodyConverter<Any?>(type, provider)
  }

  /**
   * Builds the outgoing body for one Retrofit method; needLogin is fixed per method and copied
   * into every proxy.
   */
  class JacksonRequestBodyConverter<T>(
    private val provider: NetworkingProvider,
    private val authInfoProvider: AuthInfoProvider,
    private val needLogin: Boolean,
    private val config: Config
  ) : Converter<T, RequestBody> {
    private val mapper = ObjectMapper()

    init {
      // Null properties are left out of the serialised request, so they count as missing and get
      // auto-filled below.
      mapper.setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL)
      mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false)
    }

    // Keeps auth credentials out of the log output.
    private fun maskCredential(parameterKey: String, value: Any?): Any? {
      // Null or empty credentials are logged as they are, so a missing token stays visible in the
      // log.
      if ((parameterKey == "token" || parameterKey == "ticket") && value != null && value.toString().isNotEmpty()) {
        return "******"
      }
      return value
    }

    private fun maskCredentials(requestJson: JSONObject): JSONObject {
      // Masks into a copy, so the real token and ticket in requestJson are left intact.
      val masked = JSONObject()
      for (key in requestJson.keys()) {
        masked.put(key, maskCredential(key, requestJson.opt(key)))
      }
      return masked
    }

    // Fills "action" from the @ActionValue annotation of the request object.
    @Throws(JSONException::class)
    private fun autoWireAction(requestJson: JSONObject, o: T) {
      if (checkJsonParameter("action", requestJson)) {
        var action: String? = null
        // Assumes a non-null request object; without @ActionValue, action stays null.
        val annotation = o!!.javaClass.getAnnotation(ActionValue::class.java)
        if (annotation != null) {
          action = annotation.value
        }
        HiLogger.debug(
          "SignConverter,autoWireBasicParameter,",
          "action == $action"
        )
        // With org.json, putting null removes the key, so a class without @ActionValue ends up
        // with no action field.
        requestJson.put("action", action)
      }
    }

    // Returns true when the key is missing or empty and has to be filled in.
    private fun checkJsonParameter(parameterKey: String, requestJson: JSONObject): Boolean {
      // For {"token":""} this returns true; for {"token":"abc"} it returns false and logs the
      // masked value.
      var needPut = false
      if (!requestJson.has(parameterKey)) {
        needPut = true
      } else {
        val value = requestJson.optString(parameterKey)
        if (value.isEmpty()) {
          needPut = true
        }
      }
      if (!needPut) {
        HiLogger.debug(
          "SignConverter,checkJsonParameter ",
          "parameterKey is $parameterKey,value is ${maskCredential(parameterKey, requestJson.optString(parameterKey))}"
        )
      }
      return needPut
    }

    @Throws(JSONException::class)
    private fun autoWireBasicParameter(requestJson: JSONObject, o: T) {
      HiLogger.debug(
        "SignConverter,autoWireBasicParameter,before ",
        "requestJson == ${maskCredentials(requestJson)}"
      )
      // Each field is filled only when missing or empty, so values the caller already set always
      // win.
      autoWireAction(requestJson, o)
      if (checkJsonParameter("systemCode", requestJson)) {
        val systemCode = config.platformCode
        HiLogger.debug(
          "SignConverter,autoWireBasicParameter,",
          "systemCode == $systemCode"
        )
        requestJson.put("systemCode", systemCode)
      }
      if (checkJsonParameter("version", requestJson)) {
        val version = FetchProxy.versionName
        HiLogger.debug(
          "SignConverter,autoWireBasicParameter, ",
          "version == $version"
        )
        requestJson.put("version", version)
      }
      if (checkJsonParameter("token", requestJson)) {
        val token = authInfoProvider.token
        HiLogger.debug(
          "SignConverter,autoWireBasicParameter,",
          "token ==  ${maskCredential("token", token)}"
        )
        requestJson.put("token", token)
      }
      if (checkJsonParameter("clientId", requestJson)) {
        val clientId = authInfoProvider.clientId
        HiLogger.debug(
          "SignConverter,autoWireBasicParameter,",
          "clientId ==  $clientId"
        )
        requestJson.put("clientId", clientId)
      }
      if (checkJsonParameter("ticket", requestJson)) {
        val ticket = authInfoProvider.ticket
        HiLogger.debug(
          "SignConverter,autoWireBasicParameter ",
          "ticket == ${maskCredential("ticket", ticket)}"
        )
        requestJson.put("ticket", ticket)
      }
      if (checkJsonParameter("__sysTag", requestJson)) {
        val sysTag = config.baseUrl
        HiLogger.debug(
          "SignConverter,autoWireBasicParameter, ",
          "__sysTag == $sysTag"
        )
        requestJson.put("__sysTag", sysTag)
      }
      HiLogger.debug(
        "NetClient,SignConverter,autoWireBasicParameter,after ",
        "requestJson == ${maskCredentials(requestJson)}"
      )
    }

    @Throws(IOException::class)
    fun convertRequest(value: T): RequestBody {
      try {
        // A JSONObject is used and changed in place, a String is parsed, and any other object goes
        // through Jackson first.
        var requestJson: JSONObject = when (value) {
          is JSONObject -> value
          is String -> JSONObject(value)
          else -> JSONObject(mapper.writeValueAsString(value))
        }

        // Extension fields are merged before auto-filling, so any they supply count as present.
        if (config?.extensionParamProvider != null) {
          requestJson = JacksonU.combineJson(
            requestJson,
            config.extensionParamProvider.extensionBody
          )
        }

        autoWireBasicParameter(requestJson, value)

        val systemCode = requestJson.optString("systemCode")
        // If a null token or clientId was removed by put, these fall back to the provider again; a
        // missing ticket becomes "".
        val token = if (requestJson.has("token")) requestJson.getString("token") else authInfoProvider.token
        val clientId = if (requestJson.has("clientId")) requestJson.getString("clientId") else authInfoProvider.clientId
        val ticket = if (requestJson.has("ticket")) requestJson.getString("ticket") else ""
        val requestJsonString = requestJson.toString()
        // Empty when no action was filled, for example without @ActionValue.
        val action = requestJson.optString("action")
        return RequestBodyProxy(
          provider,
          token,
          clientId,
          ticket,
          systemCode,
          requestJsonString,
          action,
          needLogin
        )
      } catch (e: IOException) {
        val message = e.message
        throw DataErrorException(message)
      }
    }

    @Throws(IOException::class)
    override fun convert(value: T): RequestBody? {
      return convertRequest(value)
    }
  }

  /**
   * Reads a response body into the Retrofit return type and reports the outcome to every
   * registered call listener.
   */
  class JacksonResponseBodyConverter<T>(
    private val returnType: Type,
    private val provider: NetworkingProvider
    ) : Converter<ResponseBody, T> {

    private val mapper = ObjectMapper()

    init {
      // Unknown fields are ignored, "" is read as a null object, and raw control characters inside
      // strings are accepted.
      mapper.setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL)
      mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false)
      mapper.configure(DeserializationConfig.Feature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT, true)
      mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true)
    }

    @Throws(IOException::class)
    fun parseResponse(value: ResponseBody): T {
      // The response that CytavelInterceptor handed back on this thread, whose body is value; a
      // call that did not pass through it throws NullPointerException before parsing starts.
      val response = CytavelInterceptor.lastResponse.get()!!.also { CytavelInterceptor.lastResponse.remove() }
      // Both headers must be present or NullPointerException is thrown; the start time must parse
      // as a Long.
      val innerAction = response.header("inner_action")!!
      val innerStartTime = response.header("inner_start_time")!!

      try {
        // The anonymous TypeReference returns the Retrofit type, so generic return types keep
        // their type arguments.
        val converter = mapper.readValue<T>(
          value.charStream(), object : TypeReference<T>() {
            override fun getType(): Type {
              return returnType
            }
          }
        ) as HiResponse<*>
        val hiResponse = converter
        // Marked cached only when the header is exactly "true".
        converter.setCache(response.header("cacheResponse") == "true")
        for (callListener in FetchProxy.callListeners) {
          // Null listener entries are skipped.
          if (callListener == null) {
            continue
          }
          callListener.onResponse(
            response, provider.url(), innerAction, "${hiResponse.getCode()}",
            hiResponse.getMsg(), System.currentTimeMillis() - innerStartTime.toLong()
          )
        }
        return (converter as T)
      } catch (e: IOException) {
        for (callListener in FetchProxy.callListeners) {
          if (callListener == null) {
            continue
          }
          callListener.onException(
            response.request(), response,
            provider.url(), innerAction,
            System.currentTimeMillis() - innerStartTime.toLong(), e
          )
        }
        HiLogger.error("NetClient", "action -> $innerAction 数据解析失败")
        throw  DataErrorException(e.message)
      }
    }

    @Throws(IOException::class)
    override fun convert(value: ResponseBody): T {
      return parseResponse(value)
    }
  }

}
