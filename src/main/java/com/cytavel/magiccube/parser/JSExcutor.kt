/*
 * Runs JavaScript in two ways. executeAsync posts a freshly built engine with logic and data and
 * reports its globals through callbacks. The eval methods use one shared, lazily created JSEngine.
 * Scalar results are cached as text in a 100-entry LruCache keyed only by the expression, so all
 * the scalar eval methods share those cache entries.
 */
package com.cytavel.magiccube.parser

import android.content.Context
import android.util.LruCache
import com.cytavel.magiccube.v2.data.Data
import com.cytavel.magiccube.v2.js.IJsEngine
import com.cytavel.magiccube.v2.js.JSEngine
import com.cytavel.magiccube.v2.js.JSEngineInitializer
import com.cytavel.magiccube.v2.js.MainJSEngine
import com.quickjs.JSArray
import org.json.JSONArray
import org.json.JSONObject

object JSExcutor {
    private val context: JSEngine by lazy {
        JSEngine()
    }
    private val lruCache: LruCache<String, String> by lazy {
        LruCache<String, String>(100)
    }

    /**
     * success receives the globals before jsEngine.init() runs. Any Throwable, including one
     * thrown by success itself, is logged and passed to error.
     */
    private fun runEngine(context: Context, logic: String, data: HashMap<String, Any>, success:(HashMap<String, Any>)->Unit, error:(Throwable)->Unit) {
        try {
            val initializer = JSEngineInitializer(context)
            initializer.setLogic(logic)
            initializer.setData(Data(data))
            val jsEngine: IJsEngine = initializer.build(true)
            @Suppress("UNCHECKED_CAST")
            success.invoke(jsEngine.getGlobals() as HashMap<String, Any>)
            jsEngine.init()
        } catch (t: Throwable) {
            t.printStackTrace()
            error.invoke(t)
        }
    }

    @Throws(Throwable::class)
    fun executeAsync(context: Context, logic: String, data: HashMap<String, Any>, success:(HashMap<String, Any>)->Unit, error:(Throwable)->Unit) {
        // The engine is built inside MainJSEngine.post, so callbacks run wherever that queue runs
        // them.
        MainJSEngine.post {
            runEngine(context, logic, data, success, error)
        }
    }

    fun evalString(jsExpression:String):String {
        if(lruCache.get(jsExpression)!=null) {
            return lruCache.get(jsExpression)
        } else {
            val rtnValue = context.evalString(jsExpression)
            lruCache.put(jsExpression, rtnValue)
            return rtnValue
        }
    }

    /**
     * 解析表达式的值
     */
    fun evalInt(jsExpression:String):Int {
        // A cached text that is not an integer, such as "0.5" stored by evalFloat, counts as a
        // miss: the expression is evaluated again and the cache entry is overwritten.
        val cachedInt = lruCache.get(jsExpression)?.toIntOrNull()
        if(cachedInt!=null) {
            return cachedInt
        } else {
            val rtnValue = context.executeIntScript(jsExpression)
            lruCache.put(jsExpression, rtnValue.toString())
            return rtnValue
        }
    }

    /**
     * 解析表达式的值
     */
    fun evalFloat(jsExpression:String):Float {
        if(lruCache.get(jsExpression)!=null) {
            return lruCache.get(jsExpression).toFloat()
        } else {
            val rtnValue = context.evalDouble(jsExpression).toFloat()
            lruCache.put(jsExpression, rtnValue.toString())
            return rtnValue
        }
    }

    /**
     * 解析表达式的值
     */
    fun evalBoolean(jsExpression:String):Boolean {
        // toBoolean gives true only for "true", ignoring case, so any other cached text gives
        // false.
        if(lruCache.get(jsExpression)!=null) {
            return lruCache.get(jsExpression).toBoolean()
        } else {
            val rtnValue = context.evalBoolean(jsExpression)
            lruCache.put(jsExpression, rtnValue.toString())
            return rtnValue
        }
    }


    /**
     * 解析表达式的值
     */
    fun evalJsonObject(jsExpression: String):JSONObject? {
        return try {
            // Object results are not cached. Errors are logged and give null.
            val jsObject = context.evalObject(jsExpression)
            jsObject?.toJSONObject()
        } catch (e:Throwable) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 解析表达式的值
     */
    fun evalJsonArray(jsExpression: String):JSONArray? {
        return try {
            val obj = context.evalObject(jsExpression)
            // Returns null when the result is not a JS array.
            if(obj is JSArray) {
                obj.toJSONArray()
            } else {
                null
            }
        }catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 解析表达式的值
     */
    fun evalMap(jsExpression: String):HashMap<*,*>? {
        return try {
            val jsObject = context.evalObject(jsExpression)
            if (jsObject != null) {
                // Converts the result to text with org.json, then parses it into a HashMap with
                // fastjson.
                com.alibaba.fastjson.JSONObject.parseObject(jsObject.toJSONObject().toString(0), HashMap::class.java)
            } else {
                null
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 解析表达式的值
     */
    fun evalList(jsExpression: String):List<*>? {
        return try {
            val obj = context.evalObject(jsExpression)
            if(obj is JSArray) {
                // The array is converted to text with org.json and parsed by fastjson into a List
                // of Any.
                com.alibaba.fastjson.JSONArray.parseArray(obj.toJSONArray().toString(0), Any::class.java)
            }
            else {
                null
            }
        } catch (e:Throwable) {
            e.printStackTrace()
            null
        }
    }
}
