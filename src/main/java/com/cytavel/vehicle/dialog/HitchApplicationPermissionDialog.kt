/*
 * Shows a dialog asking the user to allow reading the installed-app list, reusing the float-window
 * permission layout with its icon and cancel button hidden. onViewCreated binds the views, fills
 * in the default texts, wires up the close and confirm buttons, then calls initData. initData
 * replaces each text with its configured value where one is present and pushes the result to the
 * views on the main thread. The three text fields are the state shared between these two steps.
 */
package com.cytavel.vehicle.dialog

import android.os.Bundle
import android.view.View
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.business.hitch.common.ext.postDelayed
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.databinding.HitchFloatWindowPermissionDialogBinding
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 已安装应用权限
 */
class HitchApplicationPermissionDialog : HitchBaseDialog() {
    override fun getContentViewId(): Int {
        return R.layout.hitch_float_window_permission_dialog
    }

    private lateinit var binding: HitchFloatWindowPermissionDialogBinding
    /**
     * These are the defaults. Each one is overridden separately, and it keeps its current value
     * when the config or that config field is null.
     */
    private var mainTitle: String = "是否允许“哈啰”读取已安装应用列表"
    private var subTitle: String = "用于管理已安装应用、内容推荐和提升服务体验。"
    private var confirmButtText: String = "前往开启"

    override fun getTheme(): Int {
        return R.style.hitch_dialog_theme
    }
    private val PACKAGE_PERMISSION = "com.android.permission.GET_INSTALLED_APPS"


    fun initData() {
        // If getCoroutine() returns null, nothing is launched and the default texts stay.
        getCoroutine()?.launch {
            //文案从配置中取
            subTitle = MainConfigMgr.getMainConfigInfo()?.appPermissionDialog?.appPermDialogSubTitle ?: subTitle
            mainTitle = MainConfigMgr.getMainConfigInfo()?.appPermissionDialog?.appPermDialogMainTitle ?: mainTitle
            confirmButtText = MainConfigMgr.getMainConfigInfo()?.appPermissionDialog?.appPermDialogButtText ?: confirmButtText
            // View writes go through the main dispatcher, whichever dispatcher the launched block
            // runs on.
            withContext(Dispatchers.Main) {
                // If this runs before binding is set, only the fields change, and onViewCreated
                // later shows them.
                if (::binding.isInitialized) {
                    binding.confirmButton.text = confirmButtText
                    binding.mainTitleView.text = mainTitle
                    binding.subTitleView.text = subTitle
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binds to child 0 of rootView, so the inflated layout must be that first child.
        binding = HitchFloatWindowPermissionDialogBinding.bind(rootView.getChildAt(0))
        binding.iconView.visibility = View.GONE
        binding.mainTitleView.text = mainTitle
        binding.subTitleView.text = subTitle
        binding.closeButton.setOnClickListener {
            dismiss()
        }
        binding.cancelButton.visibility = View.GONE
        binding.confirmButton.text = confirmButtText
        binding.confirmButton.setOnClickListener {
            // The settings call is passed to postDelayed with this dialog, and dismiss() is called
            // right after.
            postDelayed { openAppPermissionSetting(this) }
            dismiss()
        }
        initData()
    }
}
