package com.cytavel.ads.reporter

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.cytavel.ads.dataservice.model.HBJumpConfig

/**
 *  市场处理
 */
object OpenMarketHelper {

    /**
     * Maps a market key to the store package names that count as that market.
     */
    private val marketMap: HashMap<String, List<String>> by lazy {
        val map = HashMap<String, List<String>>()
        map["mi"] = listOf("com.xiaomi.market")        // 小米应用商店
        map
    }

    /**
     * Keys of marketMap in the order they are tried.
     */
    private val priorityMarkets: ArrayList<String> by lazy {
        arrayListOf("mi")
    }

    private fun openMarketByUri(context: Context, uriStr: String, marketPkg: String?) {
        val uri = Uri.parse(uriStr)
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        if (!marketPkg.isNullOrBlank()) {
            // Restricting the intent to the store package keeps other apps from handling the URI.
            intent.`package` = marketPkg
        }
        intent.data = uri
        context.startActivity(intent)
    }

    /**
     * marketPkg defaults to null, and the calls in this object never pass one.
     */
    private fun openMarketDefault(context: Context, pkg: String, marketPkg: String? = null) {
        val uri = Uri.parse("market://details?id=$pkg")
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        if (!marketPkg.isNullOrBlank()) {
            intent.`package` = marketPkg
        }
        intent.data = uri
        context.startActivity(intent)
    }


    fun open(context: Context, appPkg: String, jumpConfig: HBJumpConfig) {
        var targetMarket = ""
        var targetMarketPkg = ""
        priorityMarkets.forEach {
            // Keys with no marketMap entry are skipped.
            val pkgList = marketMap[it] ?: return@forEach
            for (pkg in pkgList) {
                try {
                    // getPackageInfo throws when the package is not installed; the catch below
                    // treats that as no match and moves on.
                    val info = context.packageManager.getPackageInfo(pkg, 0)
                    if (info != null) {
                        targetMarket = it
                        targetMarketPkg = pkg
                        // break leaves only the inner loop, so a match under a later priority key
                        // would replace this one.
                        break
                    }
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
            }
        }

        val marketLink = jumpConfig.marketUrl
        // No preferred store is installed, so the generic market URI is used.
        if (targetMarket.isBlank() || targetMarketPkg.isBlank()) {
            openMarketDefault(context, appPkg)
            return
        }

        when (targetMarket) {
            "mi" -> {
                if (!marketLink.isNullOrBlank()) {
                    // If the targeted launch throws, control falls through to the default URI.
                    try {
                        openMarketByUri(context, marketLink, targetMarketPkg)
                        return
                    } catch (t: Throwable) {
                    }
                }
                openMarketDefault(context, appPkg)
                return
            }
        }
        // 默认
        openMarketDefault(context, appPkg)
    }

}
