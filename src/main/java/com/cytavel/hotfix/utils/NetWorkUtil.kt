/*
 * Answers connectivity questions through the system ConnectivityManager: whether any active
 * network exists, and whether that active network is metered.
 */
package com.cytavel.hotfix.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo

object NetWorkUtil {


    private fun getConnectivityManager(context: Context): ConnectivityManager {
        return context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    @Suppress("DEPRECATION")
    private fun getActiveNetworkInfo(context: Context): NetworkInfo? {
        return getConnectivityManager(context).activeNetworkInfo
    }

    /**
     * 判断是否有网络
     */
    @Suppress("DEPRECATION")
    fun isNetworkAvailable(context: Context): Boolean {
        // Only checks that an active network exists, not that it is connected or can reach the
        // internet.
        return getActiveNetworkInfo(context) != null
    }


    fun isNetworkMetered(context: Context): Boolean {
        // Short-circuits, so with no active network the result is false and the metered flag is
        // never read.
        return isNetworkAvailable(context)
                && getConnectivityManager(context).isActiveNetworkMetered
    }

}
