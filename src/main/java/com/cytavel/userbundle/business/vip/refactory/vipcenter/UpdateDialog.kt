/*
 * Shows a level-up notice that is 300dp wide and wraps its height. It is filled from a LevelEntity
 * stored under "entity" in the arguments and is dismissed by its button. Binding happens in
 * onActivityCreated, after the base class has inflated vip_dialog_update into its root layout.
 */
package com.cytavel.userbundle.business.vip.refactory.vipcenter

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.imageloader.loadImage
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.LevelEntity

class UpdateDialog : BaseDialogFragment() {

    fun onLevelButtonClick(view: View) {
        dismiss()
    }

    private fun dp2px(dp: Float): Float {
        // Adding 0.5 makes the later toInt round to the nearest pixel: density 3 and 300dp give
        // 900.5, which becomes 900.
        return (resources.displayMetrics.density * dp + 0.5f).also { return it }
    }

    override fun getContentViewId(): Int = R.layout.vip_dialog_update

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
    }

    override fun applyWindowParams(dialog: Dialog?) {
        dialog?.window?.attributes?.run {
            width = dp2px(300f).toInt()
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // If the arguments or the entity are missing, the views keep their layout defaults, but
        // the button below is still wired.
        arguments?.getParcelable<LevelEntity>("entity")?.apply {
            this.levelIcon?.let {
                this@UpdateDialog.view?.findViewById<ImageView>(R.id.levelIv)?.loadImage(it)
            }
            // The label is a fixed prefix followed by levelName.
            this@UpdateDialog.view?.findViewById<TextView>(R.id.levelTv)?.text = "恭喜升为" + this.levelName
            this@UpdateDialog.view?.findViewById<TextView>(R.id.levelDescTv)?.text = this.upgradeDesc
        }
        this@UpdateDialog.view?.findViewById<TextView>(R.id.levelBtn)?.setOnClickListener {
            onLevelButtonClick(it)
        }
    }
}
