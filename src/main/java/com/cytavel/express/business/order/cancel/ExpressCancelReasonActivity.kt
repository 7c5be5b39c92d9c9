/*
 * Shows a screen where the user picks a reason for cancelling an express order, may type free
 * text, and submits it. The order info arrives in the intent extra that start sets and is handed
 * to the view model, and then the reason list is requested. Two LiveData observers drive the
 * loading indicator, draw the reasons and close the screen once submission succeeds. Tapping a row
 * stores reasonId and reasonContent, which validateInput and onSubmitClick read later. Page view,
 * page exit and click events are tracked with role "1" when the order type is 0 and "2" otherwise.
 */
package com.cytavel.express.business.order.cancel

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.express.activity.ExpressActivity
import com.cytavel.express.ubt.Click
import com.cytavel.express.ubt.PageView
import com.cytavel.express.ubt.PageViewOut
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.cancel.model.entity.CancelOrderInfo
import com.cytavel.hitch.business.model.cancel.model.entity.CancelReasons
import com.cytavel.hitch.business.model.cancel.model.entity.CancleReason
import com.cytavel.hitch.business.widget.CheckableTextView
import com.cytavel.hitch.databinding.ActivityCancelReasonsExpressBinding
import com.cytavel.hitch.utils.HitchTextWatcher
import com.cytavel.hiubt.HiUBT
import com.cytavel.vehicle.aac.Resource
import org.jetbrains.anko.internals.AnkoInternals

class ExpressCancelReasonActivity : ExpressActivity() {

    companion object {
        /**
         * Passes the order info under the same key that onCreate reads back with
         * getSerializableExtra.
         */
        fun start(context: Context, orderInfo: CancelOrderInfo) {
            AnkoInternals.internalStartActivity(
                context,
                ExpressCancelReasonActivity::class.java,
                arrayOf("key.order.info" to orderInfo)
            )
        }
    }

    lateinit var binding: ActivityCancelReasonsExpressBinding
    /**
     * Zero marks the reason that needs typed text, and any negative value is rejected by
     * validateInput. Because it starts at 0, submitting before any row is tapped also requires
     * typed text.
     */
    private var reasonId: Int = 0
    private var retainTimes: Int = 0
    private val viewModel by lazy { ViewModelProvider(this).get(ExpressCancelReasonViewModel::class.java) }

    /**
     * Last known keyboard state, so onGlobalLayout reacts only when it changes.
     */
    private var keyboardVisible = false
    /**
     * Kept so onDestroy can remove the same listener instance that initListener added.
     */
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    override fun getContentView(): Int {
        return R.layout.activity_cancel_reasons_express
    }

    /**
     * Text of the tapped row, sent only as a tracking field and not with the submission.
     */
    private var reasonContent:String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val rootView = findViewById<ViewGroup>(android.R.id.content)
        // Binds to the view the base class already set from getContentView instead of inflating a
        // second copy.
        binding = ActivityCancelReasonsExpressBinding.bind(rootView.getChildAt(0))
        // The safe cast passes null when the extra is missing or has another type.
        viewModel.setCancelOrderInfo(intent.getSerializableExtra("key.order.info") as? CancelOrderInfo)
        initView()
        initListener()
        // Success shows a message and closes the screen, while Error leaves it open so the user
        // can submit again.
        viewModel.submitResult.observe(this, Observer {
            when (it) {
                is Resource.Loading -> showLoading()
                is Resource.Success -> {
                    hideLoading()
                    showMessage(getString(R.string.hitch_submit_succ))
                    finish()
                }
                is Resource.Error -> {
                    hideLoading()
                    showError(it.message)
                }
            }
        })
        viewModel.cancelReasons.observe(this, Observer {
            when (it) {
                is Resource.Loading -> {
                    showLoading()
                }
                is Resource.Success -> {
                    hideLoading()
                    // A Success with null data only hides the loading indicator and leaves the
                    // list empty.
                    it.data?.let { cancel -> showCancelReasons(cancel) }
                }
                is Resource.Error -> {
                    hideLoading()
                    showError(it.message)
                }
            }
        })
        // Starts the load whose result reaches showCancelReasons through the cancelReasons
        // observer.
        viewModel.requestCancelReasons()
    }

    override fun onDestroy() {
        super.onDestroy()
        layoutListener?.let {
            binding.editText.viewTreeObserver.removeOnGlobalLayoutListener(it)
        }
    }

    override fun onStart() {
        super.onStart()
        // Nothing is tracked when the order info is null or putBusinessInfo returns null, because
        // the let chain then yields null.
        viewModel.cancelOrderInfo.value?.let {
            if (it.type == 0) {
                PageView.cancelReason.putBusinessInfo("role","1")
            } else {
                PageView.cancelReason.putBusinessInfo("role","2")
            }
        }?.let {
            HiUBT.getInstance().track(it)
        }
    }

    override fun onStop() {
        super.onStop()
        // Same rule as onStart, but for the page exit event.
        viewModel.cancelOrderInfo.value?.let {
            if (it.type == 0) {
                PageViewOut.cancelReason.putBusinessInfo("role","1")
            } else {
                PageViewOut.cancelReason.putBusinessInfo("role","2")
            }
        }?.let {
            HiUBT.getInstance().track(it)
        }
    }

    // The keyboard counts as shown when it covers more than a third of the window.
    private fun onGlobalLayout() {
        val r = Rect()
        window.decorView.getWindowVisibleDisplayFrame(r)
        val sH = window.decorView.rootView.height
        // For example, with a root height of 2400 and a visible bottom of 1500, the gap is 900,
        // which is more than 800, so the keyboard counts as shown. A bottom of 2300 gives 100, so
        // it does not.
        val show = sH - r.bottom > sH / 3
        if (keyboardVisible != show) {
            keyboardVisible = show
            if (keyboardVisible) {
                // Scrolls to the end so the text field sits above the keyboard.
                binding.scrollView.fullScroll(View.FOCUS_DOWN)
                binding.editText.requestFocus()
            }
        }
    }

    private fun initView() {
        binding.recyclerView.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(this)
        binding.textCount.text = getString(R.string.hitch_cancel_length, 0)
    }

    @SuppressLint("StringFormatInvalid")
    private fun initListener() {
        binding.titleBar.setOnLeftClickListener { onBackClick() }
        binding.editText.addTextChangedListener(object : HitchTextWatcher() {
            override fun afterTextChanged(editable: Editable?) {
                // Trimmed, so leading and trailing spaces are not counted.
                val text = editable.toString().trim()
                binding.textCount.text = getString(R.string.hitch_cancel_length, text.length)
                // Checked only at exactly 100 characters. When the checked state turns true, the
                // listener replaces the count with the hitch_input_count text. The listener is set
                // again on every edit.
                binding.textCount.isChecked = text.length == 100
                binding.textCount.setCheckChangeListener {
                    if (it) {
                        binding.textCount.text = getString(R.string.hitch_input_count)
                    }
                }
            }
        })
        layoutListener = ViewTreeObserver.OnGlobalLayoutListener { onGlobalLayout() }
        binding.editText.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)

        binding.submitButton.setOnClickListener {
            onSubmitClick(it)
        }
    }

    private fun showCancelReasons(cancel: CancelReasons) {
        // An empty refundMsg hides both the refund title and the refund tip.
        val hasRefundInTip = cancel.refundMsg.isNotEmpty()
        binding.backTitle.setVisible(hasRefundInTip)
        binding.backTip.setVisible(hasRefundInTip)
        if (hasRefundInTip) {
            // The separator is a literal backslash followed by n, not a newline character. With
            // one part only, it becomes the title and the tip is hidden.
            val list = cancel.refundMsg.split("\\n")
            if (list.size > 1) {
                binding.backTitle.text = list[0]
                binding.backTip.text = list[1]
            } else {
                binding.backTitle.text = list[0]
                binding.backTip.setVisible(false)
            }
        }

        this.retainTimes = cancel.retainTimes
        // A new adapter is built each time reasons arrive, and each row's first checked state
        // comes from the server data.
        val adapter = object : BaseQuickAdapter<CancleReason, BaseViewHolder>(R.layout.hitch_item_canclelist, cancel.list) {
            override fun convert(helper: BaseViewHolder, item: CancleReason) {
                val reason = helper.getView<CheckableTextView>(R.id.tvCancleType)
                val selector = helper.getView<CheckableTextView>(R.id.imSelector)

                reason.text = item.content
                reason.isChecked = item.checked
                selector.isChecked = item.checked

                helper.setOnClickListener(R.id.item) {
                    this@ExpressCancelReasonActivity.reasonId = item.reasonId
                    reasonContent = item.content

                    // Single choice: only the tapped position stays checked. Tapping index 2 of 4
                    // rows sets 2 to true and 0, 1 and 3 to false, and then the whole list is
                    // redrawn.
                    this.data.forEachIndexed { i, reason ->
                        reason.checked = i == helper.adapterPosition
                    }
                    this.notifyDataSetChanged()

                    // The free-text area is visible only while the reason with id 0 is selected.
                    binding.editReasonLayout.setVisible(item.reasonId == 0)
                }
            }
        }
        binding.recyclerView.adapter = adapter
    }


    private fun onSubmitClick(view: View) {
        if (validateInput()) {
            // The outcome comes back through the submitResult observer, not from this call.
            viewModel.submitCancelReason(binding.editText.editableText.toString().trim(), reasonId)
            // A null order info counts as type 0, so it is tracked with role "1".
            Click.cancelReason.putBusinessInfo("role",if ((viewModel.cancelOrderInfo.value?.type ?: 0) == 0) "1" else "2").putBusinessInfo("reason",reasonContent)?.let {
                HiUBT.getInstance().track(it)
            }
        }
    }

    private fun validateInput(): Boolean {
        // For example, reasonId 0 with the text "   " trims to empty, so a toast is shown and
        // false is returned.
        if (reasonId == 0 && binding.editText.editableText.toString().trim().isEmpty()) {
            toast(getString(R.string.hitch_cancle_input_err))
            return false
        }
        if (reasonId < 0) {
            toast(getString(R.string.express_cancel_commit_err))
            return false
        }
        return true
    }

    private fun onBackClick() {
        finish()
    }
}
