/*
 * Shows a countdown while VideoUploadingVm uploads the file at the intent's path for the intent's
 * plate number, then hands the outcome to CertResultActivity. onCreate reads the extras and
 * finishes at once if the path or plate is empty. Otherwise it starts the upload and countdown,
 * observes the ViewModel's result, and stores the path in HelloCache under a key built from user
 * id and hashed plate. A finished result or the countdown reaching zero leads to goToResultPage.
 * Leaving early goes through a confirm dialog that also deletes the file.
 */
package com.cytavel.middle.securitycenter.activity

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import androidx.lifecycle.ViewModelProviders
import com.efs.sdk.launch.LaunchManager
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.util.MD5Utils
import com.cytavel.component.cache.HelloCache
import com.cytavel.component.cache.contract.HelloCacheDataSpace
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hellobikeatlas.R
import com.cytavel.middle.securitycenter.entity.CertFinishEvent
import com.cytavel.middle.securitycenter.util.createConfirmDialog
import com.cytavel.middle.securitycenter.vm.VideoUploadingVm
import com.cytavel.publicbundle.logger.Logger
import com.umeng.pagesdk.PageManger
import java.io.File
import kotlinx.android.synthetic.main.activity_cert_loading.*
import org.greenrobot.eventbus.EventBus

class CertLoadingActivity : BaseActivity() {

    companion object {
        const val DEFAULT_WAIT_TIME = 10 // 默认的上传等待时长（单位秒）
        const val DEFAULT_INTERVAL_TIME = 3L // 默认的上传间隔时间（单位秒）
        const val EXTRA_FILE_PATH = "filePath"
        /**
         * Wait time in seconds; a value of 0 or less turns the countdown off, so this screen then
         * never times out.
         */
        const val EXTRA_WAIT_TIME = "waitTime"
        /**
         * Read with getIntExtra, as the record page puts the server's Int seconds.
         */
        const val EXTRA_INTERVAL_TIME = "intervalTime"
        const val EXTRA_PLATE_NUM = "plateNum"
        const val EXTRA_GUIDE_TYPE = "guidetype"
    }

    private var filePath: String? = null
    private var plateNum: String? = null

    private var guideType: String? = null
    private var confirmDialog: Dialog? = null

    /**
     * Built with no Looper argument while the activity is constructed, so it posts to the main
     * thread; it carries both the countdown and the deferred finish().
     */
    private val handler = Handler()
    private var waitTime = DEFAULT_WAIT_TIME
    private var intervalTime = DEFAULT_INTERVAL_TIME

    private val uploadingVmLazy: Lazy<VideoUploadingVm> = lazy {
        ViewModelProviders.of(this)[VideoUploadingVm::class.java]
    }

    private val uploadingVm: VideoUploadingVm by uploadingVmLazy

    /**
     * Shows waitTime, then either reposts itself after 1000 ms or, at 0, stops the ViewModel and
     * opens a failed result page with code "997". The decrement comes after the check, so with
     * waitTime 10 the label runs 10 down to 0 and the timeout fires on the eleventh run, about ten
     * seconds in.
     */
    private val viewTimeTask = object : Runnable {
        override fun run() {
            cert_title_txt.text = "上传中请等待（${waitTime}s）..."
            if (waitTime > 0) {
                handler.postDelayed(this, 1000)
            } else {
                uploadingVm.setStopped(true)
                goToResultPage(false, getString(R.string.sc_cert_upload_timeout),"997",null)
            }
            waitTime--
        }
    }

    /**
     * Uses the same "<userId>_<md5(plateNum)>" key that saveUploadCache writes, overwriting the
     * stored path with an empty string; it does nothing when user id, plate or path is empty.
     */
    private fun clearUploadCache(deleteFile: Boolean) {
        val id = DBAccessor.getInstance().getUserDBAccessor()?.getUserId()
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(plateNum) && !TextUtils.isEmpty(filePath)) {
            val cacheKey = "${id}_${MD5Utils.md5(plateNum!!)}"
            HelloCache.putStringAsync(cacheKey, HelloCacheDataSpace.HelloCacheDataSpaceRiskControl, "")
            // Only the exit confirmation deletes the file; the result-page paths keep it.
            if (deleteFile) {
                File(filePath!!).run {
                    if (exists()) {
                        delete()
                    }
                }
            }
        }
    }

    /**
     * This method does not stop the countdown itself: observeUploadResult calls stopTimeout
     * afterwards, and on the timeout path the task simply does not repost.
     */
    private fun goToResultPage(success: Boolean, title: String?,code:String?,message:String?) {
        clearUploadCache(deleteFile = false)
        Logger.log("xxxx,okhttp/", "goToResultPage/message=${message}")
        Intent().apply {
            setClass(this@CertLoadingActivity, CertResultActivity::class.java)
            putExtra(CertResultActivity.EXTRA_SUCCESS, success)
            putExtra(CertResultActivity.EXTRA_TITLE, title)
            putExtra(CertResultActivity.EXTRA_MESSAGE, message)
            putExtra(CertResultActivity.EXTRA_CODE, code)
        }.let {
            startActivity(it)
        }
        // Posted rather than called, so finish() runs on a later main-loop pass, after the current
        // observer or countdown run has returned.
        handler.post { finish() }
    }

    private fun startUpload() {
        // With no countdown posted, the screen shows a tip and waits only for the ViewModel's
        // result.
        if (waitTime > 0) {
            handler.post(viewTimeTask)
        } else {
            cert_title_txt.text = getString(R.string.sc_cert_upload_no_timeout_tip)
        }

        uploadingVm.run {
            retryDelaySeconds = intervalTime
            // The !! holds because onCreate calls this only when path and plate are non-empty; a
            // missing guide type is sent as "".
            uploadFile(this@CertLoadingActivity, filePath!!, plateNum!!,guideType?:"")
        }
    }

    private fun initCloseButton() {
        cert_close_iv.setOnClickListener {
            showExitDialog()
        }
    }

    private fun observeUploadResult() {
        uploadingVm.resultLiveData.observe(this) {
            if (it.isFinish) {
                goToResultPage(it.isSuccess, it.title,it.code,it.msg)
                // Removes the pending countdown so it cannot reach zero and open a second result
                // page.
                stopTimeout()
            }
        }
    }

    private fun stopTimeout() {
        handler.removeCallbacks(viewTimeTask)
    }

    private fun showExitDialog() {
        // Built once and reused; the isShowing check stops repeated taps or back presses from
        // showing it twice.
        if (confirmDialog == null) {
            val title = getString(R.string.sc_cert_exit_dialog_title)
            val msg = getString(R.string.sc_cert_exit_dialog_msg)
            val negativeText = getString(R.string.sc_common_dialog_cancel)
            val positiveText = getString(R.string.sc_common_dialog_confirm)
            confirmDialog = createConfirmDialog(this, title, msg, negativeText, positiveText,
                true, null) {
                // Confirming clears the cache entry, deletes the recorded file, and posts a failed
                // CertFinishEvent with code "999".
                clearUploadCache(deleteFile = true)
                EventBus.getDefault().post(CertFinishEvent(false,"999"))
                finish()
            }
        }
        confirmDialog!!.run {
            if (!isShowing) {
                show()
            }
        }
    }

    private fun saveUploadCache() {
        val id = DBAccessor.getInstance().getUserDBAccessor()?.getUserId()
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(plateNum) && !TextUtils.isEmpty(filePath)) {
            val cacheKey = "${id}_${MD5Utils.md5(plateNum!!)}"
            HelloCache.putStringAsync(cacheKey, HelloCacheDataSpace.HelloCacheDataSpaceRiskControl, filePath!!)
        }
    }

    override fun getContentView() = R.layout.activity_cert_loading

    override fun onBackPressed() {
        showExitDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).statusBarColor(R.color.sc_common_color_000000).fitsSystemWindows(true).init()
        filePath = intent.getStringExtra(EXTRA_FILE_PATH)
        plateNum = intent.getStringExtra(EXTRA_PLATE_NUM)
        guideType = intent.getStringExtra(EXTRA_GUIDE_TYPE)
        waitTime = intent.getIntExtra(EXTRA_WAIT_TIME, DEFAULT_WAIT_TIME)
        intervalTime = intent.getIntExtra(EXTRA_INTERVAL_TIME, DEFAULT_INTERVAL_TIME.toInt()).toLong()

        // A missing path or plate ends the screen without uploading or caching anything.
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(plateNum)) {
            finish()
        } else {
            startUpload()
            initCloseButton()
            observeUploadResult()
            saveUploadCache()
        }
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The dialog is dismissed so its window does not outlive the activity. stopTimeout keeps
        // the countdown from reaching its timeout branch after destruction.
        if (confirmDialog != null && confirmDialog!!.isShowing) {
            confirmDialog!!.dismiss()
        }
        confirmDialog = null
        stopTimeout()
        ImmersionBar.with(this).destroy()
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        PageManger.onTracePageEnd(this, "onResume", true)
        LaunchManager.onTracePage(this, "page_onResume", false)
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }

}
