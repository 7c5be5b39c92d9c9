/*
 * Shows a bottom-sheet dialog whose content is a MagicBoxLayout. The box is either one handed in
 * through setMagicContent or one built from the url and data that newInstance stores in the
 * arguments. onViewCreated binds the layout, attaches the box, installs the back-key listener and
 * then applies touchOutsideCancelable. The flags are read at different times:
 * touchOutsideCancelable once in onViewCreated, touchCancelable on every onResume, and
 * interceptBackKey on every back-key release.
 */
package com.cytavel.express.business.driver.dialog

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.databinding.ExpressCommonDslDialogBinding
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.magiccube.v2.configs.MagicInfo
import com.cytavel.magiccube.widget.MagicBoxLayout
import java.util.HashMap

/**
 * 通用dsl弹窗
 */
class ExpressCommonDslDialog : HitchBaseDialog() {

    private var magicBox: MagicBoxLayout? = null
    private var magicInfo: MagicInfo? = null
    /**
     * Defaults to true. It is read only in onViewCreated, so changing it after the view exists has
     * no effect.
     */
    private var touchOutsideCancelable = true
    /**
     * When true, setBottomSheetTouchCancelable runs again on each onResume.
     */
    private var touchCancelable: Boolean = false
    /**
     * Read on each back-key release, so it can be changed while the dialog is showing.
     */
    private var interceptBackKey: Boolean = false
    private lateinit var binding: ExpressCommonDslDialogBinding

    companion object {

        /**
         * Stores url and data under key_dsl_url and key_dsl_data, and attachMagicBox reads them
         * back from there. For example, newInstance(null, map) stores no url, so no box is created
         * unless setMagicContent was called.
         */
        fun newInstance(url: String?, data: HashMap<String, Any>?): ExpressCommonDslDialog {
            val dialog = ExpressCommonDslDialog()
            val bundle = Bundle()
            bundle.putString("key_dsl_url", url)
            bundle.putSerializable("key_dsl_data", data)
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.express_common_dsl_dialog
    }

    override fun getTheme(): Int {
        return R.style.HitchBottomSheetDialogTheme
    }

    override fun useBottomSheet() = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = ExpressCommonDslDialogBinding.bind(rootView.getChildAt(0))
        attachMagicBox()
        initListener()
        setCanceledOnTouchOutside(touchOutsideCancelable)
    }

    override fun onResume() {
        super.onResume()
        setDialogBottom()
        if (touchCancelable) {
            setBottomSheetTouchCancelable()
        }
    }

    /**
     * 拦截返回键监听
     */
    fun initListener() {
        // dialog is null if this runs before the Dialog exists, and then no listener is installed.
        dialog?.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_UP) {
                // Only the back key's ACTION_UP gets the flag. Returning true consumes the
                // release, so the back key does not dismiss the dialog. All other keys and actions
                // return false and are handled normally.
                return@setOnKeyListener isInterceptBackKey()
            }
            return@setOnKeyListener false
        }
    }

    fun attachMagicBox() {
        // A box given by setMagicContent before the view is created is added; without one, the dsl
        // url and data given to newInstance are loaded into a new box.
        @Suppress("UNCHECKED_CAST")
        val box = magicBox ?: arguments?.getString("key_dsl_url")?.let { url ->
            MagicBoxLayout(requireContext()).apply {
                // A missing value, or one that is not a HashMap, passes null as the data.
                // magicInfo is always null on this path, since setMagicContent sets it together
                // with a non-null magicBox.
                loadByUrl(url, arguments?.getSerializable("key_dsl_data") as? HashMap<String, Any>, magicInfo)
            }
        }
        if (box != null) {
            // -1 is MATCH_PARENT width and -2 is WRAP_CONTENT height. A null container skips the
            // add, and calling attachMagicBox a second time would add the same box again.
            binding.container?.addView(box, LinearLayout.LayoutParams(-1, -2))
        }
    }

    /**
     * Must be called before the view is created. The given box then takes precedence over any url
     * in the arguments.
     */
    fun setMagicContent(box: MagicBoxLayout, info: MagicInfo) {
        magicBox = box
        magicInfo = info
    }

    /**
     * 点击外部是否关闭弹窗
     */
    fun setTouchOutsideCancelable(canCelable: Boolean) {
        this.touchOutsideCancelable = canCelable
    }

    /**
     * 拦截返回键
     */
    fun isInterceptBackKey(): Boolean {
        return interceptBackKey
    }

    /**
     * onResume 时是否调用 setBottomSheetTouchCancelable
     */
    fun setTouchCancelable(cancelable: Boolean) {
        this.touchCancelable = cancelable
    }


    /**
     * 是否拦截返回键
     */
    fun setInterceptBackKey(backKey: Boolean) {
        this.interceptBackKey = backKey
    }
}
