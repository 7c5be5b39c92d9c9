/*
 * Starts an aggregate payment checkout for a React Native page and reports the outcome through a
 * Promise. checkout checks its inputs in a fixed order: pageId, the businessParams map, conversion
 * into AllPayCoreModel, then the host activity lookup. The first failing check rejects with its
 * own code, 1550 to 1553. Once all checks pass, HelloAllPay takes over, and its listener settles
 * the same promise. Every rejection goes through one helper, so the script side always sees the
 * PAY_ERROR code with a map of code and result.
 */
package com.cytavel.rn.middle.common.paymentdialog

import android.app.Activity
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.cytavel.ads.utils.JsonUtils
import com.cytavel.allpay.HelloAllPay
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel
import com.cytavel.rn.middle.common.JsonConverterUtils
import com.cytavel.rn.middle.common.RNContainerUtil

class PayDialogModule(context: ReactApplicationContext) : ReactContextBaseJavaModule(context) {

  private fun getAct(instanceId: String): Activity? {
    return RNContainerUtil.getActivity(instanceId)
  }

  /**
   * Converts the bridge map into a plain map, serialises that to JSON and parses it into
   * AllPayCoreModel, so JavaScript keys map onto the model's fields; a null result makes checkout
   * reject with 1552.
   */
  private fun translateParams(params: ReadableMap): AllPayCoreModel? {
    val json = JsonConverterUtils.toMap(params)
    return JsonUtils.fromJson(JsonUtils.toJson(json), AllPayCoreModel::class.java)
  }

  override fun getName(): String {
    return "PayDialogModule"
  }

  @ReactMethod
  fun checkout(params: ReadableMap, callback: Promise) {
    // The checks stop at the first failure, so a call missing both pageId and businessParams
    // rejects with 1550 only.
    val pageId = params.getString("pageId")
    if (pageId == null) {
      rejectWithValidationError(callback, 1550)
      return
    }
    val businessParams = params.getMap("businessParams")
    if (businessParams == null) {
      rejectWithValidationError(callback, 1551)
      return
    }
    val bParams = translateParams(businessParams)
    if (bParams == null) {
      rejectWithValidationError(callback, 1552)
      return
    }
    // pageId doubles as the container instance id; a null lookup rejects with 1553 and the payment
    // never starts.
    val act = getAct(pageId)
    if (act == null) {
      rejectWithValidationError(callback, 1553)
      return
    }
    HelloAllPay.createAllPay(
      act,
      bParams,
      object : AggregateResultListener {
        // The SDK's own code and message pass straight through, so script code gets the same
        // PAY_ERROR shape as the validation failures above.
        override fun onFail(code: Int, errorMsg: String?) {
          rejectWithValidationError(callback, code, errorMsg)
        }

        override fun onSuccess() {
          callback.resolve("success")
        }

      },
    )
  }

  companion object {
    /**
     * The message is stored under the key "result"; validation failures pass no message, so that
     * entry is null.
     */
    private fun rejectWithValidationError(promise: Promise, code: Int, message: String? = null) {
      val result: WritableMap = Arguments.createMap()
      result.putInt("code", code)
      result.putString("result", message)
      promise.reject("PAY_ERROR", result)
    }
  }
}
