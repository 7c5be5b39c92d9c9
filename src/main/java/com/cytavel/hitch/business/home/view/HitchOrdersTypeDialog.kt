/*
 * Shows a bottom-sheet dialog where the user picks one of four order types (0 all, 1 hitch, 2
 * express, 3 economic) and reports the pick through Callback when the confirm text is tapped.
 * newInstance puts the previous type into the arguments, onCreate copies it into lastKeyType, and
 * onViewCreated highlights that row, attaches click listeners and shows or hides rows by
 * multiOrderType. Selection lives only in the views: a row counts as chosen when its TextView
 * paint is fake-bold. clearAllStatus resets all four rows before any row is highlighted again.
 */
package com.cytavel.hitch.business.home.view

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.cytavel.atlas.utils.DoubleTapCheck
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible

class HitchOrdersTypeDialog : HitchBaseDialog(), View.OnClickListener {
    /**
     * onClick returns at once whenever doubleTap.isNotDoubleTap() is false, so rejected taps
     * neither change the highlight nor confirm.
     */
    private val doubleTap = DoubleTapCheck()
    /**
     * Values 0 to 3 select a row in setLastViewFromType; any other value, for example 5, clears
     * every row and returns, so nothing is highlighted, not even the all-orders default.
     */
    private var lastKeyType = 0
    /**
     * In onViewCreated, 3 hides the economic row and renames the hitch label, 2 hides the express
     * row, and 1 or any other value shows both rows.
     */
    private var multiOrderType = 1
    var preImageView: ImageView? = null
    var preTextView: TextView? = null
    var orderCallBack: Callback? = null

    companion object {
        private const val KEY_LAST_ORDER_TYPE = "key_last_order_type"
        /**
         * The type goes into the arguments Bundle, which the fragment keeps when it is recreated,
         * so onCreate can read it back.
         */
        fun newInstance(sortType: Int): HitchOrdersTypeDialog {
            val dialog = HitchOrdersTypeDialog()
            val agrs = Bundle().apply {
                putInt(KEY_LAST_ORDER_TYPE, sortType)
            }
            dialog.arguments = agrs
            return dialog
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.hitch_dialog_orders_type
    }

    override fun getTheme(): Int {
        return R.style.hitch_dialog_theme
    }

    override fun useBottomSheet(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, lastKeyType keeps its current value; with arguments but no key, it
        // becomes 0. A value given to setLastKeyType before onCreate is replaced here whenever
        // arguments exist.
        arguments?.run {
            setLastKeyType(this.getInt(KEY_LAST_ORDER_TYPE, 0))
        }
    }

    override fun onResume() {
        super.onResume()
        setDialogBottom()
    }

    /**
     * Applies the same blue colour, bold and selected icon that onClick uses, so onClick and the
     * confirm branch treat this row as chosen.
     */
    private fun setLastViewFromType(type: Int) {
        clearAllStatus()
        val resTv: Int
        val resIv: Int
        when (type) {
            0 -> {
                resTv = R.id.tvAllOrders
                resIv = R.id.ivAllOrders
            }
            1 -> {
                resTv = R.id.tvHitch
                resIv = R.id.ivHitch
            }
            2 -> {
                resTv = R.id.tvExpress
                resIv = R.id.ivExpress
            }
            3 -> {
                resTv = R.id.tvEconomic
                resIv = R.id.ivEconomic
            }
            else -> return
        }
        view?.findViewById<TextView>(resTv)?.run {
            setTextColor(getContextColor(this@HitchOrdersTypeDialog.activity!!, R.color.hitch_color_0b82f1))
            paint.isFakeBoldText = true
        }
        // The non-null assertion throws if the fragment has no view, so this must run only while
        // the view exists.
        view?.findViewById<ImageView>(resIv)!!.setImageResource(R.drawable.hitch_ic_smart_sort_selected)
    }

    private fun setListener() {
        view?.findViewById<RelativeLayout>(R.id.rlAllOrders)!!.setOnClickListener(this)
        view?.findViewById<RelativeLayout>(R.id.rlHitch)!!.setOnClickListener(this)
        view?.findViewById<RelativeLayout>(R.id.rlExpress)!!.setOnClickListener(this)
        view?.findViewById<RelativeLayout>(R.id.rlEconomic)!!.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.tvSure)!!.setOnClickListener(this)
        // The close icon only dismisses the dialog and never calls orderCallBack.
        view?.findViewById<ImageView>(R.id.ivCose)!!.setOnClickListener { dismiss() }
    }


    override fun onClick(v: View?) {
        if (!doubleTap.isNotDoubleTap()) return
        // Relies on the row layout order: child 0 is the TextView and child 1 the ImageView; with
        // another order the safe casts give null and that part is left unstyled.
        if (v is RelativeLayout) {
            clearAllStatus()
            val tv = v.getChildAt(0) as? TextView
            val iv = v.getChildAt(1) as? ImageView
            tv?.run {
                this.setTextColor(getContextColor(this@HitchOrdersTypeDialog.activity!!, R.color.hitch_color_0b82f1))
                paint.isFakeBoldText = true
            }
            iv?.run {
                this.setImageResource(R.drawable.hitch_ic_smart_sort_selected)
            }
        }
        // The bold checks run in order and the first bold label wins; with none bold, no callback
        // fires but the dialog still dismisses. For example, after tapping the express row only
        // tvExpress is bold, so selectOrderType(2, tvExpress text) is called.
        if (v?.id == R.id.tvSure) {
            orderCallBack?.run {
                val tvAllOrders = view?.findViewById<TextView>(R.id.tvAllOrders)
                val tvHitch = view?.findViewById<TextView>(R.id.tvHitch)
                val tvExpress = view?.findViewById<TextView>(R.id.tvExpress)
                val tvEconomic = view?.findViewById<TextView>(R.id.tvEconomic)
                when {
                    tvAllOrders?.paint?.isFakeBoldText == true -> this.selectOrderType(0, tvAllOrders.text.toString())
                    tvHitch?.paint?.isFakeBoldText == true -> this.selectOrderType(1, tvHitch.text.toString())
                    tvExpress?.paint?.isFakeBoldText == true -> this.selectOrderType(2, tvExpress.text.toString())
                    tvEconomic?.paint?.isFakeBoldText == true -> this.selectOrderType(3, tvEconomic.text.toString())
                }
            }
            dismiss()
        }
    }

    private fun clearAllStatus() {
        // Every icon is reset to unselected and every label to grey and non-bold, so at most one
        // row stays highlighted after a later highlight.
        view?.findViewById<ImageView>(R.id.ivAllOrders)!!.setImageResource(R.drawable.hitch_ic_smart_sort_un_selected)
        view?.findViewById<ImageView>(R.id.ivHitch)!!.setImageResource(R.drawable.hitch_ic_smart_sort_un_selected)
        view?.findViewById<ImageView>(R.id.ivExpress)!!.setImageResource(R.drawable.hitch_ic_smart_sort_un_selected)
        view?.findViewById<ImageView>(R.id.ivEconomic)!!.setImageResource(R.drawable.hitch_ic_smart_sort_un_selected)
        view?.findViewById<TextView>(R.id.tvAllOrders)?.run {
            setTextColor(getContextColor(this@HitchOrdersTypeDialog.activity!!, R.color.hitch_color_ff333333))
            paint.isFakeBoldText = false
        }
        view?.findViewById<TextView>(R.id.tvHitch)?.run {
            setTextColor(getContextColor(this@HitchOrdersTypeDialog.activity!!, R.color.hitch_color_ff333333))
            paint.isFakeBoldText = false
        }
        view?.findViewById<TextView>(R.id.tvExpress)?.run {
            setTextColor(getContextColor(this@HitchOrdersTypeDialog.activity!!, R.color.hitch_color_ff333333))
            paint.isFakeBoldText = false
        }
        view?.findViewById<TextView>(R.id.tvEconomic)?.run {
            setTextColor(getContextColor(this@HitchOrdersTypeDialog.activity!!, R.color.hitch_color_ff333333))
            paint.isFakeBoldText = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //tabs
        preTextView = view.findViewById(R.id.tvAllOrders)
        // Default highlight on the all-orders row, which setLastViewFromType below clears and then
        // applies to the row for lastKeyType.
        preTextView?.run {
            setTextColor(getContextColor(activity!!, R.color.hitch_color_0b82f1))
            paint.isFakeBoldText = true
        }
        preImageView = view.findViewById(R.id.ivAllOrders)
        preImageView?.makeVisible()
        setListener()
        // Must run after setListener and the default highlight, since it calls clearAllStatus and
        // needs the finished view.
        setLastViewFromType(lastKeyType)
        when (multiOrderType) {
            1 -> {
                view?.findViewById<LinearLayout>(R.id.llEconomic)?.makeVisible()
                view?.findViewById<LinearLayout>(R.id.llExpress)?.makeVisible()
                view?.findViewById<TextView>(R.id.tvHitch)?.run {
                    this.text = "预约单"
                }
            }
            3 -> {
                view?.findViewById<LinearLayout>(R.id.llEconomic)?.makeGone()
                view?.findViewById<LinearLayout>(R.id.llExpress)?.makeVisible()
                view?.findViewById<TextView>(R.id.tvHitch)?.run {
                    this.text = "顺风车"
                }
            }
            2 -> {
                view?.findViewById<LinearLayout>(R.id.llEconomic)?.makeVisible()
                view?.findViewById<LinearLayout>(R.id.llExpress)?.makeGone()
                view?.findViewById<TextView>(R.id.tvHitch)?.run {
                    this.text = "预约单"
                }
            }
            else -> {
                view?.findViewById<LinearLayout>(R.id.llEconomic)?.makeVisible()
                view?.findViewById<LinearLayout>(R.id.llExpress)?.makeVisible()
                view?.findViewById<TextView>(R.id.tvHitch)?.run {
                    this.text = "预约单"
                }
            }
        }
    }

    fun getLastKeyType(): Int {
        return lastKeyType
    }

    /**
     * Changes the highlight only if called before onViewCreated, and a call before onCreate is
     * replaced from the arguments when they exist.
     */
    fun setLastKeyType(type: Int) {
        this.lastKeyType = type
    }

    /**
     * Read only in onViewCreated, so it must be set before the view is created to change which
     * rows show.
     */
    fun setMultiOrderType(type: Int) {
        this.multiOrderType = type
    }

    /**
     * Receives the chosen type number (0 to 3) and the label text shown for that row at confirm
     * time.
     */
    interface Callback {
        fun selectOrderType(type: Int, orderTypeText: String)
    }
}
