/*
 * Shows a list of cancellation reasons for an order, lets the user pick one or type a free-text
 * reason, and passes the choice to a presenter on submit. The activity reads a CancelOrderInfo
 * from its intent, builds the presenter with it and asks it to load reasons; the presenter calls
 * back into showCancelReasons and onPullBlackSuccess. The list adapter, the submit handler and the
 * exit path share the selected reason id, the typed text and the retain limit through fields.
 * Leaving by back or by the top bar may first show a retain dialog, capped by a counter kept in
 * shared preferences; otherwise it submits an empty reason and finishes.
 */
package com.cytavel.hitch.business.order.cancel

import android.content.Context
import android.graphics.Rect
import android.text.Editable
import android.view.View
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.business.view.TopBar
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.support.kotlin.extensions.showIf
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.cancel.model.entity.CancelOrderInfo
import com.cytavel.hitch.business.model.cancel.model.entity.CancelReasons
import com.cytavel.hitch.business.model.cancel.model.entity.CancleReason
import com.cytavel.hitch.business.order.cancel.dialog.CancelOrderRemainDialog
import com.cytavel.hitch.business.order.cancel.presenter.CancelReasonPresenter
import com.cytavel.hitch.business.order.cancel.presenter.CancelReasonPresenterImpl
import com.cytavel.hitch.business.widget.CheckableTextView
import com.cytavel.hitch.utils.HitchTextWatcher
import kotlinx.coroutines.launch
import org.jetbrains.anko.startActivity

class CancelReasonActivity : BaseBackActivity(), CancelReasonPresenter.View {
    /**
     * Zero means no listed reason is chosen, but the reason whose id is 0 also reveals the
     * free-text layout. Submit rejects zero or less only while that layout is hidden.
     */
    private var selectedReasonId: Int = 0
    /**
     * Taken from the loaded CancelReasons; handleExit shows the retain dialog only while this
     * exceeds the stored count.
     */
    private var retainTimes: Int = 0
    /**
     * Limits the retain dialog to one showing per activity instance, whatever the stored count
     * allows.
     */
    private var remainDialogShown: Boolean = false
    /**
     * Last keyboard state seen, so the layout listener acts only when the state flips.
     */
    private var keyboardVisible: Boolean = false
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    /**
     * Filled only at submit time while the free-text layout is visible. Otherwise it stays empty
     * and is sent with the listed reason id.
     */
    private var inputReason: String = ""

    private val reasonListView by lazy { findViewById<RecyclerView>(R.id.rlistReason) }
    private val inputLengthView by lazy { findViewById<CheckableTextView>(R.id.inputLengthTv) }
    @get:JvmName("topBarLazy")
    private val topBar by lazy { findViewById<TopBar>(com.mpaas.mriver.jsapi.R.id.top_bar) }
    private val submitView by lazy { findViewById<TextView>(R.id.mSubmitTv) }
    private val editReasonLayout by lazy { findViewById<View>(R.id.editReasonLayout) }
    private val inputReasonEdit by lazy { findViewById<EditText>(R.id.inputReasonEt) }
    private val pullBlackLayout by lazy { findViewById<View>(R.id.slPullBlack) }
    private val pullBlackTextView by lazy { findViewById<TextView>(R.id.tvBlack) }
    private val backTitleView by lazy { findViewById<TextView>(R.id.backTitle) }
    private val backTipView by lazy { findViewById<TextView>(R.id.backTip) }
    private val scrollView by lazy { findViewById<NestedScrollView>(R.id.mScrollView) }
    private val blackResultLayout by lazy { findViewById<View>(R.id.slBlackResult) }

    /**
     * Replaced by the order info's type in init. A value of 1 reveals the pull-black option, and
     * the value is passed to the retain dialog.
     */
    private var orderType = 1
    private lateinit var presenter: CancelReasonPresenter

    companion object {
        fun start(context: Context, orderInfo: CancelOrderInfo) {
            context.startActivity<CancelReasonActivity>("key.order.info" to orderInfo)
        }
    }

    override fun getContentView(): Int {
        return R.layout.hitch_activity_cancel_reasons
    }

    override fun init() {
        super.init()
        // A missing or differently typed extra falls back to a default CancelOrderInfo, so the
        // rest of init always has an object.
        val info = intent.getSerializableExtra("key.order.info") as? CancelOrderInfo
                ?: CancelOrderInfo()
        orderType = info.type

        presenter = CancelReasonPresenterImpl(info, this, this)
        setPresenter(presenter)
        reasonListView.layoutManager = LinearLayoutManager(this)
        inputLengthView.text = getString(R.string.hitch_cancel_length, 0)
        presenter.loadCancelReasons()
        topBar.setOnLeftClickListener {
            handleExit()
        }
        initEditReason()
        submitView.setOnClickListener {
            // Example: tapping the reason with id 3 and submitting sends ("", 3). With the id-0
            // reason chosen, blank or whitespace-only text is refused with a toast.
            if (editReasonLayout.visibility == View.VISIBLE) {
                if (inputReasonEdit?.editableText.toString().trim().isEmpty()) {
                    toast(getString(R.string.hitch_cancle_input_err))
                    return@setOnClickListener
                }

                inputReason = inputReasonEdit?.editableText.toString().trim()
            } else if (selectedReasonId <= 0) {
                toast(getString(R.string.hitch_cancle_commit_err))
                return@setOnClickListener
            }

            presenter.submitReason(inputReason, selectedReasonId)
        }

        // Submit starts enabled because the checks happen in the click handler. The text watcher
        // can later disable it.
        setSubmitEnabled(true)
        coroutine.launch {
            if (orderType == 1) {
                pullBlackLayout.show()
            }
        }

        pullBlackTextView.setOnClickListener {
            presenter.showPullBlackDialog()
        }
    }

    override fun isTintStatusBar(): Boolean {
        return true
    }

    /**
     * Called by the presenter with the loaded reasons. It refreshes the refund header, stores the
     * retain limit and replaces the list adapter with a fresh one.
     */
    override fun showCancelReasons(cancle: CancelReasons) {
        backTitleView.showIf(cancle.refundMsg.isNotEmpty())
        backTipView.showIf(cancle.refundMsg.isNotEmpty())
        if (cancle.refundMsg.isNotEmpty()) {
            // The first line of refundMsg is the title and the second the tip. With only one line
            // it becomes the title and the tip view is hidden.
            val s = cancle.refundMsg.split("\n")
            // Lines after the second are ignored. Example: "A\nB\nC" shows title A and tip B.
            if (s.size > 1) {
                backTitleView.text = s[0]
                backTipView.text = s[1]
            } else {
                backTitleView.text = s[0]
                backTipView.hide()
            }
        }
        retainTimes = cancle.retainTimes
        val list = cancle.list
        reasonListView.adapter = object : BaseQuickAdapter<CancleReason, BaseViewHolder>(R.layout.hitch_item_canclelist, list) {
            override fun convert(helper: BaseViewHolder, item: CancleReason) {
                val mTvTitle = helper.getView<CheckableTextView>(R.id.tvCancleType)
                val mImCheckbox = helper.getView<CheckableTextView>(R.id.imSelector)
                mTvTitle.text = item.content
                mTvTitle.setChecked(item.checked)
                mImCheckbox.setChecked(item.checked)
                // Checks only the tapped row, matched by its adapter position, and redraws the
                // whole list. Reason id 0 shows the free-text layout, and any other id hides it.
                helper.setOnClickListener(R.id.item) {
                    selectedReasonId = item.reasonId
                    data.forEachIndexed { index, cancleReason ->
                        cancleReason.checked = index == helper.adapterPosition
                    }
                    notifyDataSetChanged()
                    editReasonLayout.showIf(item.reasonId == 0)
                    // For id 0 the submit state is left as the text watcher last set it.
                    if (item.reasonId != 0) {
                        setSubmitEnabled(true)
                    }
                }
            }
        }
    }

    /**
     * Both flags always change together.
     */
    private fun setSubmitEnabled(submitEnable: Boolean) {
        submitView.isSelected = submitEnable
        submitView.isEnabled = submitEnable
    }

    override fun onPullBlackSuccess() {
        blackResultLayout.show()
        pullBlackLayout.hide()
    }

    override fun onBackPressed() {
        handleExit()
    }

    private fun handleExit() {
        val spManager = HitchSPConfig
        // Count of retain dialogs already shown, kept across launches under the preference key.
        val count = spManager.getSp(this).getInt(spManager.cancelRetainTimesKey(), 0)

        // 弹框次数未达上限时才显示弹框
        if (!remainDialogShown && retainTimes > count) {
            // Example: with retainTimes 2 and a stored count of 1, the dialog shows and the count
            // becomes 2. Later exits then skip it, because 2 > 2 is false. If the user leaves the
            // dialog without its finish callback, the activity stays open, and the next exit
            // attempt goes straight to the empty submission.
            CancelOrderRemainDialog(orderType).apply {
                setFinishCallback {
                    presenter.submitEmptyReason()
                    finish()
                }
                show(supportFragmentManager)
                remainDialogShown = true
                // The count rises when the dialog is shown, not when the user confirms.
                spManager.getSp(this@CancelReasonActivity).putInt(spManager.cancelRetainTimesKey(), count + 1)
            }
        } else {
            presenter.submitEmptyReason()
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The listener was added in initEditReason; removing it here stops layout callbacks after
        // destroy.
        layoutListener?.let {
            inputReasonEdit.viewTreeObserver.removeOnGlobalLayoutListener(it)
        }
    }

    private fun initEditReason() {
        inputReasonEdit.addTextChangedListener(object : HitchTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // Counts trimmed text: "  ab " counts 2.
                val inputStr = s.toString().trim()

                inputLengthView.text = getString(R.string.hitch_cancel_length, inputStr.length)
                // The counter becomes checked at exactly 100 trimmed characters, and its listener
                // then swaps in the other counter text.
                inputLengthView.setChecked(inputStr.length == 100)
                inputLengthView.setCheckChangeListener { isChecked ->
                    if (isChecked) {
                        inputLengthView.text = getString(R.string.hitch_input_count)
                    }
                }

                // Each edit that leaves the text empty disables submit, even if a listed reason
                // was chosen before.
                setSubmitEnabled(inputStr.isNotEmpty())
            }
        })

        layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            val r = Rect()
            //r will be populated with the coordinates of your view that area still visible.
            val window = window
            window.decorView.getWindowVisibleDisplayFrame(r)

            val screenHeight = window.decorView.rootView.height
            // Height of the root view that lies below the visible frame, which the soft keyboard
            // usually covers.
            val heightDiff = screenHeight - r.bottom

            // Example: screen 1800 and visible bottom 1000 give a difference of 800, which is
            // above 600, so the keyboard counts as open. The view scrolls to the bottom only when
            // the state changes to open.
            val visible = heightDiff > screenHeight / 3
            if (keyboardVisible != visible) {
                keyboardVisible = visible
                if (visible) {
                    scrollView.fullScroll(View.FOCUS_DOWN)
                    inputReasonEdit.requestFocus()
                }
            }
        }

        // Registered on the edit field's observer; onDestroy removes it through the saved
        // reference.
        inputReasonEdit.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }
}
