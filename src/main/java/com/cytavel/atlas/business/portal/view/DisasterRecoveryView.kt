/*
 * Shows a recovery screen after startup crashes, with a help link, an optional app update and a
 * choice to recover or skip. Construction inflates the layout, binds the views, wires the help and
 * update buttons, starts an update query and calls
 * StartupProtectionManager.resetCrashCounts(true). The host then calls displayCrashed to fill in
 * the crash text and attach the recover and decline handlers. The user's choice comes back through
 * onClickRecover. Each button press first records StartupProtectionManager.applyFix(1, n), using
 * the action codes noted beside each call.
 */
package com.cytavel.atlas.business.portal.view

import android.app.Dialog
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hellobikeatlas.R
import com.cytavel.startupprotect.protection.StartupProtectionManager
import com.cytavel.startupprotect.protection.StartupProtectionTracer
import com.cytavel.support.kotlin.extensions.getColorRes
import com.cytavel.support.kotlin.extensions.getStringRes
import com.cytavel.user.service.UserServiceManager
import com.cytavel.userbundle.business.versionupdate.CompareMinVersionIntercept
import com.cytavel.userbundle.business.versionupdate.VersionUpdateActivity
import com.cytavel.versionupdate.entity.UpdateError
import com.cytavel.versionupdate.entity.UpdateInfo
import com.cytavel.versionupdate.module.httpservice.HttpUpdateService
import com.cytavel.versionupdate.module.httpservice.IHttpUpdateService

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DisasterRecoveryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private lateinit var crashReportTv: TextView
    private lateinit var crashStatusIv: ImageView
    private lateinit var crashTitleTv: TextView
    private lateinit var crashDescTv: TextView
    private lateinit var crashActionTv: TextView
    private lateinit var updateTv: TextView
    private lateinit var notDoRecover: TextView

    /**
     * Set by the host. It gets true after the recovery loading sequence ends and false when the
     * user declines. If it stays null, the buttons still record their action but report nothing.
     */
    var onClickRecover: ((Boolean) -> Unit)? = null

    init {
        View.inflate(context, R.layout.app_disaster_recovery, this)
        orientation = VERTICAL
        setBackgroundColor(getColorRes(R.color.app_color_F0F3F5))

        crashReportTv = findViewById(R.id.crashReportTv)
        crashStatusIv = findViewById(R.id.crashStatusIv)
        crashTitleTv = findViewById(R.id.crashTitleTv)
        crashDescTv = findViewById(R.id.crashDescTv)
        crashActionTv = findViewById(R.id.crashActionTv)
        updateTv = findViewById(R.id.updateTv)
        notDoRecover = findViewById(R.id.notDoRecover)

        initView()

        // This runs during construction, after the views are wired. Merely creating this view
        // resets the crash counts, before any button is pressed.
        StartupProtectionManager.resetCrashCounts(true)
    }

    private fun initView() {
        crashReportTv.setOnClickListener {
            // page type 1, action 4: help / customer service clicked
            StartupProtectionManager.applyFix(1, 4)
            UserServiceManager.getInstance().customService.openCustomService(context, 99)
        }

        // The update query runs once per construction and sends the stored user GUID. onError does
        // nothing, so on failure updateTv keeps whatever visibility the layout gives it.
        HttpUpdateService().asyncPost(
            mutableMapOf("userId" to DBAccessor.getInstance().getUserAccessor().userGuid),
            object : IHttpUpdateService.Callback {
                override fun onError(throwable: Throwable?) {}

                override fun onSuccess(updateInfo: UpdateInfo) {
                    if (updateInfo.isHasUpdate()) {
                        updateTv.visibility = VISIBLE
                        // The click listener is attached only when an update exists, so the
                        // tracking and update check cannot run otherwise.
                        updateTv.setOnClickListener {
                            // page type 1, action 2: update clicked
                            StartupProtectionManager.applyFix(1, 2)
                            StartupProtectionManager.checkFixPageTrigger()
                            checkUpdate()
                        }
                    } else {
                        updateTv.visibility = GONE
                    }
                }
            })
    }

    private fun checkUpdate() {
        VersionUpdateActivity.startUpdateCheck(context,
            true,
            object : CompareMinVersionIntercept() {
                override fun onFailure(updateError: UpdateError) {
                    if (context != null) {
                        ToastUtils.showShort(updateError.message)
                    }
                }
            }
        )
    }

    /**
     * 异常恢复未完成展示
     */
    fun displayCrashed() {
        crashStatusIv.setImageResource(R.drawable.app_icon_error_crush_regular)
        crashTitleTv.text = getStringRes(R.string.app_str_crash_title)
        crashDescTv.text = getStringRes(R.string.app_str_crash_desc)
        crashActionTv.visibility = VISIBLE

        // The recover button is wired only here. Until displayCrashed is called, pressing it does
        // nothing.
        crashActionTv.setOnClickListener {
            try {
                // Disabling the button before launching stops repeated taps from starting several
                // dialogs. It is re-enabled only if the code before the coroutine throws. After a
                // successful start it stays disabled.
                crashActionTv.isEnabled = false
                // page type 1, action 1: recover clicked
                StartupProtectionManager.applyFix(1, 1)
                // The coroutine runs on the main thread, so the loading text can be updated. It
                // steps through three messages, each shown for 1000 ms, so about 3 s pass before
                // the dialog closes and true is reported.
                GlobalScope.launch(Dispatchers.Main) {
                    val view = showDialogForLoading(context)
                    // If the layout has no text view with this id, all three delays are skipped.
                    // The dialog then closes and true is reported at once.
                    view.findViewById<TextView>(R.id.id_tv_loading_dialog_text)?.let {
                        it.text = "正在清理缓存..."
                        delay(1000L)
                        it.text = "正在尝试修复..."
                        delay(1000L)
                        it.text = "正在准备重启..."
                        delay(1000L)
                    }
                    view.dismiss()
                    onClickRecover?.invoke(true)
                }
            } catch (e: Exception) {
                crashActionTv.isEnabled = true
                StartupProtectionTracer.trackCommonError(e.message)
            }
        }

        notDoRecover.setOnClickListener {
            // page type 1, action 3: recovery declined
            StartupProtectionManager.applyFix(1, 3)
            // This hides the whole recovery view, not only the decline button.
            visibility = GONE
            onClickRecover?.invoke(false)
        }
    }

    /**
     * Builds, shows and returns the dialog. The caller must dismiss it, as the recovery coroutine
     * does.
     */
    fun showDialogForLoading(
        context: Context
    ): Dialog {
        val dialog = Dialog(context, R.style.loading_dialog_style)
        val view =
            LayoutInflater.from(context).inflate(R.layout.app_loading_dialog, null) as View

        // The dialog can be cancelled, but the recovery coroutine still waits its full delays,
        // then dismisses the dialog and reports true.
        dialog.setCancelable(true)
        dialog.setContentView(
            view,
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
        )
        dialog.show()
        return dialog
    }
}
