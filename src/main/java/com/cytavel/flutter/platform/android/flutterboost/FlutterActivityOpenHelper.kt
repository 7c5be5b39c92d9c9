package com.cytavel.flutter.platform.android.flutterboost

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.idlefish.flutterboost.containers.BoostFlutterActivity

/**
 *    desc  :   FlutterActivity 的帮助类
 *
 */
class FlutterActivityOpenHelper {
    companion object {
        /**
         * Builds the intent that the containers read: "url" holds the page url and "url_param" a
         * SerializableMap wrapping map, which may be null.
         */
        private fun createIntent(context: Context, container: Class<*>, url: String, map: Map<String, Any>?): Intent {
            val intent = Intent(context, container).apply {
                putExtra("url", url)
                val param = BoostFlutterActivity.SerializableMap()
                param.map = map
                putExtra("url_param", param)
                // Starting an activity from a non-Activity context needs a new task, or Android
                // refuses the launch.
                if (context !is Activity) {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
            }
            return intent
        }

        /**
         * 打开一个 FlutterActivity
         * @param activity 调用的 activity
         * @param container 要跳转的 Flutter 页面的容器类
         * @param url 要跳转的openUrl
         * @param map 要跳转的streamParams
         * @param requestCode 请求码
         */
        fun openForResult(
            activity: Activity,
            container: Class<*>,
            url: String,
            map: Map<String, Any>?,
            requestCode: Int
        ) {
            activity.startActivityForResult(
                createIntent(activity, container, url, map),
                requestCode
            )
        }

        /**
         * 打开一个 FlutterActivity
         * @param context 上下文
         * @param container 要跳转的 Flutter 页面的容器类
         * @param url 要跳转的openUrl
         * @param map 要跳转的streamParams
         */
        fun open(context: Context, container: Class<*>, url: String, map: Map<String, Any>?) {
            context.startActivity(createIntent(context, container, url, map))
        }

        /**
         * 从 fragment 打开 Flutter
         * @param fragment 调用的Fragment
         * @param container 要跳转的 Flutter 页面的容器类
         * @param url 要跳转的openUrl
         * @param map 要跳转的streamParams
         * @param requestCode 请求码
         */
        fun openFromFragmentForResult(
            fragment: Fragment,
            container: Class<*>,
            url: String,
            map: Map<String, Any>?,
            requestCode: Int
        ) {
            // A fragment not attached to a context gets no intent, and the call returns without
            // opening anything.
            val context = fragment.context ?: return
            // Started through the fragment so that its own onActivityResult receives the result
            // for requestCode.
            fragment.startActivityForResult(
                createIntent(context, container, url, map),
                requestCode
            )
        }
    }
}
