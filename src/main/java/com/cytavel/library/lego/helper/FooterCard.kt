package com.cytavel.library.lego.helper

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.SimpleCard
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.core.LegoRecyclerView

/** The "_footer" module the engine adds last when the page list has a footer: it shows the footer's view. */
class FooterCard : SimpleCard() {

    override fun layout(): LayoutModel = LayoutModel(LayoutType.SIMPLE)

    override fun getItemCount(): Int = 1

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder =
        SimpleViewHolder(FrameLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        })

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        val frame = holder.itemView as FrameLayout
        val footer = (parent as? LegoRecyclerView)?.getFooterHolder()?.getFooterView() ?: return
        if (footer.parent === frame) return
        (footer.parent as? ViewGroup)?.removeView(footer)
        frame.removeAllViews()
        frame.addView(footer)
    }
}
