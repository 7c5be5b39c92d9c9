/*
 * Shows highway tips in a bottom-sheet dialog, one tab per topic, built from a serializable model
 * that newInstance stores in the fragment arguments. onCreate reads the model back, then
 * onViewCreated builds a horizontal tab strip and wires the confirm and close buttons, which both
 * only dismiss. A tap on an unselected tab goes from the nested adapter's listener to showTab,
 * which fills the title, content and detail views and then has the adapter move the highlight. The
 * adapter's selectIndex is the only record of the current tab, and touching outside the sheet does
 * not close it.
 */
package com.cytavel.hitch.business.order.highway.dialog

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.order.highway.dialog.model.HighwayTipsModel
import com.cytavel.hitch.business.order.highway.dialog.model.TabContent
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.makeInvisible
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.vehicle.ui.richtextview.RichTextView

class HighwayTipsDialog : HitchBaseDialog() {

    private var model: HighwayTipsModel? = null
    private var tabAdapter: HitchHighwayTipsTabAdapter? = null

    override fun getContentViewId(): Int {
        return R.layout.hitch_dialog_pax_highway_tips
    }

    override fun getTheme(): Int {
        return R.style.HitchBottomSheetDialogTheme
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument leaves model null, so initTabs sets no title, tabs or content; the
        // cast is not a safe cast, so a value of another type would throw here.
        model = arguments?.getSerializable(modelKey) as HighwayTipsModel?
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setCanceledOnTouchOutside(false)
        initTabs()
        initListeners()
    }

    private fun initTabs() {
        // The layout manager is set even when the model or its tabs are absent, so the list is
        // never left without one.
        view?.findViewById<RecyclerView>(R.id.tabRecyclerView)?.apply {
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        }
        model?.let { model ->
            view?.findViewById<TextView>(R.id.tvTitle)?.text = model.title
            // With no tab list, only the title is filled: no adapter is attached and the tip views
            // keep their layout defaults.
            model.tabContents?.let { tabContents ->
                HitchHighwayTipsTabAdapter(requireActivity(), tabContents, model.tabSelect).apply {
                    tabAdapter = this
                    itemSelectListener = { index, info ->
                        showTab(info, index)
                    }
                    view?.findViewById<RecyclerView>(R.id.tabRecyclerView)?.adapter = this
                    // The adapter already holds tabSelect, so the selectTab call inside showTab
                    // changes nothing here. An out-of-range value, such as 5 with three tabs,
                    // fills no content and highlights no tab.
                    showTab(tabContents.getOrNull(model.tabSelect), model.tabSelect)
                }
            }
        }
    }

    /**
     * The content is filled before the highlight moves. A null tab, for example from an
     * out-of-range index, leaves the content as it was but still passes the index to selectTab.
     */
    private fun showTab(tabContent: TabContent?, index: Int) {
        tabContent?.let {
            view?.findViewById<TextView>(R.id.tvHighwayTipsTitle)?.text = it.tabTitle
            view?.findViewById<RichTextView>(R.id.rtvHighwayTipsContent)?.setRichText(it.tipsContent)
            view?.findViewById<RichTextView>(R.id.rtvHighwayTipsDetail)?.setRichText(it.tipsDetail)
        }
        tabAdapter?.selectTab(index)
    }

    private fun initListeners() {
        view?.findViewById<TextView>(R.id.tvConfirmButton)?.setOnClickListener {
            runNoQuickClick {
                dismiss()
            }
        }
        view?.findViewById<ImageView>(R.id.ivClose)?.setOnClickListener {
            runNoQuickClick {
                dismiss()
            }
        }
    }

    override fun useBottomSheet(): Boolean {
        return true
    }

    /**
     * Draws each tab name and styles the row at selectIndex as selected. Taps are reported through
     * itemSelectListener rather than applied here, so the highlight only moves when the dialog
     * calls selectTab.
     */
    class HitchHighwayTipsTabAdapter(
        val context: Context,
        val tabContents: List<TabContent>,
        var selectIndex: Int
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        var itemSelectListener: ((Int, TabContent) -> Unit)? = null

        override fun getItemCount(): Int {
            return tabContents.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return createTabViewHolder(parent, viewType)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            bindTab(holder as HitchHighwayTipsTabViewHolder, position)
        }

        fun createTabViewHolder(parent: ViewGroup, viewType: Int): HitchHighwayTipsTabViewHolder {
            val itemView = LayoutInflater.from(context)
                .inflate(R.layout.view_hitch_highway_tips_tab, parent, false)
            return HitchHighwayTipsTabViewHolder(itemView)
        }

        fun bindTab(holder: HitchHighwayTipsTabViewHolder, position: Int) {
            // A position past the end of the list returns early and leaves the row as it is.
            val tabContent = tabContents.getOrNull(position) ?: return
            holder.nameView?.text = tabContent.tabName
            if (selectIndex == position) {
                holder.nameView?.setTextColor(getContextColor(context, R.color.color_272829))
                holder.nameView?.typeface = Typeface.DEFAULT_BOLD
                holder.backgroundView?.makeVisible()
            } else {
                holder.nameView?.setTextColor(getContextColor(context, R.color.color_5A6066))
                holder.nameView?.typeface = Typeface.DEFAULT
                holder.backgroundView?.makeInvisible()
            }
            // The click compares the position captured at bind time with selectIndex at tap time,
            // so tapping the tab that is already selected does nothing.
            holder.itemView.setOnClickListener {
                if (position != selectIndex) {
                    itemSelectListener?.invoke(position, tabContent)
                }
            }
        }

        /**
         * All rows are rebound, so the old tab loses its selected style and the new one gains it
         * in a single pass; asking for the current index skips the refresh.
         */
        fun selectTab(tabIndex: Int) {
            if (tabIndex != selectIndex) {
                selectIndex = tabIndex
                notifyDataSetChanged()
            }
        }

        /**
         * Either view stays null if the tab layout lacks its id, and bindTab then skips that part
         * of the styling.
         */
        inner class HitchHighwayTipsTabViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var nameView: TextView? = null
            var backgroundView: ImageView? = null

            init {
                nameView = itemView.findViewById(R.id.tvTabName)
                backgroundView = itemView.findViewById(R.id.ivTabBg)
            }
        }

    }

    companion object {
        private const val modelKey = "key_param_model"

        fun newInstance(model: HighwayTipsModel): HighwayTipsDialog {
            return HighwayTipsDialog().apply {
                arguments = Bundle().apply {
                    putSerializable(modelKey, model)
                }
            }
        }
    }

}
