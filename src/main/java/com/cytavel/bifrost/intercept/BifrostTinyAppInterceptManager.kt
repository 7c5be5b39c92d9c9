/*
 * Keeps a static map from mini-app id to URL fragments that the back and close interceptors check,
 * and registers those interceptors with Mriver. addIntercept and removeIntercept can edit the map
 * at any time, but the interceptors are only registered once initInterceptConfig has run.
 */
package com.cytavel.bifrost.intercept

import com.alibaba.ariver.engine.api.extensions.back.BackInterceptPoint
import com.mpaas.mriver.api.integration.Mriver
import com.mpaas.mriver.integration.proxy.AppCloseInterceptProxy

class BifrostTinyAppInterceptManager {
    companion object {
        val instance: BifrostTinyAppInterceptManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            BifrostTinyAppInterceptManager()
        }

        /**
         * An app id mapped to an empty set is registered but matches no URL.
         */
        var interceptList: MutableMap<String, MutableSet<String>> = mutableMapOf()

        fun addIntercept(appId: String, urls: List<String>?) {
            if (urls.isNullOrEmpty()) {
                if (!interceptList.containsKey(appId)) {
                    interceptList.put(appId, mutableSetOf())
                }
            } else {
                // Merges into a new set and replaces the entry: adding ["y"] to {"x"} stores
                // {"x","y"}.
                if (interceptList.containsKey(appId)) {
                    val set = mutableSetOf<String>()
                    set.addAll(interceptList[appId]!!)
                    set.addAll(urls.toMutableSet())
                    interceptList[appId] = set
                } else {
                    interceptList[appId] = urls.toMutableSet()
                }
            }
        }

        fun removeIntercept(appId: String, urls: List<String>?) {
            if (interceptList.containsKey(appId)) {
                // Null or empty urls drop the whole app id; removing every URL in the set
                // otherwise leaves an empty set under the id.
                if (urls.isNullOrEmpty()) {
                    interceptList.remove(appId)
                } else {
                    val set = mutableSetOf<String>()
                    set.addAll(interceptList[appId]!!)
                    set.removeAll(urls.toMutableSet())
                    interceptList[appId] = set
                }
            }
        }

        fun initInterceptConfig() {
            Mriver.setConfig("enable_back_perform", "YES");

            val list = arrayListOf<String>()
            list.add(BackInterceptPoint::class.java.name)
            Mriver.registerPoint(TinyAppBackIntercept::class.java.name, list)
            Mriver.setProxy(AppCloseInterceptProxy::class.java, TinyAppCloseIntercept())
        }
    }


}
