/*
 * Sets up FlutterBoost and rebuilds activity results on their way back to Flutter pages. setup2
 * reads a SharedPreferences switch and chooses either a custom engine provider with platform-view
 * cleanup on activity destroy, or the plain setup. A result Intent first goes through a converter
 * chosen by request code, falling back to a bundle-to-map conversion. convertResultToIntent then
 * copies that map into a new Intent. The converter map and handler list are plain mutable
 * collections shared process-wide.
 */
package com.cytavel.flutter.platform.android.flutterboost

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import com.cytavel.publicbundle.logger.Logger
import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.FlutterBoostSetupOptions
import com.idlefish.flutterboost.FlutterBoostUtils
import io.flutter.plugin.platform.HBPlatformViewsController
import java.io.Serializable

object FlutterBoostWrapper {
    /**
     * Kept in insertion order. addUrlHandler does not check for duplicates.
     */
    val urlHandlers = mutableListOf<UrlHandler>()
    /**
     * Keyed by request code; registering again for the same code replaces the earlier converter.
     */
    private val resultConverters = mutableMapOf<Int, ResultConverter>()

    /**
     * Used when no converter is registered for a request code.
     */
    class DefaultResultConverter : ResultConverter {
        // Returns null for a null Intent. Otherwise it returns the extras as a map, or null when
        // bundleToMap's result is not a Map.
        override fun convert(intent: Intent?): Map<String, Any?>? {
            if (intent == null) {
                return null
            }
            @Suppress("UNCHECKED_CAST")
            return FlutterBoostUtils.bundleToMap(intent.extras) as? Map<String, Any?>
        }
    }

    /**
     * 将结果参数逐个写入新的 Intent，无法识别的类型只记录日志
     */
    fun convertResultToIntent(requestCode: Int, resultCode: Int, data: Intent?): Intent {
        // A null conversion becomes an empty map, so the returned Intent is never null but may
        // carry no extras.
        val paramMap = resolveResultParams(requestCode, resultCode, data) ?: HashMap()
        val result = Intent()
        // Branch order picks the putExtra overload: a String matches before CharSequence and
        // Serializable, and a Bundle before Parcelable. A null value matches no branch, so it is
        // logged and left out.
        paramMap.forEach { (key, value) ->
            when (value) {
                is Int -> result.putExtra(key, value)
                is String -> result.putExtra(key, value)
                is Long -> result.putExtra(key, value)
                is Float -> result.putExtra(key, value)
                is Byte -> result.putExtra(key, value)
                is Char -> result.putExtra(key, value)
                is Short -> result.putExtra(key, value)
                is Double -> result.putExtra(key, value)
                is Boolean -> result.putExtra(key, value)
                is Bundle -> result.putExtra(key, value)
                is IntArray -> result.putExtra(key, value)
                is ByteArray -> result.putExtra(key, value)
                is CharArray -> result.putExtra(key, value)
                is LongArray -> result.putExtra(key, value)
                is FloatArray -> result.putExtra(key, value)
                is ShortArray -> result.putExtra(key, value)
                is DoubleArray -> result.putExtra(key, value)
                is BooleanArray -> result.putExtra(key, value)
                is CharSequence -> result.putExtra(key, value)
                is Serializable -> result.putExtra(key, value)
                is Parcelable -> result.putExtra(key, value)
                is List<*> -> result.putExtra(key, HashSet(value))
                is Map<*, *> -> result.putExtra(key, HashMap(value))
                else -> Logger.error("platform", "${key}类型解析错误", null)
            }
        }
        return result
    }

    fun resolveResultParams(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ): Map<String, Any?>? {
        // A converter registered for this request code takes precedence; otherwise a new
        // DefaultResultConverter reads the extras.
        val converter = getResultConverter(requestCode) ?: DefaultResultConverter()
        return converter.convert(data)
    }

    fun getResultConverter(requestCode: Int): ResultConverter? {
        return resultConverters[requestCode]
    }

    /**
     * 为一个requestCode注册converter
     * @param requestCode Activity.startActivityForResult要使用的requestCode
     */
    fun registerResultConverter(requestCode: Int, converter: ResultConverter) {
        resultConverters[requestCode] = converter
    }

    /**
     * 清除一个requestCode的converter
     */
    fun removeResultConverter(requestCode: Int) : ResultConverter? {
        // Returns the converter that was removed, or null if none was registered for that code.
        return resultConverters.remove(requestCode)
    }

    /**
     * Returns false when the flag was never written, so setup2 takes the plain path by default.
     */
    fun isPlatformViewAbEnabled(context: Context): Boolean {
        return context.getSharedPreferences("oho_flutter_boost_sp", Context.MODE_PRIVATE)
            .getBoolean("oho_flutter_platform_view_ab", false)
    }
    
    /**
     * Reads the switch only at call time, so a changed value affects only a later call.
     */
    fun setup2(app: Application) {
        if (isPlatformViewAbEnabled(app)) {
            val options = FlutterBoostSetupOptions.Builder()
                .flutterEngineProvider(DefaultEngineProvider)
                .build()
            // Registers the activity lifecycle callback only on this path, where the engine
            // carries an HBPlatformViewsController.
            FlutterBoost.instance().setup(app, HBFlutterBoostDelegate(app), NoopBoostCallbackV2, options)
            app.registerActivityLifecycleCallbacks(lifecycleCallback)
        } else {
            // With no options passed, FlutterBoost uses its own engine setup and no lifecycle
            // callback is registered.
            FlutterBoost.instance().setup(app, HBFlutterBoostDelegate(app), NoopBoostCallback)
        }
    }

    /**
     * 添加一个urlHandler
     */
    fun addUrlHandler(interceptor: UrlHandler) {
        urlHandlers.add(interceptor)
    }

    private val lifecycleCallback = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        }

        override fun onActivityStarted(activity: Activity) {
        }

        override fun onActivityResumed(activity: Activity) {
        }

        override fun onActivityPaused(activity: Activity) {
        }

        override fun onActivityStopped(activity: Activity) {
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        // Acts only when the engine's controller is an HBPlatformViewsController, as
        // DefaultEngineProvider creates; any other controller is left untouched.
        override fun onActivityDestroyed(activity: Activity) {
            val boost = FlutterBoost.instance()
            val engine = boost.engine
            val controller = engine.platformViewsController
            if (controller is HBPlatformViewsController) {
                controller.releasePlatformView(activity)
            }
        }
    }
}
