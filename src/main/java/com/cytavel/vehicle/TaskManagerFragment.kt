/*
 * Runs a per-page message queue held by DialogManager on a background MessageTask, and turns each
 * queued PageMessageData into either a full-page BlockStyleFragment handed to the host through
 * callback, or a bottom or middle dialog shown on parentFm. newInstance packs pageKey, ubtParam
 * and DialogManagerParams into the arguments, and onCreate reads them back. Lifecycle and
 * visibility changes pause, resume or restart the task. onReceiveMessage refills messageHandlerMap
 * from messageReceiveMap. Fragments are built on the main thread while the task thread waits on a
 * CountDownLatch, and mIsWaitingDialog, written from both threads, stops onResume from resuming
 * the task while a dialog is pending.
 */
package com.cytavel.vehicle

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.cytavel.vehicle.dialog.BlockStyleNotDialog
import com.cytavel.vehicle.dialog.BlockStyleNotDialogOne
import com.cytavel.vehicle.dialog.BlockStyleNotDialogTwo
import com.cytavel.vehicle.dialog.SimpleBottomDialog
import com.cytavel.vehicle.dialog.SimpleMiddleDialog
import com.cytavel.vehicle.fragment.BlockStyleFragment
import com.cytavel.vehicle.fragment.BlockStyleFragmentOne
import com.cytavel.vehicle.fragment.BlockStyleFragmentTwo
import com.cytavel.vehicle.http.model.PageMessageData
import com.cytavel.vehicle.ubt.UBTParam
import com.cytavel.vehicle.ubt.UBTUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asExecutor
import java.util.concurrent.CountDownLatch

/***
 *@description：处理弹窗碎片管理器
 */
class TaskManagerFragment : Fragment(), OnReceiveMessageListener {

    /**
     * Host manager for non-blocking dialogs; showDialog drops the dialog while this is null, so
     * setFragmentManager must be called before any dialog can appear.
     */
    private var parentFm: FragmentManager? = null
    /**
     * Receives the full-page fragment from blockMessageMethod, or null when the page has nothing
     * to show.
     */
    private var callback: ((BlockStyleFragment?) -> Unit)? = null
    private val messageManager = DialogManager.getInstance()
    /**
     * Key selecting this page's list in messageHandlerMap and messageReceiveMap.
     */
    private var pageKey: String? = ""
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Makes the first onResume return early, because onCreate has already submitted the task.
     */
    private var isFirstResume = true
    /**
     * When false, the task is not submitted by onCreate, onResume or onReceiveMessage; only
     * manualControlTaskMessage starts it.
     */
    private var mIsActiveConsume = true
    /**
     * Repeat mode picks messages by style and priority and keeps them in the list after dialog
     * callbacks.
     */
    private var mIsRepeatMessage = false
    @Volatile
    private var mIsWaitingDialog = false
    private var ubtParam: UBTParam? = null

    companion object {
        private const val UBT_PARAM = "ubt_param"
        private const val PAGE_KEY = "page_key"
        private const val PARAMS = "params"

        fun newInstance(
            pageKey: String,
            ubtParam: UBTParam,
            params: DialogManagerParams
        ): TaskManagerFragment {
            val taskManagerFragment = TaskManagerFragment()
            val bundle = Bundle()
            bundle.putString(PAGE_KEY, pageKey)
            bundle.putSerializable(UBT_PARAM, ubtParam)
            bundle.putSerializable(PARAMS, params)
            taskManagerFragment.arguments = bundle
            return taskManagerFragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pageKey = arguments?.getString(PAGE_KEY)
        ubtParam = arguments?.getSerializable(UBT_PARAM) as? UBTParam
        mIsActiveConsume =
            (arguments?.getSerializable(PARAMS) as? DialogManagerParams)?.mIsActiveConsume
                ?: true
        mIsRepeatMessage =
            (arguments?.getSerializable(PARAMS) as? DialogManagerParams)?.mIsRepeatMessage
                ?: false
        // Submitting before registering in fragmentList means the task may already be running when
        // other code sees this fragment.
        if (mIsActiveConsume) messageManager.executor.submit(messageTask)
        messageManager.fragmentList.add(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling first stops further message handling, and clearing the handler drops pending
        // delayed resumes and onReceiveMessage retries that would touch a destroyed fragment.
        messageTask.cancel()
        messageManager.fragmentList.remove(this)
        handler.removeCallbacksAndMessages(null)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            // Hide and show transactions reuse the pause and resume paths, so a hidden fragment
            // stops consuming messages just as a paused one does.
            onPause()
        } else {
            onResume()
        }
    }

    override fun onPause() {
        super.onPause()
        // A cancelled task is left alone here; onResume restarts and resubmits it instead.
        if (messageTask.isCancel) return
        messageTask.pause()
    }

    override fun onResume() {
        super.onResume()
        if (isFirstResume) {
            isFirstResume = false
            return
        }
        // The check runs 100 ms after resume: a cancelled task is restarted and resubmitted, and a
        // paused one is resumed only if no dialog is pending.
        handler.postDelayed({
            if (mIsActiveConsume && viewParentIsActive()) {
                if (messageTask.isCancel) {
                    messageTask.restart()
                    messageManager.executor.submit(messageTask)
                } else if (!mIsWaitingDialog) {
                    messageTask.resume()
                }
            }
        }, 100L)
    }

    /**
     * Created once per fragment and reused across cancel and restart, so every submit and state
     * check works on the same task object.
     */
    private val messageTask by lazy {
        object : MessageTask() {
            override fun handleMessage() {
                when {
                    mIsRepeatMessage -> {
                        handleRepeatMessage()
                    }
                    else -> {
                        realHandleMessage()
                    }
                }
            }
        }
    }

    /**
     * A blockStyle 0 message wins outright; otherwise, among blockStyle 1 messages whose
     * permission is not yet granted, the highest priorityLevel is shown, e.g. priorities 2 and 5
     * pick the 5. Every branch cancels the task, so at most one message is shown per run, and none
     * is removed from the list.
     */
    private fun handleRepeatMessage() {
        if (messageManager.messageHandlerMap.isEmpty()) {
            messageTask.cancel()
            return
        }
        val handlerList = messageManager.messageHandlerMap[pageKey]
        if (handlerList.isNullOrEmpty()) {
            messageTask.cancel()
            return
        }
        val blockMessage = handlerList.find { it.blockStyle == 0 }
        if (blockMessage != null) {
            blockMessageMethod(blockMessage)
        } else {
            val filterList = handlerList.filter {
                it.blockStyle == 1 && !messagePermissionHasGranted(it.permission)
            }
            val maxBy = filterList.maxByOrNull { it.priorityLevel }
            if (maxBy != null) {
                messageTask.cancel()
                notBlockMessageMethod(false, maxBy)
            } else {
                messageTask.cancel()
                callback?.invoke(null)
            }
        }
    }

    /**
     * Codes 1 and 2 also need the location service on; a code of 0 or below, an unknown code or a
     * detached fragment counts as not granted, so such messages are still shown.
     */
    private fun messagePermissionHasGranted(permission: Int): Boolean {
        if (permission <= 0) return false
        val appContext = context ?: return false
        return when (permission) {
            1 -> hasBackgroundLocationPermission(appContext) && isLocServiceEnable(appContext)
            2 -> hasLocationPermission(appContext) && isLocServiceEnable(appContext)
            3 -> hasRecordAudioPermission(appContext)
            else -> false
        }
    }

    /**
     * Must not run on the main thread, since it blocks on a latch that only a main-thread job
     * releases. With mIsNeedNextStep true, closing the dialog resumes the task so the next message
     * follows.
     */
    private fun notBlockMessageMethod(mIsNeedNextStep: Boolean = true, message: PageMessageData) {
        val handlerList = messageManager.messageHandlerMap[pageKey]
        var styleFragment: BlockStyleNotDialog? = null
        val latch = CountDownLatch(1)
        /*主线程执行碎片创建操作*/
        Dispatchers.Main.asExecutor().execute {
            styleFragment = try {
                when {
                    message.templateStyle == "101" -> {
                        when (message.msgBizCode) {
                            "h013", "h014" -> SimpleBottomDialog.newInstance(
                                message,
                                ubtParam?.bizType ?: "hitch"
                            )
                            else -> BlockStyleNotDialogOne.newInstance(
                                message,
                                ubtParam?.bizType ?: "hitch"
                            )
                        }
                    }
                    message.templateStyle == "201" -> null
                    else -> when (message.msgBizCode) {
                        "h011", "h012", "h016" -> SimpleMiddleDialog.newInstance(
                            message,
                            ubtParam?.bizType ?: "hitch"
                        )
                        else -> BlockStyleNotDialogTwo.newInstance(
                            message,
                            ubtParam?.bizType ?: "hitch"
                        )
                    }
                }
            } catch (e: Exception) {
                // A creation failure is handled like the "201" case: no dialog.
                null
            }
            latch.countDown()
        }
        // Blocks the task thread until the main-thread job has assigned styleFragment.
        latch.await()
        // Without a dialog the message is dropped, even in repeat mode, and the task resumes so
        // the next message is tried.
        if (styleFragment == null) {
            handlerList?.remove(message)
            mIsWaitingDialog = false
            messageTask.resume()
            return
        }
        val params = hashMapOf(
            "messageId" to message.msgId,
            "messageName" to message.contentData.mainTitle,
            "msgBizCode" to message.msgBizCode
        )
        // The first callback records a click with 1 and resumes only when the caller asked for a
        // next step and the dialog reports isNeedNextStep false. The second records 0 and resumes
        // whenever mIsNeedNextStep is set.
        styleFragment!!.setCallback({ id, code, isNeedNextStep, type ->
            if (!mIsRepeatMessage) {
                handlerList?.remove(message)
            }
            mIsWaitingDialog = false
            if (mIsNeedNextStep && !isNeedNextStep) {
                messageTask.resume()
            }
            messageManager.exposureMsg(message.msgId)
            messageManager.clickRecord(id, 1, code, type)
            UBTUtils.trackClickHash(
                ubtParam?.bizType ?: "",
                ubtParam?.pageId ?: "",
                "touch_container_bottom_window_click",
                params
            )
        }, { id, code ->
            if (!mIsRepeatMessage) {
                handlerList?.remove(message)
            }
            mIsWaitingDialog = false
            if (mIsNeedNextStep) messageTask.resume()
            messageManager.exposureMsg(message.msgId)
            messageManager.clickRecord(id, 0, code)
        })

        // Waits until this fragment is resumed. When a background image URL exists, it is loaded
        // as a bitmap and set as imagePhoto first; a failed load still shows the dialog without
        // the image.
        lifecycleScope.launchWhenResumed {
            if (message.contentData.msgExtendX?.backGround.isNullOrEmpty() || context == null) {
                showDialog(styleFragment!!, params)
                return@launchWhenResumed
            }
            Glide.with(context)
                .load(message.contentData.msgExtendX?.backGround)
                .asBitmap()
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
                        super.onLoadFailed(e, errorDrawable)
                        showDialog(styleFragment!!, params)
                    }

                    override fun onResourceReady(
                        resource: Bitmap?,
                        glideAnimation: GlideAnimation<in Bitmap>?
                    ) {
                        styleFragment!!.imagePhoto = resource
                        showDialog(styleFragment!!, params)
                    }
                })
        }
    }

    /**
     * Handles the head of the page's list in FIFO order. A missing list cancels the task and calls
     * back with null, while an empty list cancels without a callback.
     */
    private fun realHandleMessage() {
        if (messageManager.messageHandlerMap.isEmpty()) {
            messageTask.cancel()
            return
        }
        val handlerList = messageManager.messageHandlerMap[pageKey]
        if (handlerList == null) {
            messageTask.cancel()
            callback?.invoke(null)
            return
        }
        if (handlerList.isEmpty()) {
            messageTask.cancel()
            return
        }
        val message = handlerList[0]
        if (1 == message.blockStyle) {
            // A permission that is already granted makes the message pointless: it is removed, its
            // exposure is recorded with 1, and nothing is shown.
            if (messagePermissionHasGranted(message.permission)) {
                handlerList.remove(message)
                messageManager.exposureMsg(message.msgId, 1)
                return
            } else {
                // Pausing before the dialog is built keeps the task from handling another message
                // until a dialog callback or the no-dialog path resumes it.
                messageTask.pause()
                mIsWaitingDialog = true
                notBlockMessageMethod(true, message)
            }
        } else if (0 == message.blockStyle) {
            blockMessageMethod(message)
        } else if (message.blockStyle != 0) {
            handlerList.remove(message)
        }
    }

    /**
     * Cancels the task first, so no later message for this page is handled until something
     * restarts it; the built fragment goes to the host through callback rather than being shown
     * here.
     */
    private fun blockMessageMethod(message: PageMessageData) {
        messageTask.cancel()
        var styleFragment: BlockStyleFragment? = null
        var latch = CountDownLatch(1)
        /*主线程执行碎片创建操作*/
        Dispatchers.Main.asExecutor().execute {
            styleFragment = try {
                when {
                    // Template "001" selects BlockStyleFragmentOne; every other value selects
                    // BlockStyleFragmentTwo.
                    message.templateStyle == "001" -> {
                        BlockStyleFragmentOne.newInstance(
                            message,
                            ubtParam?.bizType ?: ""
                        )
                    }
                    else -> {
                        BlockStyleFragmentTwo.newInstance(
                            message,
                            ubtParam?.bizType ?: ""
                        )
                    }
                }
            } catch (e: Exception) {
                null
            }
            latch.countDown()
        }
        latch.await()

        // A failed creation returns with the task cancelled and without invoking callback.
        if (styleFragment == null) return
        val params = hashMapOf(
            "messageId" to message.msgId,
            "messageName" to message.contentData.mainTitle,
            "msgBizCode" to message.msgBizCode
        )
        UBTUtils.trackExposeHash(
            ubtParam?.bizType ?: "",
            ubtParam?.pageId ?: "",
            "touch_container_full_page",
            params = params
        )
        styleFragment!!.setConfirmCallback { id, code, type ->
            messageManager.clickRecord(id, 1, code, type)
            UBTUtils.trackClickHash(
                ubtParam?.bizType ?: "",
                ubtParam?.pageId ?: "",
                "touch_container_full_page_click",
                params
            )
        }
        callback?.invoke(styleFragment)
    }

    internal fun showDialog(
        styleFragment: BlockStyleNotDialog,
        params: HashMap<String, String>
    ) {
        // The dialog shows only while this fragment is resumed and has a manager. Otherwise it is
        // discarded and the waiting flag is cleared, so a later onResume can resume the task.
        if (isResumed && parentFm != null) {
            styleFragment.show(parentFm!!)
            UBTUtils.trackExposeHash(
                ubtParam?.bizType ?: "",
                ubtParam?.pageId ?: "",
                "touch_container_bottom_window",
                params = params
            )
        } else {
            mIsWaitingDialog = false
        }
    }

    fun setCallback(callback: ((BlockStyleFragment?) -> Unit)? = null) {
        this.callback = callback
    }

    fun setFragmentManager(parentFm: FragmentManager) {
        this.parentFm = parentFm
    }

    /**
     * When the page is active and consuming, the handler map is replaced with messageReceiveMap's
     * entries and a cancelled task is restarted. A running task makes this retry every 100 ms
     * until the task is cancelled or the page becomes inactive. An inactive page only refreshes
     * the map.
     */
    override fun onReceiveMessage() {
        /*任务未取消时延迟后重试*/
        when {
            viewParentIsActive() && mIsActiveConsume -> {
                when {
                    messageTask.isCancel -> {
                        messageManager.messageHandlerMap.clear()
                        val entries = messageManager.messageReceiveMap.entries
                        for ((key, data) in entries) {
                            // The lists themselves are put in, so removals in messageHandlerMap
                            // also show in messageReceiveMap.
                            messageManager.messageHandlerMap[key] = data
                        }
                        messageTask.restart()
                        messageManager.executor.submit(messageTask)
                    }
                    else -> handler.postDelayed({ onReceiveMessage() }, 100L)
                }
            }
            else -> {
                messageManager.messageHandlerMap.clear()
                val entries = messageManager.messageReceiveMap.entries
                for ((key, data) in entries) {
                    messageManager.messageHandlerMap[key] = data
                }
            }
        }
    }

    override fun onReceiveEmptyMessage() {
        // Tells the host there is nothing to show for this page.
        callback?.invoke(null)
    }

    private fun viewParentIsActive(): Boolean {
        // Inside a parent, that parent must also be visible and its view shown on screen; a
        // top-level fragment only needs to be resumed.
        return if (parentFragment != null) {
            isResumed && parentFragment?.isVisible == true && parentFragment?.view?.isShown == true
        } else {
            isResumed
        }
    }

    /**
     * Starts or resumes the task on request and returns whether a list exists for pageKey, which
     * is true even when that list is empty.
     */
    fun manualControlTaskMessage(mIsNeedDialog: Boolean = true): Boolean {
        if (mIsNeedDialog) {
            if (messageTask.isCancel) {
                messageTask.restart()
                messageManager.executor.submit(messageTask)
            } else {
                messageTask.resume()
            }
            // When automatic consumption is off, the task is submitted once more, after the
            // restart or resume above.
            if (!mIsActiveConsume) messageManager.executor.submit(messageTask)
        }
        return messageManager.messageHandlerMap[pageKey] != null
    }
}
