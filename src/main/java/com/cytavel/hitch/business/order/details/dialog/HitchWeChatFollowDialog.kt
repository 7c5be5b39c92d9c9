/*
 * Shows a centred, non-bottom-sheet dialog with an image loaded from a URL, a follow button that
 * launches the app with package com.tencent.mm, and a close button. The URL goes from newInstance
 * into the arguments bundle, then to onCreate, then to setupViews. So the dialog must be built
 * through newInstance for the image to appear. Tapping outside does not cancel it.
 */
package com.cytavel.hitch.business.order.details.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitchplatform.dialog.HitchBaseDialog

/**
 * <pre>
 *    desc   : 微信关注引导弹窗
 * </pre>
 */
class HitchWeChatFollowDialog : HitchBaseDialog() {

    /**
     * Read from arguments in onCreate; when it is null or empty, the Glide load is skipped and the
     * image view keeps its layout default.
     */
    private var followUrl: String? = null

    override fun getContentViewId(): Int = R.layout.hitch_dialog_wechat_follow

    override fun useBottomSheet(): Boolean {
        return false
    }

    override fun getTheme(): Int {
        return R.style.HitchBottomSheetDialogTheme
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        followUrl = arguments?.getString(KEY_FOLLOW_URL)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setCanceledOnTouchOutside(false)
        setupViews()
    }

    private fun setupViews() {
        if (!TextUtils.isEmpty(followUrl)) {
            Glide.with(this)
                .load(followUrl)
                .into(requireView().findViewById<ImageView>(R.id.iv_barcode))
        }
        requireView().findViewById<TextView>(R.id.tv_follow).setOnClickListener(this::onFollowClick)
        requireView().findViewById<ImageView>(R.id.follow_dialog_close)
            .setOnClickListener(this::onCloseClick)
    }

    private fun onFollowClick(v: View) {
        openWeChat()
        // Dismisses after every launch attempt, whether or not it worked, because openWeChat
        // reports its own failure.
        dismiss()
    }

    private fun openWeChat() {
        try {
            // Builds the launch intent for the package named here and attaches a boolean extra;
            // any exception thrown while starting it is caught and shown as a short toast rather
            // than crashing the dialog.
            val intent = context?.packageManager?.getLaunchIntentForPackage("com.tencent.mm")//打开微信
            intent?.putExtra("LauncherUI.From.Scaner.Shortcut", true)
            context?.startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(context, "无法跳转到微信，请检查是否安装了微信", Toast.LENGTH_SHORT).show()
        }
    }

    private fun onCloseClick(v: View) {
        dismiss()
    }

    companion object {
        private const val KEY_FOLLOW_URL = "key_follow_url"

        /**
         * Stores url in the fragment arguments under KEY_FOLLOW_URL rather than in the field, so
         * onCreate can read it back.
         */
        fun newInstance(url: String): HitchWeChatFollowDialog {
            return HitchWeChatFollowDialog().apply {
                arguments = Bundle().apply {
                    putString(KEY_FOLLOW_URL, url)
                }
            }
        }
    }
}
