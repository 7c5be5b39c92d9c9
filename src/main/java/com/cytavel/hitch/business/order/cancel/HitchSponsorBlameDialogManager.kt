/*
 * Shows the prompts raised when a driver-side cancellation needs the other party to agree or
 * refuse, and sends that answer to HitchCommonRepo.sponsorConfirmCancel. Prompts come from three
 * sources: a live push (handlePushBlame), a server list fetched on demand
 * (checkShowSponsorBlameDialog), or a single push cached in HitchSp (cacheSponsorBlame and then
 * showSponsorCacheDialog). The object holds the current wait and apply dialogs so that
 * dismissAllDialogs and a successful confirm can close them. A JSON file in the cache dir records
 * how often each journey's prompt was shown, and a shared read/write lock guards it. The list path
 * reads that file to decide what to show, and its close callback writes the file back.
 */
package com.cytavel.hitch.business.order.cancel

import android.app.Activity
import android.content.Context
import android.os.Handler
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.FileUtils
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.home.HitchMainActivityNew
import com.cytavel.hitch.business.home.dialog.HitchPlatformSponsorBlameMessage
import com.cytavel.hitch.business.home.mergeinterface.HomepageCombineBusinessRepo
import com.cytavel.hitch.business.match.HitchMatchDriverActivity
import com.cytavel.hitch.business.model.cancel.model.entity.OrderCancelApplyDialogInfo
import com.cytavel.hitch.business.model.complain.model.entity.BlamePushInfo
import com.cytavel.hitch.business.model.complain.model.entity.SponsorBlamePushInfo
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.order.cancel.dialog.BlameFeePassageApplyDialog
import com.cytavel.hitch.business.order.cancel.dialog.BlameFeeWaitDialog
import com.cytavel.hitch.business.order.details.HitchDriverPoolingActivity
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.middleware.tablibrary.manager.RegisterManager
import com.cytavel.publicbundle.observer.model.AppState
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.homepage.HomepageMessageQueue
import java.io.File
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * desc   : 车主免推钱确认弹框工具
 */
object HitchSponsorBlameDialogManager {

    /**
     * Name of the JSON file kept under the app's cache dir. It holds OrderCancelApplyDialogInfo
     * entries, each a journeyGuid paired with a dialogShowTime count.
     */
    private const val CONFIG_FILE_NAME = "order_cancel_apply_dialog_config.json"

    /**
     * 乘客身份
     */
    const val USER_TYPE_PASSENGER = 1

    /**
     * 车主身份
     */
    const val USER_TYPE_DRIVER = 2

    /**
     * 关闭原因: 同意
     */
    const val CLOSE_TYPE_CONFIRM = 1

    /**
     * 关闭原因: 拒绝
     */
    const val CLOSE_TYPE_CANCEL = 2

    /**
     * 关闭原因: 仅展示
     */
    const val CLOSE_TYPE_SHOWN = 3

    /**
     * 车主免推钱弹框-车主取消单-等待乘客
     */
    private var waitDialog: BlameFeeWaitDialog? = null

    /**
     * 车主免推钱弹框-乘客邀请
     */
    private var passageApplyDialog: BlameFeePassageApplyDialog? = null

    /**
     * One lock for the whole object, so every read and write of the record file in this process
     * goes through the same ReentrantReadWriteLock.
     */
    private val mFileRWLock by lazy {
        ReentrantReadWriteLock()
    }

    /**
     * Closes whichever apply dialog was created last, because each show call overwrites the field.
     */
    private fun dismissApplyDialog() {
        passageApplyDialog?.dismiss()
    }

    /**
     * Only these two activity types let a prompt that has already been recorded once be shown a
     * second time in checkShowSponsorBlameDialog.
     */
    private fun isMainOrDetailPage(activity: Activity): Boolean {
        return activity is HitchMainActivityNew || activity is HitchOrderDetailDriverActivity
    }

    /**
     * Decides whether the caller may show a prompt. The caller must itself be the top activity,
     * found by a substring match of its simple class name against the top-activity string. For
     * pages outside the listed flow, the last saved tab type and a registered "travel" module are
     * also required.
     */
    private fun isOnBlameFlowPage(context: Activity): Boolean {
        // A null top activity becomes an empty string. No class name is contained in it, so isSelf
        // becomes false and the method returns false.
        val topClass = AppState.getInstance().getTopActivity() ?: ""
        val matchDriverActName = HitchMatchDriverActivity::class.java.simpleName
        val driverDetailActName = HitchOrderDetailDriverActivity::class.java.simpleName
        val driverPoolActName = HitchDriverPoolingActivity::class.java.simpleName
        val hitchMainActName = HitchMainActivityNew::class.java.simpleName
        val orderCancelActName = OrderCancelActivity::class.java.simpleName
        // Substring matching means a class whose simple name is contained in the top name also
        // counts. For example, a top name ending in "HitchMainActivityNew" matches a caller of
        // that type.
        val isSelf = topClass.contains(context::class.java.simpleName)

        when {
            // When the top page is one of the five flow pages, being the top page is enough. For
            // example, if the top is HitchMatchDriverActivity and the caller is that activity, the
            // result is true.
            topClass.contains(matchDriverActName) || topClass.contains(driverDetailActName) || topClass.contains(driverPoolActName) ||
                topClass.contains(hitchMainActName) || topClass.contains(
                orderCancelActName
            ) -> return isSelf

            // 其他页面: 需上次选中的 tab 类型为 6 且 travel 业务已注册
            else -> {
                // Reads the saved tab type from the "sp_tab_config" store. The check below needs
                // it to equal 6.
                val spTabType = SPHandle.getInstance(context, "sp_tab_config").getInt("last_tab_type")
                val isCheckTravel =
                    RegisterManager.getInstance().isRegistered("travel") == true

                // All three conditions must hold. If the caller is on top but the saved tab type
                // is 5, the result is false.
                return isSelf && spTabType == 6 && isCheckTravel
            }
        }
    }

    /**
     * Shows the single-push prompt. Agree sends status 1 and refuse sends status 0 for the push's
     * journey and user type. No record is written to the show-count file on this path.
     */
    private fun showSponsorApplyDialog(activity: Activity, info: SponsorBlamePushInfo) {
        // Clears the HitchSp cached prompt 300 ms later, so showSponsorCacheDialog will not show
        // this same push again. The Handler here has no explicit Looper argument.
        Handler().postDelayed({ clearSponsorCache() }, 300)
        passageApplyDialog = BlameFeePassageApplyDialog(activity).also {
            it.setData(
                info, agreeCallback = {
                    sponsorConFirm(activity, info.journeyGuid, 1, info.userType)
                }, refuseCallback = {
                    sponsorConFirm(activity, info.journeyGuid, 0, info.userType)
                }
            )
        }
        passageApplyDialog?.show()
        HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_JOURNEY_CANCEL_APPLYFREE_NOTIFY_WINDOWS)
    }

    /**
     * Shows the prompts in list one at a time, starting from index. Closing one records a "shown"
     * event and then recurses with the next index. Once the index passes the end of the list, the
     * range check stops the chain.
     */
    private fun showSponsorApplyListDialog(
        activity: Activity,
        list: List<SponsorBlamePushInfo>,
        index: Int,
        closeCallback: OnCloseCallback
    ) {

        // Returns without doing anything while an apply dialog reports it is showing, so two
        // prompts never stack.
        if (BlameFeePassageApplyDialog.isShowingState()) {
            return
        }

        // Kept as a var because the close lambda increments it before the recursive call. For
        // example, index 0 closes, and then the call is made with 1.
        var currIndex = index
        if (currIndex < 0 || currIndex >= list.size) {
            return
        }

        val info = list[currIndex]
        // Agree and refuse send the confirm request and report a close type to the file callback.
        // Only the dialog's own close callback records CLOSE_TYPE_SHOWN and moves on to the next
        // item, using a freshly built callback.
        passageApplyDialog = BlameFeePassageApplyDialog(activity).also {
            it.setData(
                info, agreeCallback = {
                    sponsorConFirm(activity, info.journeyGuid, 1, info.userType)
                    closeCallback.onClose(activity, info, CLOSE_TYPE_CANCEL)
                }, refuseCallback = {
                    sponsorConFirm(activity, info.journeyGuid, 0, info.userType)
                    closeCallback.onClose(activity, info, CLOSE_TYPE_CONFIRM)
                }, closeCallback = {
                    closeCallback.onClose(activity, info, CLOSE_TYPE_SHOWN)
                    showSponsorApplyListDialog(activity, list, ++currIndex, newCloseCallback())
                }
            )
        }
        passageApplyDialog?.show()
        HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_JOURNEY_CANCEL_APPLYFREE_NOTIFY_WINDOWS)
    }

    /**
     * Builds and shows the waiting dialog for the push, and keeps it in waitDialog so
     * dismissAllDialogs can close it.
     */
    private fun showSponsorWaitDialog(activity: Activity, info: SponsorBlamePushInfo) {
        waitDialog = BlameFeeWaitDialog(activity).also {
            it.bindPushInfo(info)
        }
        waitDialog?.show()
    }

    /**
     * Sends the agree (1) or refuse (0) answer for a journey. A loading indicator is shown on
     * BaseActivity hosts only. The apply dialog is closed only when the call succeeds and the
     * activity has not been destroyed.
     */
    private fun sponsorConFirm(activity: Activity, guid: String, status: Int, userType: Int) {
        // Non-BaseActivity hosts get a null here, so no loading indicator is shown or hidden for
        // them.
        val baseActivity = if (activity as? BaseActivity != null) activity as BaseActivity else null
        //展示loading
        baseActivity?.lifecycleScope?.launchWhenResumed {
            baseActivity.showLoading()
        }

        // Uses the activity's lifecycleScope when it is a LifecycleOwner, otherwise a new
        // CoroutineSupport scope.
        val coroutineSupport =
            (activity as? LifecycleOwner)?.lifecycleScope ?: CoroutineSupport()

        coroutineSupport.launch {
            val sponsorConfirmCancel = HitchCommonRepo.sponsorConfirmCancel(guid, status, userType)

            //隐藏loading
            baseActivity?.lifecycleScope?.launch {
                baseActivity.hideLoading()
            }

            //成功才关闭对话框
            if (sponsorConfirmCancel.isSuccess() && !activity.isDestroyed) {
                // On failure the dialog stays open, so the user can retry agree or refuse.
                dismissApplyDialog()
            }
        }
    }

    /**
     * Gives every reader and writer of the record file the same lock instance.
     */
    private fun getFileRwLock(): ReentrantReadWriteLock {
        return mFileRWLock
    }

    /**
     * Builds the callback that updates the show-count file after a list prompt closes. A "shown"
     * close adds a record with count 1 or increments the existing count. An agree or refuse close
     * removes the journey's record.
     */
    private fun newCloseCallback(): OnCloseCallback {
        return object : OnCloseCallback {
            override fun onClose(activity: Activity, entity: SponsorBlamePushInfo, closeType: Int) {
                // Built from the application's cache dir, so it names the same file that
                // checkShowSponsorBlameDialog reads.
                val path =
                    "" + activity.application.cacheDir.absolutePath + File.separator + CONFIG_FILE_NAME
                // Runs in a new CoroutineSupport scope rather than the activity's scope, and does
                // the file work on Dispatchers.IO.
                CoroutineSupport().launch {
                    withContext(Dispatchers.IO) {
                        val currFile = File(path)
                        // Creates an empty file on first use, so the read below has a file to
                        // read.
                        if (!currFile.exists()) {
                            FileUtils.createOrExistsFile(currFile)
                        }
                        // 创建读锁
                        val readLock = getFileRwLock().readLock()
                        // 加读锁
                        readLock.lock()
                        // The read happens under the read lock, and the lock is released in
                        // finally even if the read throws.
                        val jsonStr: String
                        try {
                            jsonStr =
                                FileIOUtils.readFile2String(currFile)
                        } finally {
                            // 释放锁
                            readLock.unlock()
                        }

                        // 文件为空返回空list
                        val dialogInfoList =
                            JsonUtils.fromJsonList(jsonStr, OrderCancelApplyDialogInfo::class.java)
                                ?: ArrayList()
                        // Finds the first record with the same journeyGuid. Later duplicates, if
                        // any, are left untouched.
                        var currDialogInfo: OrderCancelApplyDialogInfo? = null
                        for (dialogInfo in dialogInfoList) {
                            if (dialogInfo.journeyGuid == entity.journeyGuid) {
                                currDialogInfo = dialogInfo
                                break
                            }
                        }

                        // For example, journey A with no record gets count 1. The next shown close
                        // raises it to 2, and checkShowSponsorBlameDialog then stops offering it.
                        if (closeType == CLOSE_TYPE_SHOWN) {
                            // 仅展示
                            if (currDialogInfo == null) {
                                // 新增记录
                                dialogInfoList.add(
                                    OrderCancelApplyDialogInfo(
                                        entity.journeyGuid, 1
                                    )
                                )
                            } else {
                                // 弹框显示次数+1
                                currDialogInfo.dialogShowTime += 1
                            }
                        } else {
                            // 拒绝或同意, 删除展示记录
                            if (currDialogInfo != null) {
                                // Once the user has answered, the record is dropped, so the
                                // journey counts as unseen if the server sends it again.
                                dialogInfoList.remove(currDialogInfo)
                            }
                        }

                        // 创建读写锁的写锁
                        val writeLock = getFileRwLock().writeLock()
                        // A ReentrantReadWriteLock cannot upgrade a held read lock to the write
                        // lock. So any read holds this thread has are released first, and the same
                        // number is re-taken in finally.
                        val readLock1 = getFileRwLock().readLock()
                        // 释放所有读锁, 防止死锁
                        var readCount = getFileRwLock().writeHoldCount
                        // If this thread already holds the write lock, nothing is released (count
                        // 0). Otherwise the count is this thread's own read holds, which is
                        // normally 0 here because the read above already unlocked.
                        readCount = if (readCount == 0) getFileRwLock().readHoldCount else 0
                        for (index in 0 until readCount) {
                            readLock1.unlock()
                        }

                        // The write lock waits until every other reader and writer has let go,
                        // then the whole list is rewritten as JSON.
                        writeLock.lock()
                        try {
                            // 写入
                            FileIOUtils.writeFileFromString(
                                currFile,
                                JsonUtils.toJson(dialogInfoList)
                            )
                        } finally {
                            // 重新加回之前释放的读锁, 保证锁的平衡
                            for (index in 0 until readCount) {
                                // The read holds are re-taken before the write lock is released,
                                // which is allowed as a write-to-read downgrade. This leaves the
                                // thread's hold count as it was before.
                                readLock1.lock()
                            }
                            // 释放锁
                            writeLock.unlock()
                        }

                    }
                }
            }
        }
    }

    /**
     * Receives the host activity, the prompt's push data and one of the CLOSE_TYPE_* values.
     */
    interface OnCloseCallback {
        fun onClose(activity: Activity, entity: SponsorBlamePushInfo, closeType: Int)
    }

    /**
     * Empties the cached push, so later showSponsorCacheDialog calls take the "no cache" path.
     */
    private fun clearSponsorCache() {
        HitchSp.hitchCache.sponsorDialogData = ""
    }

    /**
     * 关闭所有车主免推钱弹窗
     */
    fun dismissAllDialogs() {
        //关闭等待乘客确认弹窗
        if (waitDialog != null && waitDialog!!.isShowing) {
            // Only dialogs still showing are dismissed. The field keeps its reference afterwards.
            waitDialog?.dismiss()
        }
        //关闭乘客邀请详情弹窗
        if (passageApplyDialog != null && passageApplyDialog!!.isShowing()) {
            // Closes the last apply dialog created by any of the show paths, including the
            // cached-prompt path.
            passageApplyDialog?.dismiss()
        }
    }

    /**
     * 处理 push 弹框, 根据 Push 类型调起对应弹框
     * @param context Activity 用于弹框上下文和页面判断
     * @param detail BlamePushInfo push详情
     * @param index Int  弹框序号
     */
    fun handlePushBlame(context: Activity, detail: BlamePushInfo, index: Int = 0) {
        //非指定页面和后台不弹窗
        if (!isOnBlameFlowPage(context) || AppState.getInstance().isBackGround()) {
            // Push prompts are dropped, not queued, when the caller is not on an allowed page or
            // the app is in the background.
            return
        }
        // Any code other than these two values is ignored.
        when (detail.code) {
            //车主取消订单，乘客弹框确认是否赔偿车主
            4131 -> showSponsorApplyDialog(context, detail.blamePushInfo)
            //车主取消订单，广播车主免追责申请
            4132 -> showSponsorWaitDialog(context, detail.blamePushInfo)
        }
    }

    /**
     * 检查是否需要显示车主取消的弹框
     * @param context Context
     * @param userType Int
     * @param getResultFromMerge Boolean 是否从合并接口获取数据
     */
    fun checkShowSponsorBlameDialog(context: Context, userType: Int = USER_TYPE_PASSENGER, getResultFromMerge : Boolean = false) {
        ((context as? LifecycleOwner)?.lifecycleScope ?: CoroutineSupport()).launch {
            // The same request can go through the combined homepage repo or the common repo. Both
            // must return an isSuccess flag and a data list whose items carry messageInfo JSON.
            val res = if (getResultFromMerge) {
                HomepageCombineBusinessRepo.getNegotiableInfo(userType)
            } else {
                HitchCommonRepo.getNegotiableInfo(userType)
            }
            // A failed request or an empty list ends here and shows nothing.
            if (!res.isSuccess) {
                return@launch
            }
            val messageInfoData = res.data
            if (messageInfoData.isNullOrEmpty()) {
                return@launch
            }

            //判断是否需要显示协商中的未读消息
            val matchBlameList: List<SponsorBlamePushInfo> =
                withContext(Dispatchers.IO) {
                    // Each messageInfo string is parsed into a SponsorBlamePushInfo, keeping the
                    // server's order.
                    val pushBlameList = messageInfoData.map {
                        JsonUtils.fromJson(
                            it.messageInfo,
                            SponsorBlamePushInfo::class.java
                        )
                    }
                    // 存放文件路径
                    val currFilePath =
                        "" + context.cacheDir.absolutePath + File.separator + CONFIG_FILE_NAME
                    val currFile = File(currFilePath)
                    if (!currFile.exists()) {
                        // 不存在创建空文件
                        FileUtils.createOrExistsFile(currFile)
                    }

                    // Stays empty when the file has no bytes, so every push is treated as unseen.
                    val dialogShowTimeInfoList = ArrayList<OrderCancelApplyDialogInfo>()
                    // 文件不为空才尝试读取记录
                    if (currFile.length() > 0L) {

                        // 创建读锁
                        val readLock = getFileRwLock().readLock()
                        // 加读锁
                        readLock.lock()
                        val jsonStr: String
                        try {
                            jsonStr = FileIOUtils.readFile2String(currFile)
                        } finally {
                            // 释放锁
                            readLock.unlock()
                        }
                        // Parsing is skipped when the file is empty. A null parse result adds
                        // nothing to the list.
                        val list = JsonUtils.fromJsonList(jsonStr, OrderCancelApplyDialogInfo::class.java)
                        list?.apply {
                            dialogShowTimeInfoList.addAll(this)
                        }
                    }

                    // 1. 过滤协商中消息, 剔除已经协商解决的消息
                    // 将当前Push中的guid都取出来保存在list中

                    val pushGuidList = ArrayList<String>()
                    // Collects the guids still under negotiation, so that records for other
                    // journeys can be pruned.
                    pushBlameList.forEach { pushInfo ->
                        pushGuidList.add(pushInfo.journeyGuid)
                    }
                    // 遍历本地缓存的弹框记录, 删除不在通知列表中的弹框记录
                    val variableDialogInfoList = dialogShowTimeInfoList.iterator()
                    val availableDialogInfoGuidList = ArrayList<String>()
                    // Keeps only records whose journey is still in the server list. For example,
                    // with records A and B and a server list of B and C, A is dropped and B
                    // survives.
                    while (variableDialogInfoList.hasNext()) {
                        val currDialogInfo = variableDialogInfoList.next()
                        if (!pushGuidList.contains(currDialogInfo.journeyGuid)) {
                            variableDialogInfoList.remove()
                        } else {
                            availableDialogInfoGuidList.add(currDialogInfo.journeyGuid)
                        }
                    }
                    // 创建读写锁的写锁
                    val writeLock = getFileRwLock().writeLock()
                    val readLock1 = getFileRwLock().readLock()
                    // 释放所有读锁, 防止死锁
                    var readCount = getFileRwLock().writeHoldCount
                    // Same release-before-write step as in newCloseCallback. The read lock above
                    // has already been released, so this is normally 0.
                    readCount = if (readCount == 0) getFileRwLock().readHoldCount else 0
                    for (index in 0 until readCount) {
                        readLock1.unlock()
                    }

                    // Writes the pruned list back, even when nothing was removed.
                    writeLock.lock()
                    try {
                        // 将本地有效的记录写入到缓存文件中
                        FileIOUtils.writeFileFromString(currFile, JsonUtils.toJson(dialogShowTimeInfoList))
                    } finally {
                        // 重新加回之前释放的读锁, 保证锁的平衡
                        for (index in 0 until readCount) {
                            readLock1.lock()
                        }
                        // 释放锁
                        writeLock.unlock()
                    }

                    // 2. 过滤弹框记录: 无记录的直接展示, 有记录的仅在展示过一次时再次展示
                    val currBlameList = ArrayList<SponsorBlamePushInfo>(pushBlameList.size)
                    // Walks the pushes in server order, so the dialogs appear in that order.
                    pushBlameList.forEach { item ->
                        // 无本地展示记录, 直接展示
                        if (!availableDialogInfoGuidList.contains(item.journeyGuid)) {
                            // A journey with no surviving record is always offered, on any page
                            // that reached this point.
                            currBlameList.add(item)
                        } else if (isMainOrDetailPage(context as Activity)) {
                            // 当前处于首页或车主详情页
                            dialogShowTimeInfoList.forEach {
                                if (it.journeyGuid == item.journeyGuid) {
                                    // 仅展示过一次的记录, 再次展示弹框
                                    if (it.dialogShowTime == 1) {
                                        // A journey already recorded is offered again only when
                                        // its count is exactly 1 and the caller is the main or
                                        // driver-detail page. For example, count 2 is never shown
                                        // again.
                                        currBlameList.add(item)
                                    }
                                    // Only returns from this forEach lambda, so the outer loop
                                    // moves on to the next push.
                                    return@forEach
                                }
                            }
                        }
                    }

                    // The result goes back to the coroutine's dispatcher, where the dialog chain
                    // is started at index 0.
                    return@withContext currBlameList
                }
            // 乘客免推钱弹框
            if (matchBlameList.isNotEmpty()) {
                (context as? Activity)?.run {
                    // Nothing is shown when the context is not an Activity.
                    showSponsorApplyListDialog(
                        this,
                        matchBlameList,
                        0,
                        newCloseCallback()
                    )
                }
            }
        }
    }

    /**
     * Stores the push for later display instead of showing it now. While the app is in the
     * foreground it also enqueues a homepage message that is expected to lead to
     * showSponsorCacheDialog.
     */
    fun cacheSponsorBlame(context: Context, detail: SponsorBlamePushInfo) {
        // Overwrites any earlier cached push, so only the most recent one is kept.
        HitchSp.hitchCache.sponsorDialogData = JsonUtils.toJson(detail)
        // In the background only the cache is written. The prompt then depends on a later call to
        // showSponsorCacheDialog.
        if (!AppState.getInstance().isBackGround()) {
            HelloRouter.getService(HomepageMessageQueue::class.java)
                ?.addMessage(HitchPlatformSponsorBlameMessage())
        }
    }

    /**
     * Shows the cached push if there is one. The function callback runs instead when the cache is
     * empty, cannot be parsed, or showing fails, so the caller can continue its own sequence.
     */
    fun showSponsorCacheDialog(context: Context?, function: (() -> Unit)? = null) {
        // Returns without calling function while another apply dialog is showing.
        if (BlameFeePassageApplyDialog.isShowingState()) {
            return
        }
        context?.run {
            passageApplyDialog = BlameFeePassageApplyDialog(this)
            val cache = HitchSp.hitchCache.sponsorDialogData
            // Covers both a null value and an empty string, which clearSponsorCache leaves behind.
            if (cache.isNullOrEmpty()) {
                function?.invoke()
            } else {
                try {
                    val entity =
                        JsonUtils.fromJson(cache, SponsorBlamePushInfo::class.java)
                    // A null parse result is handled the same way as an empty cache.
                    if (entity == null) {
                        function?.invoke()
                    } else {
                        // The answers go through sponsorConfirmCancel with 1 or 0. A successful
                        // answer closes this dialog through dismissApplyDialog.
                        passageApplyDialog?.setData(
                            entity, agreeCallback = {
                                sponsorConFirm(
                                    this@run as FragmentActivity, entity.journeyGuid, 1, entity.userType
                                )
                            }, refuseCallback = {
                                sponsorConFirm(
                                    this@run as FragmentActivity, entity.journeyGuid, 0, entity.userType
                                )
                            }
                        )
                        passageApplyDialog?.show()
                        HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_JOURNEY_CANCEL_APPLYFREE_NOTIFY_WINDOWS)
                    }
                } catch (e: Exception) {
                    // Any exception from parsing, building or showing the dialog falls back to the
                    // caller's function.
                    function?.invoke()
                }
            }
        }
    }

}
