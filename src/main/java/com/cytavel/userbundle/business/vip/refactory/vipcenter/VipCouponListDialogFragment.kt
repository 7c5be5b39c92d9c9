package com.cytavel.userbundle.business.vip.refactory.vipcenter

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R
import com.cytavel.userbundle.business.vip.refactory.vipcenter.adapter.VipCouponAdapter
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.SurpriseRewardEntity

/** Lists the prizes a surprise task gave; the button closes it. */
class VipCouponListDialogFragment : BaseDialogFragment() {

    companion object {
        fun newInstance(entity: SurpriseRewardEntity) = VipCouponListDialogFragment().apply {
            arguments = Bundle().apply { putParcelable("entity", entity) }
        }
    }

    override fun getContentViewId(): Int = R.layout.vip_dialog_coupon_list

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        val adapter = VipCouponAdapter()
        rootView.findViewById<RecyclerView>(R.id.couponRv).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
        adapter.setNewData(arguments?.getParcelable<SurpriseRewardEntity>("entity")?.prizeList)
        rootView.findViewById<View>(R.id.confirmTv).setOnClickListener { dismiss() }
    }

    override fun applyWindowParams(dialog: Dialog?) {
        dialog?.window?.attributes?.run {
            width = (resources.displayMetrics.density * 300f + 0.5f).toInt()
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }
}
