package com.cytavel.versionupdate.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.versionupdate.entity.UpdateInfo
import com.cytavel.versionupdate.init.InitDataHolder
import com.cytavel.versionupdate.listener.OnDownloadUpdateListener
import com.cytavel.versionupdate.module.downloader.AppUpdateDownLoadManager
import com.cytavel.versionupdate.utils.DownloadChecker
import com.cytavel.versionupdate.utils.UpdateUtils
import java.io.File

/**
 * The default update screen: the new version's title and notes, an update button that downloads
 * the package and hands it to the installer, and a close button unless the update is forced
 * (updateType 2). An app's own dialog from CustomUIConfig takes the notes' place.
 */
class HelloVersionUpdateActivity : FragmentActivity() {

    companion object {
        private const val KEY_UPDATE_INFO = "updateInfo"
        private const val FORCED = 2

        @JvmStatic
        fun openActivity(context: Context, updateInfo: UpdateInfo) {
            context.startActivity(Intent(context, HelloVersionUpdateActivity::class.java)
                .putExtra(KEY_UPDATE_INFO, updateInfo)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    private lateinit var updateInfo: UpdateInfo
    private val progressTv by lazy { findViewById<TextView>(R.id.version_update_progress) }
    private val updateBtn by lazy { findViewById<Button>(R.id.version_update_btn) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        updateInfo = intent.getSerializableExtra(KEY_UPDATE_INFO) as? UpdateInfo ?: run {
            finish()
            return
        }
        val uiConfig = InitDataHolder.defaultUpdateUIConfig
        val textConfig = InitDataHolder.appConfig.textConfig
        setContentView(R.layout.version_update_activity)
        findViewById<ImageView>(R.id.version_update_top_img).setImageResource(textConfig.topImgResId)
        findViewById<TextView>(R.id.version_update_title).text =
            updateInfo.title ?: textConfig.updateTitleText ?: uiConfig.updateTitleText
                ?: getString(R.string.version_update_title, updateInfo.appVersion ?: "")
        findViewById<TextView>(R.id.version_update_desc).text = updateInfo.desc ?: uiConfig.updateText ?: ""
        updateBtn.text = textConfig.updateText ?: getString(R.string.version_update_now)
        updateBtn.setOnClickListener { view ->
            uiConfig.updateBtnListener?.onClick(view)
            object : DownloadChecker(this) {
                override fun download() = startDownload()
            }.checkPermissionAndDownload()
        }
        val closeIv = findViewById<View>(R.id.version_update_close)
        closeIv.visibility = if (updateInfo.updateType == FORCED) View.GONE else View.VISIBLE
        closeIv.setOnClickListener { view ->
            uiConfig.closeBtnListener?.onClick(view)
            finish()
        }
        InitDataHolder.customUIConfig.updateDialogFragment?.let {
            it.updateInfo = updateInfo
            it.show(supportFragmentManager, "update_dialog")
        }
        uiConfig.updateDialogLifecycleListener?.onCreate()
        uiConfig.showStatusListener?.onShow()
    }

    private fun startDownload() {
        updateBtn.isEnabled = false
        val progressFragment = InitDataHolder.customUIConfig.downloadProgressFragment
        progressFragment?.show(supportFragmentManager, "download_progress")
        AppUpdateDownLoadManager.getDownLoader().startDownload(updateInfo, object : OnDownloadUpdateListener {
            override fun onStartDownload() {
                progressTv.visibility = View.VISIBLE
                progressTv.text = getString(R.string.version_update_progress, 0)
            }

            override fun onProgress(progress: Int) {
                progressTv.text = getString(R.string.version_update_progress, progress)
                progressFragment?.onProgress(progress)
            }

            override fun onDownloadFailed() {
                updateBtn.isEnabled = true
                progressTv.setText(R.string.version_update_error_download)
            }

            override fun onDownloadSuccess(file: File) {
                updateBtn.isEnabled = true
                updateBtn.text = InitDataHolder.appConfig.textConfig.installUpdateText
                    ?: getString(R.string.version_update_install)
                progressTv.text = getString(R.string.version_update_progress, 100)
                UpdateUtils.installApk(this@HelloVersionUpdateActivity, file)
                updateBtn.setOnClickListener { view ->
                    InitDataHolder.defaultUpdateUIConfig.updateBtnListener?.onClick(view)
                    UpdateUtils.installApk(this@HelloVersionUpdateActivity, file)
                }
            }
        })
    }

    override fun onBackPressed() {
        // A forced update keeps its screen.
        if (updateInfo.updateType != FORCED) {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        val uiConfig = InitDataHolder.defaultUpdateUIConfig
        uiConfig.updateDialogLifecycleListener?.onDestroy()
        uiConfig.showStatusListener?.onDismiss()
    }
}
