/*
 * Exposes payment operations to callers that send a JSON string under params["arguments"], and
 * reports each outcome through serviceEntity.callback as a map. Every method follows the same
 * path: it parses the JSON with Gson into the request type of one allpay entry point, answers code
 * -1001 with a message at once when parsing or a required activity fails, and otherwise hands a
 * listener to HelloAllPay or PreCashier. That listener fills the map with code 0 on success, or
 * with the library's code and msg on failure. No state is kept between calls, since each method
 * builds its own map and Gson.
 */
package com.cytavel.sparrow.pay

import android.app.Activity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cytavel.allpay.HelloAllPay
import com.cytavel.allpay.freeze.FreezeModel
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayWithSignModelV2
import com.cytavel.allpay.paycomponent.model.entity.PayWithoutUIModel
import com.cytavel.allpay.paycomponent.ubt.StandardCashierTrack
import com.cytavel.allpay.precashier.PreCashier
import com.cytavel.allpay.precashier.entity.PreCashierDialogRequest
import com.cytavel.allpay.precashier.entity.PreCashierRequest
import com.cytavel.allpay.sign.OnSignResultListener
import com.cytavel.allpay.sign.model.entity.SignContractBean
import com.cytavel.allpay.sign.model.entity.UnSignContractBean
import com.cytavel.sparrow.pay.model.PayModel
import com.cytavel.sparrow_annotation.SparrowMethod
import com.cytavel.sparrow_annotation.SparrowService
import com.cytavel.sparrow_gateway.bases.BaseSparrowService
import com.cytavel.sparrow_gateway.entity.ServiceEntity

@SparrowService("pay")
class PayService: BaseSparrowService() {
    @SparrowMethod("dopay")
    fun doPay(serviceEntity: ServiceEntity) {
        // The cast accepts null but throws if the argument is a non-String value. Gson returns
        // null for null or empty JSON, which the null check below turns into code -1001.
        val json = serviceEntity.params["arguments"] as String?
        val map = HashMap<String, Any?>()
        val model = Gson().fromJson<PayModel>(json, PayModel::class.java)
        // The same JSON is parsed twice. The core model takes the fields that match it directly,
        // and PayModel supplies the values that the next three lines copy over by name.
        val allPayModel = Gson().fromJson<AllPayCoreModel>(json, AllPayCoreModel::class.java)
        if (model == null || allPayModel == null) {
            map["code"] = -1001
            map["msg"] = "参数异常"
            serviceEntity.callback.onCallback(map)
            return
        }
        // These assignments overwrite whatever the core model parsed for these fields, so scene,
        // amount and orders in the JSON win. A missing field in PayModel writes its default or
        // null here.
        allPayModel.businessScene = model.scene
        allPayModel.payMoney = model.amount
        allPayModel.orderInfoBean = model.orders

        // The activity is checked only after parsing, so a missing activity reports a different
        // message from bad JSON, though both use code -1001.
        if (serviceEntity.activity == null) {
            map["code"] = -1001
            map["msg"] = "未知错误"
            serviceEntity.callback.onCallback(map)
        } else {
            HelloAllPay.createAllPay(serviceEntity.activity, allPayModel, object : AggregateResultListener {
                override fun onFail(code: Int, msg: String?) {
                    map["code"] = code
                    map["msg"] = msg
                    serviceEntity.callback.onCallback(map)
                }

                override fun onSuccess() {
                    map["code"] = 0
                    serviceEntity.callback.onCallback(map)
                }
            })
        }
    }

    /**
     * Unlike the other methods, this one keeps one Gson instance because the success path reuses
     * it to convert the result.
     */
    @SparrowMethod("getPreCashierChannelData")
    fun getPayChannelList(serviceEntity: ServiceEntity) {
        val map = HashMap<String, Any>()
        val json = serviceEntity.params["arguments"] as String?
        val gson = Gson()
        val preCashierRequest = gson.fromJson<PreCashierRequest>(json, PreCashierRequest::class.java)
        val context: Activity? = serviceEntity.activity
        // The activity and the request must both be present. Otherwise the caller gets code -1001
        // right away and no channel lookup happens.
        if (context != null && preCashierRequest != null) {
            PreCashier.getPreCashierChannelData(context, preCashierRequest, { result ->
                // Only answer while the page is still alive
                if (!context.isFinishing && !context.isDestroyed) {
                    map["code"] = 0
                    // Serialising the result and reading it back as Map<String, Any?> turns it
                    // into plain maps, lists, strings, booleans and numbers. Gson reads untyped
                    // numbers as Double, so a field holding 3 arrives as 3.0.
                    val type = object : TypeToken<Map<String, Any?>?>() {}.type
                    map["data"] = gson.fromJson(gson.toJson(result), type)
                    serviceEntity.callback.onCallback(map)
                }
            }) { code, msg ->
                if (!context.isFinishing && !context.isDestroyed) {
                    // This failure path uses the same page guard, so a finished or destroyed
                    // activity means the caller gets no reply at all.
                    map["code"] = code
                    map["msg"] = msg
                    serviceEntity.callback.onCallback(map)
                }
            }
        } else {
            map["code"] = -1001
            map["msg"] = "参数异常"
            serviceEntity.callback.onCallback(map)
        }
    }

    @SparrowMethod("payWithSign")
    fun payWithSign(serviceEntity: ServiceEntity) {
        val json = serviceEntity.params["arguments"] as String?
        val map = HashMap<String, Any>()
        val model = Gson().fromJson<PayWithSignModelV2>(json, PayWithSignModelV2::class.java)
        if (model == null) {
            map["code"] = -1001
            map["msg"] = "参数异常"
            serviceEntity.callback.onCallback(map)
        } else {
            // No activity check here. serviceEntity.activity is passed as it is, even when null,
            // and only a null model is rejected locally.
            HelloAllPay.payWithSignV2(serviceEntity.activity, model, object : AggregateResultListener {
                override fun onFail(code: Int, msg: String) {
                    map["code"] = code
                    map["msg"] = msg
                    serviceEntity.callback.onCallback(map)
                }

                override fun onSuccess() {
                    map["code"] = 0
                    serviceEntity.callback.onCallback(map)
                }
            })
        }
    }

    @SparrowMethod("payWithoutUI")
    fun payWithoutUI(serviceEntity: ServiceEntity) {
        val json = serviceEntity.params["arguments"] as String?
        val map = HashMap<String, Any>()
        val activity: Activity? = serviceEntity.activity
        val model = Gson().fromJson<PayWithoutUIModel>(json, PayWithoutUIModel::class.java)
        // Both the activity and the model are required before payWithoutUI runs. A miss on either
        // gives the same -1001 message.
        if (activity == null || model == null) {
            map["code"] = -1001
            map["msg"] = "参数异常"
            serviceEntity.callback.onCallback(map)
        } else {
            HelloAllPay.payWithoutUI(serviceEntity.activity, model, object : AggregateResultListener {
                override fun onFail(code: Int, msg: String) {
                    map["code"] = code
                    map["msg"] = msg
                    serviceEntity.callback.onCallback(map)
                }

                override fun onSuccess() {
                    map["code"] = 0
                    serviceEntity.callback.onCallback(map)
                }
            })
        }
    }

    /**
     * This method uses OnSignResultListener rather than AggregateResultListener. It still maps
     * onSuccess to code 0 and onFail to code and msg.
     */
    @SparrowMethod("preAuthFreeze")
    fun preAuthFreeze(serviceEntity: ServiceEntity) {
        val json = serviceEntity.params["arguments"] as String?
        val map = HashMap<String, Any>()
        val model = Gson().fromJson<FreezeModel>(json, FreezeModel::class.java)
        if (model == null) {
            map["code"] = -1001
            map["msg"] = "参数异常"
            serviceEntity.callback.onCallback(map)
        } else {
            HelloAllPay.startFreezeSign(serviceEntity.activity, model, object : OnSignResultListener{
                override fun onFail(code: Int, msg: String) {
                    map["code"] = code
                    map["msg"] = msg
                    serviceEntity.callback.onCallback(map)
                }

                override fun onSuccess() {
                    map["code"] = 0
                    serviceEntity.callback.onCallback(map)
                }
            })
            // Tracking runs once startFreezeSign returns, whatever result the listener reports. It
            // is skipped only when the model is null.
            StandardCashierTrack.trackPayFunc("Flutter", null, null, "preAuthFreeze", null)
        }
    }

    @SparrowMethod("showPreCashierDialog")
    fun showPreCashierDialog(serviceEntity: ServiceEntity) {
        val map = HashMap<String, Any>()
        val json = serviceEntity.params["arguments"] as String?
        val gson = Gson()
        val model = gson.fromJson<PreCashierDialogRequest>(json, PreCashierDialogRequest::class.java)
        val activity: Activity? = serviceEntity.activity
        // isAvailable is part of the precondition. A parsed request that reports false is refused
        // with -1001, the same as a missing activity or bad JSON.
        if (activity != null && model != null && model.isAvailable) {
            PreCashier.showDialog(activity, model) { result: PayTypeBean? ->
                try {
                    // A null selection from the dialog is reported as -1001 rather than as success
                    // with empty data.
                    if (result == null) {
                        map["code"] = -1001
                        map["msg"] = "参数异常"
                    } else {
                        map["code"] = 0
                        val type = object : TypeToken<Map<String, Any?>?>() {}.type
                        map["data"] = gson.fromJson(gson.toJson(result), type)
                    }
                    serviceEntity.callback.onCallback(map)
                } catch (e: Exception) {
                    // Any exception while converting the selection or answering is logged and
                    // reported as -1001. The map may already hold code 0 and data at this point,
                    // and the code and msg assignments below overwrite the code.
                    e.printStackTrace()
                    map["code"] = -1001
                    map["msg"] = "参数异常"
                    serviceEntity.callback.onCallback(map)
                }
            }
        } else {
            map["code"] = -1001
            map["msg"] = "参数异常"
            serviceEntity.callback.onCallback(map)
        }
    }

    @SparrowMethod("signNoPwd")
    fun signNoPwd(serviceEntity: ServiceEntity) {
        val json = serviceEntity.params["arguments"] as String?
        val map = HashMap<String, Any>()
        // Without explicit type arguments, the target type comes from the class literal. A null
        // model still falls into the -1001 branch.
        val model = Gson().fromJson(json, SignContractBean::class.java)
        if (model == null) {
            map["code"] = -1001
            map["msg"] = "参数异常"
            serviceEntity.callback.onCallback(map)
        } else {
            HelloAllPay.signContract(serviceEntity.activity, model, object : OnSignResultListener{
                override fun onFail(code: Int, msg: String) {
                    map["code"] = code
                    map["msg"] = msg
                    serviceEntity.callback.onCallback(map)
                }

                override fun onSuccess() {
                    map["code"] = 0
                    serviceEntity.callback.onCallback(map)
                }
            })
            // As with the freeze call, this event is recorded right after signContract is started,
            // before or regardless of the listener's outcome.
            StandardCashierTrack.trackPayFunc("Flutter", null, null, "signNoPwd", null)
        }
    }

    @SparrowMethod("unSignNoPwd")
    fun unSignNoPwd(serviceEntity: ServiceEntity) {
        val json = serviceEntity.params["arguments"] as String?
        val map = HashMap<String, Any>()
        val model = Gson().fromJson(json, UnSignContractBean::class.java)
        if (model == null) {
            map["code"] = -1001
            map["msg"] = "参数异常"
            serviceEntity.callback.onCallback(map)
        } else {
            HelloAllPay.unsignContract(serviceEntity.activity, model, object : OnSignResultListener{
                override fun onFail(code: Int, msg: String) {
                    map["code"] = code
                    map["msg"] = msg
                    serviceEntity.callback.onCallback(map)
                }

                override fun onSuccess() {
                    map["code"] = 0
                    serviceEntity.callback.onCallback(map)
                }
            })
            // The tracking label matches this method's annotation value, and the same holds for
            // the other two tracking calls.
            StandardCashierTrack.trackPayFunc("Flutter", null, null, "unSignNoPwd", null)
        }
    }

}
