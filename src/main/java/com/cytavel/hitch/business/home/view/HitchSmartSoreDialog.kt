/*
 * Shows a bottom-sheet list of five sort options and reports the confirmed one through
 * SmartSortCallback. The chosen row is kept only in the views: it is drawn blue, with fake-bold
 * text and the selected icon, and clearAllStatus resets all five rows before any row is
 * highlighted. newInstance stores the last sort key and tab type in the arguments, onCreate reads
 * them back, and onViewCreated runs init, which wires the clicks, restores the saved row and
 * adapts the labels to the tab. Tapping a row only moves the highlight; confirming scans the rows
 * in a fixed order for the bold flag and sends that row's key and text.
 */
package com.cytavel.hitch.business.home.view

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.cytavel.atlas.utils.DoubleTapCheck
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible

class HitchSmartSoreDialog : HitchBaseDialog(), View.OnClickListener {

    /**
     * Set by init and initSort to the text and icon views of the row they highlight.
     */
    var preTextView: TextView? = null
    var preImageView: ImageView? = null
    /**
     * Sort key of the row to restore, from 1 to 5; it stays 1 when the arguments carry no value.
     */
    var lastKeyType = 1
    /**
     * Tab type from the arguments. "1" hides the price row and relabels the distance row; any
     * other value shows the price row.
     */
    private var tabType: String = "2"
    /**
     * Gates onClick, which ignores a click when isNotDoubleTap() returns false.
     */
    private val doubleTap = DoubleTapCheck()

    companion object {
        private const val KEY_LAST_SORT = "key_last_sort"
        private const val KEY_TAB_TYPE = "key_tab_type"
        // The values go into the fragment arguments rather than into fields, so they survive when
        // the system recreates the fragment.
        fun newInstance(sortType: Int, tabType: String): HitchSmartSoreDialog {
            val fragment = HitchSmartSoreDialog()
            val bundle = Bundle()
            bundle.putInt(KEY_LAST_SORT, sortType)
            bundle.putString(KEY_TAB_TYPE, tabType)
            fragment.arguments = bundle
            return fragment
        }
    }

    var sortCallback: SmartSortCallback? = null

    override fun getContentViewId() = R.layout.hitch_dialog_smart_sort

    override fun useBottomSheet() = true

    override fun getTheme(): Int = R.style.hitch_dialog_theme

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            // A missing key gives 1, the default row; a null tab string keeps the field's initial
            // "2".
            lastKeyType = getInt(KEY_LAST_SORT, 1)
            getString(KEY_TAB_TYPE)?.let {
                tabType = it
            }
        }
    }

    override fun onResume() {
        super.onResume()
        setDialogBottom()
    }

    /**
     * init looks rows up through view, so it can only run once the layout exists, not in onCreate.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    /**
     * Order matters. setLastViewFromType clears the default highlight drawn just above and draws
     * the saved row instead, and setType runs last because it overwrites the tvDistance text that
     * confirming reports for key 3.
     */
    private fun init() {
        preTextView = view?.findViewById(R.id.tvDefault)
        preTextView?.setTextColor(requireActivity().getContextColor(R.color.hitch_color_0b82f1))
        preTextView?.paint?.isFakeBoldText = true
        preImageView = view?.findViewById(R.id.ivDefault)
        preImageView?.makeVisible()
        setListener()
        setLastViewFromType(lastKeyType)
        setType(tabType)
    }

    /**
     * Must be called after the view is created, because it reads view and requireActivity.
     * Example: type 5 uses the near-end label and forces show to false, so initSort hides the
     * default row and highlights the start-time row. Type 4 only hides the price row and keeps the
     * current highlight. Types other than 2 to 6 change nothing.
     */
    fun setFromType(type: Int, showIntelligentSort: Boolean) {
        var show = showIntelligentSort
        var string = ""
        when (type) {
            2, 3 -> {
                string = requireActivity().getString(R.string.hitch_near_me)
            }
            4 -> {
                view?.findViewById<View>(R.id.rlPrice)!!.makeGone()
                return
            }
            5, 6 -> {
                string = requireActivity().getString(R.string.hitch_near_end)
                show = false
            }
            else -> return
        }
        initSort(string, show)
    }
    /**
     * The highlighted row gets the fake-bold flag, which is what ivSure reads. The other rows are
     * cleared first.
     */
    private fun initSort(sortName: String, isShow: Boolean) {
        clearAllStatus()
        if (isShow) {
            view?.findViewById<View>(R.id.rlDefault)!!.makeVisible()
            preTextView = view?.findViewById(R.id.tvDefault)
            preTextView?.setTextColor(requireActivity().getContextColor(R.color.hitch_color_0b82f1))
            preTextView?.paint?.isFakeBoldText = true
            preImageView = view?.findViewById(R.id.ivDefault)
            preImageView?.setImageResource(R.drawable.hitch_ic_smart_sort_selected)
            preImageView?.makeVisible()
        } else {
            view?.findViewById<View>(R.id.rlDefault)!!.makeGone()
            preTextView = view?.findViewById(R.id.tvStartTime)
            preTextView?.paint?.isFakeBoldText = true
            preTextView?.setTextColor(requireActivity().getContextColor(R.color.hitch_color_0b82f1))
            preImageView = view?.findViewById(R.id.ivStartTime)
            preImageView?.setImageResource(R.drawable.hitch_ic_smart_sort_selected)
            preImageView?.makeVisible()
        }
        // This label becomes the sortText sent with key 3, replacing the text set by setType.
        view?.findViewById<TextView>(R.id.tvDistance)!!.text = sortName
    }

    private fun setListener() {
        // The five rows and ivSure share onClick. The close icon dismisses straight away, without
        // the tap guard and without calling the callback.
        view?.findViewById<RelativeLayout>(R.id.rlDefault)!!.setOnClickListener(this)
        view?.findViewById<RelativeLayout>(R.id.rlStartTime)!!.setOnClickListener(this)
        view?.findViewById<RelativeLayout>(R.id.rlDistance)!!.setOnClickListener(this)
        view?.findViewById<RelativeLayout>(R.id.rlPrice)!!.setOnClickListener(this)
        view?.findViewById<RelativeLayout>(R.id.rlTogether)!!.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.ivSure)!!.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.ivCose)!!.setOnClickListener{
            dismiss()
        }
    }

    private fun setType(tabType: String) {
        if (tabType == "1") {
            view?.findViewById<TextView>(R.id.tvDistance)!!.text =
                requireActivity().getString(R.string.hitch_match_sort_distance)
            view?.findViewById<View>(R.id.rlPrice)!!.makeGone()
            view?.findViewById<View>(R.id.rlPriceLine)!!.makeGone()
        } else {
            view?.findViewById<TextView>(R.id.tvDistance)!!.text =
                requireActivity().getString(R.string.hitch_near_me)
            view?.findViewById<View>(R.id.rlPrice)!!.makeVisible()
            view?.findViewById<View>(R.id.rlPriceLine)!!.makeVisible()
        }
    }

    /**
     * The numbering matches setLastViewFromType, so a key received here and passed back to
     * newInstance highlights the same row again.
     */
    interface SmartSortCallback {
        /**
         * @param type 选择类型，1 到 5 依次对应 tvDefault、tvStartTime、tvDistance、tvPrice、tvTogether
         * @param sortText 选中项的文字
         */
        fun selectSortType(type: Int, sortText: String)
    }

    override fun onClick(v: View?) {
        if (!doubleTap.isNotDoubleTap()) return
        // A row click only moves the highlight; nothing is reported until ivSure is tapped. ivSure
        // is a TextView, so it skips this branch.
        if (v is RelativeLayout) {
            clearAllStatus()
            // Each row layout is expected to hold its TextView as child 0 and its ImageView as
            // child 1; any other layout makes these casts throw.
            var textView: TextView = v.getChildAt(0) as TextView
            var imageView: ImageView = v.getChildAt(1) as ImageView
            textView.setTextColor(requireActivity().getContextColor(R.color.hitch_color_0b82f1))
            textView.paint?.isFakeBoldText = true
            imageView.setImageResource(R.drawable.hitch_ic_smart_sort_selected)
        }
        when (v?.id) {
            R.id.ivSure -> {
                //点击确定
                dismiss()
                // With no callback set, confirming only dismisses. Example: after a tap on
                // rlPrice, only tvPrice is bold, so the first four checks fail and key 4 is sent
                // with tvPrice's text.
                sortCallback?.apply {
                    var sortKey = 0
                    var sortView: TextView?
                    if (view?.findViewById<TextView>(R.id.tvDefault)?.paint?.isFakeBoldText == true) {
                        sortKey = 1
                        sortView = view?.findViewById(R.id.tvDefault)
                    } else if (view?.findViewById<TextView>(R.id.tvStartTime)?.paint?.isFakeBoldText == true) {
                        sortKey = 2
                        sortView = view?.findViewById(R.id.tvStartTime)
                    } else if (view?.findViewById<TextView>(R.id.tvDistance)?.paint?.isFakeBoldText == true) {
                        sortKey = 3
                        sortView = view?.findViewById(R.id.tvDistance)
                    } else if (view?.findViewById<TextView>(R.id.tvPrice)?.paint?.isFakeBoldText == true) {
                        sortKey = 4
                        sortView = view?.findViewById(R.id.tvPrice)
                    } else if (view?.findViewById<TextView>(R.id.tvTogether)?.paint?.isFakeBoldText == true) {
                        sortKey = 5
                        sortView = view?.findViewById(R.id.tvTogether)
                    } else {
                        // This return is non-local, since apply is inline: it leaves onClick
                        // without calling the callback when no row is bold.
                        return
                    }
                    selectSortType(sortKey, sortView!!.text.toString())
                }
            }
        }
    }

    /**
     * Resets the icon, color and bold flag of all five rows but leaves their visibility unchanged.
     * The !! lookups throw if the view is already gone.
     */
    private fun clearAllStatus() {
        view?.findViewById<ImageView>(R.id.ivDefault)!!.setImageResource(R.drawable.hitch_ic_smart_sort_un_selected)
        view?.findViewById<ImageView>(R.id.ivStartTime)!!.setImageResource(R.drawable.hitch_ic_smart_sort_un_selected)
        view?.findViewById<ImageView>(R.id.ivDistance)!!.setImageResource(R.drawable.hitch_ic_smart_sort_un_selected)
        view?.findViewById<ImageView>(R.id.ivPrice)!!.setImageResource(R.drawable.hitch_ic_smart_sort_un_selected)
        view?.findViewById<ImageView>(R.id.ivTogether)!!.setImageResource(R.drawable.hitch_ic_smart_sort_un_selected)
        val tvDefault = view?.findViewById<TextView>(R.id.tvDefault)
        tvDefault?.setTextColor(requireActivity().getContextColor(R.color.hitch_color_ff333333))
        tvDefault?.paint?.isFakeBoldText = false
        val tvStartTime = view?.findViewById<TextView>(R.id.tvStartTime)
        tvStartTime?.setTextColor(requireActivity().getContextColor(R.color.hitch_color_ff333333))
        tvStartTime?.paint?.isFakeBoldText = false
        val tvDistance = view?.findViewById<TextView>(R.id.tvDistance)
        tvDistance?.setTextColor(requireActivity().getContextColor(R.color.hitch_color_ff333333))
        tvDistance?.paint?.isFakeBoldText = false
        val tvPrice = view?.findViewById<TextView>(R.id.tvPrice)
        tvPrice?.setTextColor(requireActivity().getContextColor(R.color.hitch_color_ff333333))
        tvPrice?.paint?.isFakeBoldText = false
        val tvTogether = view?.findViewById<TextView>(R.id.tvTogether)
        tvTogether?.setTextColor(requireActivity().getContextColor(R.color.hitch_color_ff333333))
        tvTogether?.paint?.isFakeBoldText = false
    }

    /**
     * Unknown values leave every row cleared. Confirming without a new pick then sends
     * nothing.
     */
    fun setLastViewFromType(type: Int) {
        // Clearing first keeps at most one row bold, which is what the confirm scan relies on.
        clearAllStatus()

        when (type) {
            1 -> {
                val tvDefault = view?.findViewById<TextView>(R.id.tvDefault)
                tvDefault?.setTextColor(requireActivity().getContextColor(R.color.hitch_color_0b82f1))
                tvDefault?.paint?.isFakeBoldText = true
                view?.findViewById<ImageView>(R.id.ivDefault)!!.setImageResource(R.drawable.hitch_ic_smart_sort_selected)
            }
            2 -> {
                val tvStartTime = view?.findViewById<TextView>(R.id.tvStartTime)
                tvStartTime?.setTextColor(requireActivity().getContextColor(R.color.hitch_color_0b82f1))
                tvStartTime?.paint?.isFakeBoldText = true
                view?.findViewById<ImageView>(R.id.ivStartTime)!!.setImageResource(R.drawable.hitch_ic_smart_sort_selected)
            }
            3 -> {
                val tvDistance = view?.findViewById<TextView>(R.id.tvDistance)
                tvDistance?.setTextColor(requireActivity().getContextColor(R.color.hitch_color_0b82f1))
                tvDistance?.paint?.isFakeBoldText = true
                view?.findViewById<ImageView>(R.id.ivDistance)!!.setImageResource(R.drawable.hitch_ic_smart_sort_selected)
            }
            4 -> {
                val tvPrice = view?.findViewById<TextView>(R.id.tvPrice)
                tvPrice?.setTextColor(requireActivity().getContextColor(R.color.hitch_color_0b82f1))
                tvPrice?.paint?.isFakeBoldText = true
                view?.findViewById<ImageView>(R.id.ivPrice)!!.setImageResource(R.drawable.hitch_ic_smart_sort_selected)
            }
            5 -> {
                val tvTogether = view?.findViewById<TextView>(R.id.tvTogether)
                tvTogether?.setTextColor(requireActivity().getContextColor(R.color.hitch_color_0b82f1))
                tvTogether?.paint?.isFakeBoldText = true
                view?.findViewById<ImageView>(R.id.ivTogether)!!.setImageResource(R.drawable.hitch_ic_smart_sort_selected)
            }
            else -> {
            }
        }
    }

}
