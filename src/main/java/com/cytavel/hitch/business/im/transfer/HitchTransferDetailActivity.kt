/*
 * Shows the details of one transfer. The order guid comes from the "key_order_guid" intent extra
 * and is passed to the presenter in onCreate. The presenter then calls back into showDetail with
 * the result, which fills the views. The screen shows an incoming or an outgoing transfer
 * depending on the result's role.
 */
package com.cytavel.hitch.business.im.transfer

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.cytavel.ads.utils.IntentUtils
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.hitch.business.im.transfer.model.entity.TransferDetailResult
import com.cytavel.hitch.business.im.transfer.presenter.TransferDetailPresenter
import com.cytavel.hitch.business.im.transfer.presenter.TransferDetailPresenterImpl
import com.cytavel.hitch.databinding.HitchActivityTransferDetailBinding
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitch.utils.setAvatar
import com.cytavel.vehicle.ext.toLongOrDefault

import java.math.RoundingMode

class HitchTransferDetailActivity : HitchBaseActivity(), TransferDetailPresenter.View {

    private val presenter: TransferDetailPresenter by lazy { TransferDetailPresenterImpl(this, this) }
    private lateinit var binding: HitchActivityTransferDetailBinding

    override fun getContentView() = R.layout.hitch_activity_transfer_detail

    override fun onCreate(savedInstanceState: Bundle?) {
        setPresenter(presenter)
        super.onCreate(savedInstanceState)
        // The base class inflates the layout from getContentView, so the binding attaches to the
        // existing view tree through top_bar's parent.
        binding = HitchActivityTransferDetailBinding.bind(findViewById<View>(R.id.top_bar).parent as View)

        binding.topBar.setOnLeftClickListener { onBackPressed() }
        // A missing extra still triggers a load, with an empty guid.
        presenter.loadDetail(intent.getStringExtra("key_order_guid") ?: "")
    }

    override fun showDetail(result: TransferDetailResult) {
        // Role 2 counts as an incoming transfer, and any other role counts as outgoing.
        val isIncome = result.role == 2
        // The payment-method row appears only for outgoing transfers that have a non-empty
        // paymentType.
        binding.llPayWay.setVisible(!isIncome && result.paymentType.isNotEmpty())
        binding.tvTip.setVisible(isIncome)
        binding.tvNickName.text = result.nickName
        binding.ivAvatar.setAvatar("", result.avaterIndex)
        // Both branches round HALF_UP and differ only in the sign prefix, "+" for incoming and "-"
        // for outgoing.
        binding.tvAmount.text = if (isIncome)  "+" + result.amount.formatMoney(roundingMode = RoundingMode.HALF_UP) else "-"+ result.amount.formatMoney(roundingMode = RoundingMode.HALF_UP)
        binding.tvPayWay.text = result.paymentType
        // An empty remark is replaced by a default line: "transferred to you" for incoming, or
        // "transferred to" plus the nickname for outgoing.
        binding.tvPayRemark.text = if (isIncome) {
            result.remark.ifEmpty { "转账给你" }
        } else {
            result.remark.ifEmpty { "转账给${result.nickName}" }
        }
        // If transferTime is not numeric, or parses to 0 or below, such as "0", tvTime keeps its
        // layout text.
        result.transferTime.toLongOrDefault(0L).takeIf { it > 0L }?.let {
            binding.tvTime.text = HitchDateUtils.formatMillisWithPattern(it, "yyyy-MM-dd HH:mm:ss")
        }
        binding.tvTransferGuid.text = result.transferGuid
    }

    companion object {
        /**
         * Both guids go into the intent, but this screen reads only key_order_guid.
         */
        fun start(context: Context, orderGuid: String, paxOrderGuid: String) {
            val intent = Intent(context, HitchTransferDetailActivity::class.java)
            IntentUtils.fillIntentArguments(intent, arrayOf(
                    "key_order_guid" to orderGuid,
                    "key_pax_order_guid" to paxOrderGuid
            ))
            context.startActivity(intent)
        }
    }

    override fun isTintStatusBar() = true
}
