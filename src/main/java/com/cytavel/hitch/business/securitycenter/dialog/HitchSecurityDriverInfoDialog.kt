/*
 * Shows a bottom-sheet dialog with a driver's avatar, name, driving years and certificate list,
 * all read from the fragment arguments "driverInfo" and "certList". onViewCreated fills the views
 * once from those arguments. onResume then pins the sheet to the bottom and sizes it to the full
 * screen height each time the dialog resumes.
 */
package com.cytavel.hitch.business.securitycenter.dialog

import android.os.Bundle
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.securitycenter.model.entity.DriverCertEntity
import com.cytavel.hitch.business.model.driver.entity.HitchDriverPageInfo
import com.cytavel.hitch.business.securitycenter.adapter.HitchSecurityDriverCertAdapter
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.hitch.utils.loadAvatar
import com.cytavel.hitchplatform.Spanny
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.widget.rv.HitchRvItemDecoration
import com.cytavel.publicbundle.utils.DeviceUtil
import kotlinx.android.synthetic.main.hitch_dialog_security_driver_info.*

/**
 * 安全中心-展示司机详情
 */
class HitchSecurityDriverInfoDialog : HitchBaseDialog() {

    override fun getContentViewId(): Int = R.layout.hitch_dialog_security_driver_info

    override fun getTheme(): Int {
        return R.style.hitch_dialog_theme
    }

    override fun useBottomSheet(): Boolean = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        tvClose.setOnClickListener { dismiss() }

        // Both arguments are optional. If either is missing, its part of the view is left as the
        // layout defines it.
        val driverInfo = arguments?.getParcelable<HitchDriverPageInfo>("driverInfo")
        val certList = arguments?.getParcelableArrayList<DriverCertEntity>("certList")

        // Nothing is bound when the fragment has no context, because the colors and dimensions
        // below are resolved from it.
        context?.let { context ->
            driverInfo?.let { driverInfo ->
                ivAvatar.loadAvatar(driverInfo.avatar, driverInfo.avatarIndex)
                tvDriverName.text = driverInfo.name
                // A negative drive age leaves the text empty. Otherwise a value of 5 shows as
                // "5年驾龄", with only the number colored.
                tvDriverAge.text = if (driverInfo.driveAge >= 0) {
                    Spanny()
                        .append(
                            driverInfo.driveAge.toString(),
                            ForegroundColorSpan(context.getContextColor(R.color.hitch_color_fd7e2c))
                        )
                        .append("年驾龄")
                } else {
                    ""
                }
            }
            certList?.let { certList ->
                recyclerView.layoutManager = LinearLayoutManager(context)
                // The divider's color and thickness both come from resources on this context.
                recyclerView.addItemDecoration(
                    HitchRvItemDecoration(
                        context.getContextColor(R.color.hitch_color_e6e6e6),
                        context.resources.getDimensionPixelOffset(R.dimen.padding_0_5)
                    ).apply {
                        setSkipLast(true)
                    }
                )
                // The adapter is given the list as received, so an empty list shows no rows.
                recyclerView.adapter = HitchSecurityDriverCertAdapter().apply { setNewData(certList) }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        setDialogBottom()
        // Peek height and window height both equal the screen height, so the sheet opens at full
        // height.
        setBottomSheetPeekHeight(DeviceUtil.getScreenHeight(activity))
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
            DeviceUtil.getScreenHeight(activity))

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
