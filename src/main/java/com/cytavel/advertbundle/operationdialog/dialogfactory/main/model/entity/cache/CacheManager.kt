/*
 * Decides which home-page dialog and which pinned push entry to show, checking each against caches
 * kept in shared preferences. On construction it loads two lists from preferences: pinned push
 * entries already recorded and main-dialog records. The filter methods read these lists, and the
 * save methods add the chosen item and write the lists back. Dialog records match by data-class
 * equality of guid, type and maxCount, all built in formatCache. Per-guid or per-type display
 * limits are left to TipUtils under keys built in saveTips and isShow, so a caller filters, shows
 * the result, then calls the matching save method.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.main.model.entity.cache

import android.content.Context
import android.text.TextUtils
import com.cytavel.advertbundle.operationdialog.dialogfactory.main.model.entity.HomeDialogInfo
import com.cytavel.advertbundle.operationdialog.dialogfactory.main.model.entity.HomePageBean
import com.cytavel.advertbundle.operationdialog.dialogfactory.main.model.entity.HomePushInfo
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.publicbundle.utils.TipUtils
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Both lists are loaded once, in property initializers, so preference writes made by another
 * instance after construction are not seen here.
 */
class CacheManager(var context: Context) {
    // 本地的置顶缓存
    private val showPushCacheInfoList: ArrayList<PushCacheInfo> = getPushCache(context)

    // 本地的主弹窗缓存信息
    private var showMainDialogCacheInfoList: ArrayList<MainDialogCacheInfo> = getMainDialogCache(context)

    /**
     * 按照之前的优先级重新过滤
     * @param homeDialogInfoList 后台返回的弹窗信息
     * @param bikeType 用户最近一次订单的类型，99 为免押专区
     * @return homeHomeDialogInfo 过滤后，需要显示的Dialog
     */
    fun filterHomeDialogInfo(
        homeDialogInfoList: List<HomeDialogInfo>?,
        bikeType: Int
    ): HomeDialogInfo? {
        // Returns before the cleanup below, so a null or empty response leaves the in-memory
        // dialog cache untouched.
        if (null == homeDialogInfoList || homeDialogInfoList.isEmpty()) {
            return null
        }
        // Must run before any containsList check: it drops records whose guid is absent from this
        // response. It changes memory only; the pruned list is persisted on the next
        // saveShowDialogInfo.
        cleanExpiredDialogInfo(homeDialogInfoList)

        // 以下为累计骑行逻辑
        val HomeDialogCountList = homeDialogInfoList.filter { it.businessConfig == 1 }
        // Ride-count dialogs (businessConfig 1) are cached under type 99, so the first one with no
        // equal record wins. Because maxCount is part of equality, a server change of viewCount
        // from 3 to 5 makes an old record stop matching, and the dialog counts as new.
        HomeDialogCountList.forEach { dialogInfo ->
            if (!containsList(dialogInfo, 99)) {
                return dialogInfo
            }
        }

        // 以下逻辑为免押专区逻辑
        val showPushDialogInfoList = showMainDialogCacheInfoList.filter { it.type == 99 }

        // Already recorded type-99 dialogs may show again while TipUtils.b allows, judged against
        // each record's own maxCount, and only if the guid is still among the ride-count dialogs.
        showPushDialogInfoList.forEach { dialog ->
            if (isShow(99, dialog.guid, dialog.maxCount)) {
                // 返回与本地缓存guid相同的弹窗，查不到则继续
                HomeDialogCountList.forEach { cgi ->
                    if (cgi.messageGuid == dialog.guid) {
                        return cgi
                    }
                }
            }
        }

        // With bikeType 99 the search ends here, so order-type dialogs are only looked up for
        // other types.
        if (bikeType == 99) return null

        // 按订单类型展示的弹窗逻辑
        if (isShow(bikeType, null, 1)) {
            // A dialog qualifies only if it has businessConfig 2 and its businessConfigDetail
            // contains bikeType; a null detail counts as no match.
            val HomeDialogLeftList = homeDialogInfoList.filter { it.businessConfig == 2 }
            val leftDialogInfoList = HomeDialogLeftList.filter {
                it.businessConfigDetail?.contains(bikeType) ?: false
            }

            // Dialogs never recorded take precedence over ones shown before.
            leftDialogInfoList.forEach { cgi ->
                if (!containsList(cgi, bikeType)) {
                    return cgi
                }
            }
            // Records are filtered only by type != 99, not by equality with bikeType; the first
            // guid match in cache order is returned.
            val showPushLeftDialogInfoList = showMainDialogCacheInfoList.filter { it.type != 99 }
            showPushLeftDialogInfoList.forEach { cache ->
                leftDialogInfoList.forEach { cgi ->
                    if (cgi.messageGuid == cache.guid) {
                        return cgi
                    }
                }
            }
        }
        return null
    }

    /**
     * 作用： 过滤首页置顶推送数据的
     * @param homePushInfoList 置顶解析处理的cgi数据
     * @return HomePushInfo 第一个不在缓存中的数据
     */
    fun filterHomePushInfo(homePushInfoList: List<HomePushInfo>?): HomePushInfo? {
        // A null list skips the block and reaches the final return null.
        homePushInfoList?.let { homePushList ->
            if (homePushList.isEmpty()) {
                return null
            }
            homePushList.forEach { cgi ->
                val pushCacheInfo = PushCacheInfo()
                pushCacheInfo.guid = cgi.guid
                pushCacheInfo.activityEndTime = cgi.activityEndTime
                if (!showPushCacheInfoList.contains(pushCacheInfo)) {
                    return cgi
                }
            }
        }

        return null
    }

    /**
     * 作用：将点击Dialog时需要的数据存储到sp中
     * @param dialogInfo 用户点击的Dialog信息
     * @param type 弹窗类型
     */
    fun saveShowDialogInfo(dialogInfo: HomeDialogInfo, type: Int) {
        // Ride-count dialogs are stored under 99 whatever type is passed, matching the lookup in
        // filterHomeDialogInfo.
        val cardType = if (dialogInfo.businessConfig == 1) {
            99
        } else {
            type
        }
        if (containsList(dialogInfo, cardType)) {
            // Removing before adding keeps a single copy and moves it to the list end, which sets
            // the order the reuse loop in filterHomeDialogInfo walks.
            showMainDialogCacheInfoList.remove(formatCache(dialogInfo, cardType))
        }
        showMainDialogCacheInfoList.add(formatCache(dialogInfo, cardType))
        saveTips(cardType, dialogInfo.messageGuid)
        // Writes the whole list, including any pruning done by cleanExpiredDialogInfo.
        putMainDialogCache(context, showMainDialogCacheInfoList)
    }

    /**
     * 作用：保存点击时的数据为缓存数据
     * @param showCacheInfo 当前需要展示的置顶数据
     */
    fun saveShowPushInfo(showCacheInfo: HomePushInfo) {
        val pushCacheInfo = PushCacheInfo()
        pushCacheInfo.guid = showCacheInfo.guid
        pushCacheInfo.activityEndTime = showCacheInfo.activityEndTime
        showPushCacheInfoList.add(pushCacheInfo)
        // Only the pruned copy reaches preferences; the in-memory list keeps expired entries, so
        // this instance still treats them as recorded.
        cleanExpiredPushCache()
    }

    /**
     * 清除过期的弹窗缓存，只保留本次弹窗数据中仍存在的缓存
     * @param homeDialogInfoList 本次返回的弹窗数据
     */
    private fun cleanExpiredDialogInfo(homeDialogInfoList: List<HomeDialogInfo>) {
        val value = arrayListOf<MainDialogCacheInfo>()
        showMainDialogCacheInfoList.forEach { dialogCacheInfo ->
            homeDialogInfoList.forEach {
                if (dialogCacheInfo.guid == it.messageGuid) {
                    value.add(dialogCacheInfo)
                }
            }
        }

        showMainDialogCacheInfoList = value
    }

    /**
     * 清除过期的置顶推送数据
     * 在点击置顶时清除过期的缓存
     */
    private fun cleanExpiredPushCache() {
        val sd = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        val value = arrayListOf<PushCacheInfo>()
        showPushCacheInfoList.forEach {
            try {
                // Keeps entries whose end time, read as yyyy-MM-dd HH:mm:ss in the default zone,
                // is now or later; entries with a null or unparseable end time are dropped.
                if (it.activityEndTime != null && sd.parse(it.activityEndTime).time >= System.currentTimeMillis()) {
                    value.add(it)
                }
            } catch (e: ParseException) {
                HiLogger.e(e.toString())
            }
        }
        putPushCache(context, value)
    }

    /**
     * 作用 判断本次存储是否存在
     * @param dialogInfo Dialog需要的信息实体
     * @param type 弹窗类型
     * @return 是否存在
     */
    private fun containsList(dialogInfo: HomeDialogInfo, type: Int): Boolean {
        val dialogCacheInfo = formatCache(dialogInfo, type)
        return showMainDialogCacheInfoList.contains(dialogCacheInfo)
    }

    /**
     * 作用：将guid存入cache
     * @param type 弹窗类型
     * @param guid 弹窗的id
     */
    private fun saveTips(type: Int, guid: String?) {
        // Type 99 uses per-guid keys, so each ride-count dialog has its own counter; other types
        // share one key per type.
        if (type == 99) {
            TipUtils.a(context,
                "last_freedeposit_ridecard_count$guid",
                "last_freedeposit_ridecard_time$guid")
        } else {
            TipUtils.a(context,
                "last_freedeposit_ridecard_count$type",
                "last_freedeposit_ridecard_time$type")
        }
    }

    /**
     * 获取本地是否能够显示的方法
     * @param type 弹窗类型
     * @param guid 弹窗的id
     * @param maxcount 需要展示的历史最大上限
     */
    private fun isShow(type: Int, guid: String?, maxcount: Int): Boolean {
        return if (type == 99) {
            TipUtils.b(context,
            "last_freedeposit_ridecard_count$guid",
            "last_freedeposit_ridecard_time$guid",
                maxcount)
        } else {
            // The maxcount argument is not used for non-99 types; the limit passed is always 1.
            TipUtils.b(context,
            "last_freedeposit_ridecard_count$type",
            "last_freedeposit_ridecard_time$type",
            1)
        }
    }

    /**
     * 作用：将弹窗信息转换成对应的缓存格式
     * @param dialogInfo Dialog需要展示的信息
     */
    private fun formatCache(dialogInfo: HomeDialogInfo, type: Int): MainDialogCacheInfo {

        // maxCount comes from viewCount and takes part in equality, so it must be built the same
        // way on save and on lookup.
        return MainDialogCacheInfo().apply {
            this.guid = dialogInfo.messageGuid
            this.type = type
            this.maxCount = dialogInfo.viewCount
        }
    }

    /**
     * 获取本地的置顶推送数据，获取到之后转换为对应的格式
     * @param context 上下文
     * @return 本地的置顶缓存数据
     */
    private fun getPushCache(context: Context): ArrayList<PushCacheInfo> {
        val logStr =
                SPHandle.a(context, "sp_home_top_push").d("home_top_push_info")

        // A missing or empty stored string yields an empty list rather than a parse attempt.
        return if (TextUtils.isEmpty(logStr)) {
            ArrayList()
        } else {
            JsonUtils.b(logStr, PushCacheInfo::class.java)
        }
    }

    /**
     * 作用：将置顶的缓存数据存储到sp中
     * @param context 上下文
     * @param cacheInfos 本次需要存入的缓存数据
     */
    private fun putPushCache(context: Context, cacheInfos: List<PushCacheInfo>) {
        SPHandle.a(context,
        "sp_home_top_push").a("home_top_push_info", JsonUtils.a(cacheInfos))
    }

    /**
     * @param context 上下文
     * @return 获取的sp中的缓存数据
     */
    private fun getMainDialogCache(context: Context): ArrayList<MainDialogCacheInfo> {
        val logStr =
                SPHandle.a(context, "sp_home_main_dialog").d("home_main_dialog_info")
        return if (TextUtils.isEmpty(logStr)) {
            ArrayList()
        } else {
            JsonUtils.b(logStr, MainDialogCacheInfo::class.java)
        }
    }

    /**
     * @param context 上下文
     * @param list 需要存入sp的数据
     */
    private fun putMainDialogCache(context: Context, list: ArrayList<MainDialogCacheInfo>) {
        SPHandle.a(context,
                "sp_home_main_dialog").a("home_main_dialog_info",
                JsonUtils.a(list))
    }

    /**
     * These fields are shared by every instance in the process and are not read by the methods
     * above.
     */
    companion object {
        // 是否正在显示的标识位
        var isShow: Boolean = false
        // 主页数据实体
        var homePageBean: HomePageBean? = null
    }
}
