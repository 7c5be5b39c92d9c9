/*
 * Answers "magicCube" calls, each given a ServiceEntity whose params map supplies the inputs.
 * Every call answers through the base service's onSuccess or onFail. The methods run script logic
 * or typed expressions through JSExcutor, load card styles through StyleManager, and forward
 * tracking data to HiUBT and DSLUbt. Missing or mistyped parameters mostly fail with code 400.
 * callJSExpression is an exception: it reports evaluation errors inside a successful response, and
 * it sends no response at all when jsMap is absent.
 */
package com.cytavel.sparrow.ads

import com.cytavel.hiubt.HiUBT
import com.cytavel.magiccube.StyleManager
import com.cytavel.magiccube.model.StyleModel
import com.cytavel.magiccube.parser.JSExcutor
import com.cytavel.magiccube.utils.DSLUbt
import com.cytavel.sparrow.ads.base.HBAdsBaseSparrowService
import com.cytavel.sparrow_annotation.SparrowMethod
import com.cytavel.sparrow_annotation.SparrowService
import com.cytavel.sparrow_gateway.entity.ServiceEntity

@SparrowService("magicCube")
class HBMagicCubeService : HBAdsBaseSparrowService() {

    @SparrowMethod("callJSBeforeCreate")
    fun callJSBeforeCreate(entity: ServiceEntity) {
        // Any value is turned into text with toString. A missing or blank logic fails before data
        // is read.
        val logic = entity.params["logic"]?.toString()
        if (logic.isNullOrBlank()) {
            onFail(entity, 400, "logic 是空")
            return
        }
        // The safe cast turns a non-map value into null, so it is reported as "data 是空" just like
        // an empty map.
        val data = entity.params["data"] as? Map<String, Any>
        if (data.isNullOrEmpty()) {
            onFail(entity, 400, "data 是空")
            return
        }
        // executeAsync takes a HashMap, so one is passed as is and any other map is copied. An
        // empty result map counts as failure, and the error callback's value is turned into the
        // message text.
        JSExcutor.executeAsync(entity.activity, logic, if (data is HashMap) data else HashMap(data), { result ->
            if (result.isEmpty()) {
                onFail(entity, 400, "js data 是空")
            } else {
                onSuccess(entity, result)
            }
        }, { fail ->
            onFail(entity, 400, fail.toString())
        })
    }

    @SparrowMethod("callJSExpression")
    fun callJSExpression(entity: ServiceEntity) {
        // A missing jsMap returns at once without calling onSuccess or onFail, so the caller gets
        // no answer.
        val jsMap = entity.params["jsMap"] as Map<String, String>?
        jsMap ?: return
        var isError = false
        val result = HashMap<String, Any>()
        // The key prefix picks the evaluator. For example, "$fs{…}" yields a string, "$fi{" an Int
        // and "$ff{" a Float. Null values and unknown prefixes are skipped silently.
        for (key in jsMap.keys) {
            val value = jsMap[key] ?: continue
            when {
                key.startsWith("\$fs{") -> {
                    // Each result is stored under its original key, so the caller reads back
                    // "$fi{x}" as an Int under "$fi{x}".
                    val eval: String? = JSExcutor.evalString(value)
                    if (eval == null) {
                        isError = true
                    } else {
                        result[key] = eval
                    }
                }

                key.startsWith("\$fi{") -> {
                    val eval: Int = JSExcutor.evalInt(value)
                    result[key] = eval
                }

                key.startsWith("\$ff{") -> {
                    val eval: Float = JSExcutor.evalFloat(value)
                    result[key] = eval
                }

                key.startsWith("\$fb{") -> {
                    val eval = JSExcutor.evalBoolean(value)
                    result[key] = eval
                }

                key.startsWith("\$fa{") -> {
                    val eval = JSExcutor.evalList(value)
                    if (eval == null) {
                        isError = true
                    } else {
                        result[key] = eval
                    }
                }

                key.startsWith("\$fm{") -> {
                    val eval = JSExcutor.evalMap(value)
                    if (eval == null) {
                        isError = true
                    } else {
                        result[key] = eval
                    }
                }
            }
            // The first failed string, list or map evaluation stops the loop, and any partial
            // results are discarded. Int, float and boolean evaluation never set isError.
            if (isError) break
        }
        // Errors are still sent through onSuccess. For example, {"$fs{a}": ok, "$fa{b}": null
        // list} yields {"error": "JS解析失败", "state": 400}. Full success yields state 0 with jsMap.
        val map: HashMap<String, Any> = hashMapOf()
        if (isError) {
            map["error"] = "JS解析失败"
            map["state"] = 400
        } else {
            map["state"] = 0
            map["jsMap"] = result
        }
        onSuccess(entity, map)
    }


    /**
     * 获取卡片的style
     */
    @SparrowMethod("fetchStyle")
    fun fetchStyle(entity: ServiceEntity) {
        val styleUrl = entity.params["styleUrl"] as String?
        styleUrl?.let {
            StyleManager.loadStyleWithUrl(it, object : StyleManager.LoadStyleListener {
                override fun loadCompleted(url: String, styleModel: StyleModel) {
                    val map = HashMap<String, Any>()
                    // A style that loads but has a null styleString still fails with 404.
                    if (styleModel.styleString != null) {
                        map["style"] = styleModel.styleString!!
                        onSuccess(entity, map)
                    } else {
                        onFail(entity, 404, "Style isn't in Cache!!!")
                    }
                }

                override fun loadFailure(url: String, errorCode: Int) {
                    // The loader's own errorCode is passed through instead of a fixed code.
                    onFail(entity, errorCode, "Style isn't in Cache!!!")
                }
            })
        } ?: kotlin.run {
            onFail(entity, 400, "Param Error!!!")
        }
    }

    /**
     * 埋点
     */
    @SparrowMethod("trackActionReport")
    fun trackActionReport(entity: ServiceEntity) {
        val eid = entity.params["eid"] as String?
        val cid = entity.params["cid"] as String?
        val busInfo = entity.params["busInfo"] as Map<String, String>?
        val biz = hashMapOf<String, String>()
        // Entries with null values are dropped, so biz holds only non-null strings.
        busInfo?.apply {
            for ((k, v) in this){
                v?.let { biz[k] = it }
            }
        }
        // busInfo is optional, but eid and cid must both be present before anything is tracked.
        if (eid == null || cid == null) {
            onFail(entity, 400, "Param Error!!!")
        } else {
            HiUBT.getInstance().trackAction(eid, cid, biz)
            onSuccess(entity, true)
        }
    }

    /**
     * 上报某些异常
     */
    @SparrowMethod("trackForException")
    fun trackForException(entity: ServiceEntity) {
        val styleUrl = entity.params["styleUrl"] as String?
        val exception = entity.params["exception"] as String?
        val extra = entity.params["extra"] as HashMap<*, *>?
        if (styleUrl == null || exception == null) {
            onFail(entity, 400, "Param Error!!!")
        } else {
            // extra is optional; when it is null, Kotlin's toString on a null reference sends the
            // text "null".
            DSLUbt.reportStyleFailure(styleUrl, exception, extra.toString(), "Flutter")
            onSuccess(entity, true)
        }
    }

    /**
     * 上报流程上的失败
     */
    @SparrowMethod("trackForProcess")
    fun trackForProcess(entity: ServiceEntity) {
        val styleUrl = entity.params["styleUrl"] as String?
        val process = entity.params["process"] as String?
        val failReason: String? = entity.params["failReason"] as String?
        val extra = entity.params["extra"] as HashMap<*, *>?
        if (styleUrl == null || process == null) {
            onFail(entity, 400, "Param Error!!!")
        } else {
            // failReason wins when present. For example, process "render" with no failReason
            // reports "render".
            DSLUbt.reportStyleStatus(styleUrl, failReason ?: process, extra.toString(), "Flutter")
            onSuccess(entity, true)
        }
    }

}
