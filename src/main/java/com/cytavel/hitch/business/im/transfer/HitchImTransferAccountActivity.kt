/*
 * A money-transfer screen where the user types an amount and picks one remark before confirming a
 * transfer to a chat counterpart. onCreate reads the TransferData extra, hands it to the
 * presenter, binds the views and wires the listeners. The amount watcher checks each edit against
 * the configured limit and turns the confirm button on or off. The remark tags form a
 * single-choice group whose last entry reveals a free-text field. Confirm logs a click event and
 * calls presenter.transferAccount, and the presenter reads the amount, remark and log params back
 * through the View methods here.
 */
package com.cytavel.hitch.business.im.transfer

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.google.android.flexbox.FlexboxLayout
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.view.TopBar
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitchplatform.utils.gone
import com.cytavel.support.kotlin.extensions.isVisible
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.im.transfer.model.TransferData
import com.cytavel.hitch.business.im.transfer.presenter.ImTransferAccountPresenter
import com.cytavel.hitch.business.im.transfer.presenter.ImTransferAccountPresenterImpl
import com.cytavel.hitch.business.widget.DecimalInputTextWatcher
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitch.utils.setAvatar
import com.cytavel.ui.util.HMUIKeyboardHelper
import com.cytavel.vehicle.ext.toDoubleOrDefault
import org.jetbrains.anko.startActivityForResult
import kotlin.LazyThreadSafetyMode

class HitchImTransferAccountActivity : BaseActivity(), ImTransferAccountPresenter.View {
    private lateinit var tvHint: TextView
    private lateinit var ivClose: ImageView

    private lateinit var topBar: TopBar
    private lateinit var etAccount: EditText
    private lateinit var ivAvatar: ImageView
    private lateinit var tvName: TextView
    private lateinit var tvConfirm: TextView

    private lateinit var flNote: FlexboxLayout
    private lateinit var etNote: EditText
    private lateinit var tvOverTip: TextView
    private lateinit var tvTransferTitle: TextView
    private lateinit var tvTransferTip: TextView

    /**
     * Read lazily and only once, and null when no main config exists. LazyThreadSafetyMode.NONE
     * skips locking, so this must only be read from one thread; every read here is in a lifecycle
     * or view callback.
     */
    private val imConfigLazy = lazy(LazyThreadSafetyMode.NONE) {
        MainConfigMgr.getMainConfig()?.imTransferConfig
    }

    private val imConfig get() = imConfigLazy.value

    /**
     * The activity is passed as both constructor arguments. It is first created by setPresenter in
     * onCreate.
     */
    private val presenterLazy = lazy(LazyThreadSafetyMode.NONE) { ImTransferAccountPresenterImpl(this, this) }

    private val presenter get() = presenterLazy.value

    private var transferData: TransferData? = null

    override fun getContentView(): Int = R.layout.hitch_activity_im_transfer_account

    override fun isTintStatusBar(): Boolean = true


    override fun onCreate(savedInstanceState: Bundle?) {
        setPresenter(presenter)
        super.onCreate(savedInstanceState)
        // The first child of the content frame is the inflated layout root, so super.onCreate must
        // have set the content view before this lookup.
        findViewById<ViewGroup>(android.R.id.content).getChildAt(0).run {
            tvHint = findViewById(R.id.tvHint)
            ivClose = findViewById(R.id.ivClose)
            // The top bar id comes from another library's R class, not the app's own R.
            topBar = findViewById(com.mpaas.mriver.jsapi.R.id.top_bar)
            etAccount = findViewById(R.id.etAccount)
            ivAvatar = findViewById(R.id.ivAvatar)
            tvName = findViewById(R.id.tvName)
            tvConfirm = findViewById(R.id.tvConfirm)
            flNote = findViewById(R.id.flNote)
            etNote = findViewById(R.id.etNote)
            tvOverTip = findViewById(R.id.tvOverTip)
            tvTransferTitle = findViewById(R.id.tvTransferTitle)
            tvTransferTip = findViewById(R.id.tvTransferTip)
        }
        // The as? cast gives null when the extra is missing or of another type. In that case the
        // presenter never gets data, the avatar and name stay unset, and the log params fall back
        // to empty strings.
        transferData = intent.getSerializableExtra(KEY_TRANSFER_DATA) as? TransferData
        transferData?.let { presenter.setTransferData(it) }
        // Falls back to 200 when the config or its limit is missing.
        tvHint.text = "转账金额不得超出${imConfig?.limitAmount?.formatMoney() ?: 200}元"

        ivClose.setOnClickListener { onClearClick(it) }
        topBar.setOnLeftClickListener { onLeftClick() }
        setupAccountInput()
        setupRemarkTags()
        updateTransferTips()

        transferData?.let {
            ivAvatar.setAvatar("", it.targetAvatarIndex)
            tvName.text = it.targetName
        }

        tvConfirm.setOnClickListener { onConfirmClick(it) }
    }

    override fun onStart() {
        super.onStart()
        HitchUbt.trackPageHash(HitchPageUbtLogValues.PAGE_IM_TRANSFER, getUbtParams())
    }

    override fun onStop() {
        super.onStop()
        HitchUbt.trackPageOutHash(HitchPageOutUbtLogValues.PAGE_OUT_IM_TRANSFER, getUbtParams())
    }

    /**
     * setText("") fires the watcher at once, which makes the hint visible for empty input. The
     * gone() call runs afterwards, so the hint stays hidden after a clear.
     */
    private fun onClearClick(view: android.view.View) {
        etAccount.setText("")
        tvHint.gone()
    }

    private fun onLeftClick() {
        onBackPressed()
    }

    private fun setupAccountInput() {
        // super.afterTextChanged runs first, so the base watcher handles the text before the
        // checks below read it.
        etAccount.addTextChangedListener(object : DecimalInputTextWatcher(etAccount, 5, 2) {
            override fun afterTextChanged(s: Editable) {
                super.afterTextChanged(s)
                val input = s.toString()
                tvHint.setVisible(input.length == 0)
                ivClose.setVisible(input.length > 0)
                // The limit is formatted and then parsed back, with 200.0 as the default. For
                // example, with a limit of 200 the input "250" gives 250.0 > 200.0, so the
                // over-limit tip shows and confirm is disabled.
                val isOverTip = input.toDoubleOrDefault(0.0) >
                        imConfig?.limitAmount?.formatMoney().toDoubleOrDefault(200.0)
                isOverTip.run(tvOverTip::setVisible)

                tvConfirm.isEnabled = when {
                    // Confirm is disabled for "12." (trailing dot), "" (empty), "0" or "0.00" (not
                    // above zero), and any amount over the limit. "12.5" within the limit enables
                    // it.
                    input.lastOrNull() == '.' || input.isEmpty() || !(input.toDoubleOrDefault(0.0) > 0.0) || isOverTip -> false
                    else -> true
                }
            }
        })
    }

    /**
     * The config tags come first and a fixed "other" option is always added last. Its index equals
     * tags.lastIndex, and onRemarkChecked relies on that to show the free-text field.
     */
    private fun setupRemarkTags() {
        val tags = arrayListOf<String>()
        imConfig?.tagList?.run(tags::addAll)
        tags.add("其他备注")
        tags.forEachIndexed { index, tag ->
            val cb = android.view.View.inflate(this, R.layout.hitch_view_item_remark, null) as CheckBox
            cb.text = tag
            cb.height = 24.dpToPxInt()
            cb.setOnCheckedChangeListener { buttonView, isChecked ->
                onRemarkChecked(index, tags, buttonView, isChecked)
            }
            flNote.addView(cb)
        }
    }

    /**
     * Keeps at most one box checked: the loop leaves only the tapped box checked, and only when it
     * is being checked.
     */
    private fun onRemarkChecked(
        index: Int,
        tags: ArrayList<String>,
        buttonView: CompoundButton,
        isChecked: Boolean
    ) {
        (0 until flNote.childCount).forEach {
            val cb = flNote.getChildAt(it)
            if (cb is CheckBox) {
                cb.isChecked = isChecked && it == index
            }
        }
        // Unchecking other boxes in the loop fires their listeners, which run this method again
        // and can clear the tapped box. This line restores the tapped box's state after those
        // nested calls.
        buttonView.isChecked = isChecked
        etNote.setVisible(index == tags.lastIndex && isChecked)
        if (etNote.isVisible()) {
            etNote.run {
                isClickable = true
                isFocusable = true
                isFocusableInTouchMode = true
                requestFocus()
            }
            // The keyboard is only toggled when it is hidden, because toggling a visible keyboard
            // would close it.
            if (!HMUIKeyboardHelper.isKeyboardShowing(this)) {
                (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).toggleSoftInput(
                    0,
                    InputMethodManager.HIDE_NOT_ALWAYS
                )
            }
        } else {
            etNote.run {
                isClickable = false
                isFocusable = false
                isFocusableInTouchMode = false
                clearFocus()
            }
            // The keyboard is hidden through etNote's window token, and only when it is currently
            // showing.
            if (HMUIKeyboardHelper.isKeyboardShowing(this)) {
                (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
                    etNote.windowToken,
                    0
                )
            }
        }
    }

    /**
     * With no main config the layout's own texts stay. A null or empty title or info from the
     * config falls back to the string resources.
     */
    private fun updateTransferTips() {
        val mainConfig = MainConfigMgr.getMainConfig() ?: return
        tvTransferTitle.text = if (mainConfig.preventCheatTitle.isNullOrEmpty()) {
            getString(R.string.hitch_chat_transfer_account_tips_title)
        } else {
            mainConfig.preventCheatTitle
        }
        tvTransferTip.text = if (mainConfig.preventCheatInfo.isNullOrEmpty()) {
            getString(R.string.hitch_chat_transfer_account_tips)
        } else {
            mainConfig.preventCheatInfo
        }
    }

    /**
     * The amount and remark are read from the views at click time, so the log matches what the
     * presenter will read.
     */
    private fun onConfirmClick(view: android.view.View) {
        HitchUbt.trackClickHash(
            HitchClickUbtLogValues.CLICK_IM_CHAT_TRANSFER_CONFIRM,
            getUbtParams().apply {
                put("transfer_amount", getAmount())
                put("transfer_remark", getRemark())
            })
        presenter.transferAccount()
    }

    /**
     * Returns the first checked box's text. With nothing checked it returns a default chosen by
     * bizType, where 2 gives one text and any other value gives the other. Choosing "other" with
     * an empty field returns "".
     */
    override fun getRemark(): String {
        val index = (0 until flNote.childCount).firstOrNull {
            (flNote.getChildAt(it) as? CheckBox)?.isChecked == true
        } ?: return if (transferData?.bizType == 2) "示例送货" else "示例顺风车"
        // The last tag is the free-text option, whose content lives in etNote
        return when (index) {
            flNote.childCount - 1 -> etNote.text.toString()
            else -> (flNote.getChildAt(index) as CheckBox).text.toString()
        }
    }

    /**
     * The trimmed text is returned, while the watcher validates the untrimmed input.
     */
    override fun getAmount(): String = etAccount.text.trim().toString()

    /**
     * A new map is built on every call, so onConfirmClick can add keys without affecting later
     * calls. im_source is always empty, and any missing TransferData field becomes an empty
     * string.
     */
    override fun getUbtParams(): HashMap<String, String> {
        val params = hashMapOf<String, String>()
        params["im_source"] = ""
        params["im_role"] = (transferData?.role ?: "").toString()
        params["pax_journey_guid"] = transferData?.orderGuid.orEmpty()
        params["opposite_user_new_id"] = transferData?.targetUserId.orEmpty()
        return params
    }

    companion object {
        private const val KEY_TRANSFER_DATA = "key_transfer_data"
        /**
         * Puts the data under KEY_TRANSFER_DATA, the same key onCreate reads back.
         */
        fun start(context: Context, data: TransferData) {
            context.startActivity(
                Intent(context, HitchImTransferAccountActivity::class.java)
                    .putExtra(KEY_TRANSFER_DATA, data)
            )
        }

        /**
         * Launches through Anko with request code 17, which the caller's onActivityResult must
         * match.
         */
        fun startForResult(context: Activity, data: TransferData) {
            context.startActivityForResult<HitchImTransferAccountActivity>(
                17, KEY_TRANSFER_DATA to data
            )
        }
    }
}
