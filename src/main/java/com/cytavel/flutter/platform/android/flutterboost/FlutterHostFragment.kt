/*
 * Hosts a FlutterBoost page inside a fragment. It reads its route parameters from the fragment
 * arguments and sends every activity result through FlutterBoostWrapper.convertResultToIntent
 * before the base class sees it. It also keeps a lazily filled id-to-view lookup, which is emptied
 * when the view is destroyed.
 */
package com.cytavel.flutter.platform.android.flutterboost

import android.content.Intent
import android.view.View
import com.idlefish.flutterboost.containers.BoostFlutterActivity
import com.idlefish.flutterboost.containers.FlutterBoostFragment

class FlutterHostFragment : FlutterBoostFragment() {
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * The map is created on first call. When the fragment has no view yet, the method returns null
     * without caching. A null lookup result is stored but still counts as a miss, so the next call
     * searches again.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            val rootView = this.view ?: return null
            view = rootView.findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    override fun getUrlParams(): MutableMap<String, Any> {
        // If "url_param" is absent, or is not a SerializableMap, an empty map is returned instead
        // of null.
        return (arguments?.getSerializable("url_param") as? BoostFlutterActivity.SerializableMap)?.map
            ?: HashMap()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(
            requestCode,
            resultCode,
            FlutterBoostWrapper.convertResultToIntent(requestCode, resultCode, data)
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing here stops a later view from being served entries that belong to the destroyed
        // one.
        clearViewCache()
    }

}
