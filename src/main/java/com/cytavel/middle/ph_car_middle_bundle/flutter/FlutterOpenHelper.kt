package com.cytavel.middle.ph_car_middle_bundle.flutter

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.cytavel.flutter.platform.android.flutterboost.FlutterActivityOpenHelper
import com.cytavel.flutter.platform.android.flutterboost.FlutterHostAppCompatActivity
import com.idlefish.flutterboost.containers.BoostFlutterActivity

object FlutterOpenHelper {
    /**
     * 通过 Activity 打开Flutter 页面
     *
     * @param activity    Activity
     * @param url         Flutter 路由
     * @param params      参数
     * @param requestCode 请求码
     */
    fun openActivity(activity: Activity, url: String, params: Map<String, Any?>?, requestCode: Int) {
        @Suppress("UNCHECKED_CAST")
        FlutterActivityOpenHelper.openForResult(activity, FlutterHostAppCompatActivity::class.java, url, params as Map<String, Any>?, requestCode)
    }

    fun openPage(context: Context, url: String, params: Map<String, Any?>?) {
        @Suppress("UNCHECKED_CAST")
        FlutterActivityOpenHelper.open(context, FlutterHostAppCompatActivity::class.java, url, params as Map<String, Any>?)
    }

    /**
     * 打开Flutter 页面，带页面栈控制
     *
     * @param context     Context
     * @param url         Flutter 路由
     * @param params      参数
     * @param intentFlags 页面栈控制
     */
    fun openWithFlags(context: Context, url: String, params: Map<String, Any?>?, intentFlags: Int? = null
    ) {
        // Without flags the page opens through FlutterActivityOpenHelper; with flags the intent is
        // built here.
        if (intentFlags == null) {
            openPage(context, url, params)
        } else {
            val intent = createIntent(context, url, params)
            // Assigning replaces any flags already set; from a non-Activity context the flags must
            // include FLAG_ACTIVITY_NEW_TASK.
            intent.flags = intentFlags
            context.startActivity(intent)
        }
    }

    /**
     * 通过 Fragment 打开 Flutter 页面
     *
     * @param fragment    Fragment
     * @param url         Flutter 路由
     * @param params      参数
     * @param requestCode 请求码
     */
    fun openForResult(fragment: Fragment, url: String, params: Map<String, Any?>?, requestCode: Int) {
        val context = fragment.context
        // A detached fragment has no context; then nothing starts and no result arrives.
        if (context != null) {
            fragment.startActivityForResult(createIntent(context, url, params), requestCode)
        }
    }


    private fun createIntent(context: Context, url: String, params: Map<String, Any?>?): Intent {
        val intent = Intent(context, FlutterHostAppCompatActivity::class.java)
        intent.putExtra("url", url)
        // params is wrapped because an Intent extra must be Serializable or Parcelable, not a
        // plain Map.
        val serializableMap = BoostFlutterActivity.SerializableMap()
        serializableMap.setMap(params)
        intent.putExtra("url_param", serializableMap)
        return intent
    }
}
