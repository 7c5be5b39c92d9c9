/*
 * A full-screen dialog shown when a helmet face check fails, with an image and retry and cancel
 * buttons. onCreateView inflates the layout, keeps it in contentView and wires the buttons.
 * onActivityCreated later loads the image into that saved view, so it needs onCreateView to have
 * run first. Each button dismisses the dialog before passing the choice to the listener. If no
 * listener is set, only the dismiss happens.
 */
package com.cytavel.facebundle.custom.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.cytavel.hellobikeatlas.R

/**
 * 自定义头盔人脸验证失败弹窗
 */
class HelmetVerifyFailedDialog(private val helmetVerifyFailedImg: String? = null) :
    BaseFullScreenDialog() {
    /**
     * 弹窗中事件的点击监听器
     */
    private var clickListener: OnHelmetVerifyFailedDialogClickListener? = null

    /**
     * 当前弹窗的根布局。在[onCreateView]中被赋值。在[onActivityCreated]方法中被使用。
     */
    private var contentView: View? = null

    /**
     * 设置弹窗中事件的点击监听器
     */
    fun setClickListener(listener: OnHelmetVerifyFailedDialogClickListener) {
        // Only one listener is kept, and a later call replaces the earlier one. It is read at
        // click time, so it can be set after the view exists.
        clickListener = listener
    }

    /**
     * 事件点击的监听器。绑定事件。
     */
    private fun bindClickListeners(view: View?) {
        view?.apply {
            // 重新验证按钮
            findViewById<View>(R.id.tv_face_helmet_retry).setOnClickListener {
                this@HelmetVerifyFailedDialog.dismiss()
                clickListener?.onRetryClick()
            }
            // 取消按钮
            findViewById<View>(R.id.tv_face_helmet_cancel).setOnClickListener {
                this@HelmetVerifyFailedDialog.dismiss()
                clickListener?.onCancelClick()
            }
        }
    }

    /**
     * 这里不需要做什么。
     */
    override fun onDismissed() { }

    /**
     * 加载验证失败的图片，未指定时使用默认图片。
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A null or empty image address falls back to the default image.
        val imgUrl = if (helmetVerifyFailedImg.isNullOrEmpty()) {
            "https://resource.cdn.example/security_helmet_verify_failed.png"
        } else {
            helmetVerifyFailedImg
        }
        // If the saved view or the image view is missing, the load is skipped silently.
        contentView?.findViewById<ImageView?>(R.id.iv_helmet_verify_failed)?.let {
            // The request is tied to the host activity's lifecycle. RESULT caching stores the
            // transformed image rather than the source file.
            Glide.with(activity)
                .load(imgUrl)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(it)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.security_dialog_helmet_verify_failed, container, false)
        contentView = view
        bindClickListeners(view)
        return view
    }
}
