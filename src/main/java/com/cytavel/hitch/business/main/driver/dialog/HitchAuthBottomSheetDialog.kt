/*
 * Shows a bottom-sheet dialog about car authentication in one of three modes, which only
 * newInstance can set. Callers fill the public text, flag, list and callback properties before the
 * view exists, because onViewCreated reads them once through bindViews. bindViews picks the info
 * or warning container and the TextView that gets infoText, labels and wires the buttons, and
 * fills a RecyclerView from carList when it is not null. In MODE_NORMAL, tapping a row moves the
 * select flag to that car and enables the positive button, whose callback receives selectedCar.
 */
package com.cytavel.hitch.business.main.driver.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.driver.model.entity.AuthingCarInfo
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.widget.rv.HitchRvItemDecoration
import com.cytavel.vehicleplatform.view.dialog.VehicleBaseDialog

class HitchAuthBottomSheetDialog : VehicleBaseDialog() {

    /**
     * Starts equal to MODE_NORMAL; any value outside 1 to 3 takes the else branch in bindViews, so
     * neither container changes visibility and infoText is written nowhere.
     */
    private var mode: Int = 1

    /**
     * Read only when the view is created; null hides the RecyclerView, and row taps change the
     * select flags on these same objects.
     */
    var carList: List<AuthingCarInfo>? = null

    /**
     * Stays null until a row is tapped, so the positive callback gets null if the user never picks
     * a car, even when an item's select flag is already true.
     */
    private var selectedCar: AuthingCarInfo? = null

    var onPositiveClick: ((DialogInterface, AuthingCarInfo?) -> Unit)? = null
    var onNegativeClick: ((DialogInterface) -> Unit)? = null
    var onCloseClick: ((DialogInterface) -> Unit)? = null
    var onSingleButtonClick: ((DialogInterface) -> Unit)? = null
    var positiveText: String = ""
    var negativeText: String = ""
    var singleButtonText: String = ""
    var infoText: String = ""
    /**
     * Only the initial state of the positive button; a row tap in MODE_NORMAL always sets it true.
     */
    var positiveEnabled: Boolean = true

    private fun bindViews(view: View) {
        // Yields the TextView that receives infoText: tvInfo for normal and list modes, tvWarnInfo
        // for failed mode.
        val info = when (mode) {
            MODE_NORMAL -> {
                makeGone(view.findViewById<LinearLayout>(R.id.llWarnContainer))
                makeVisible(view.findViewById<RelativeLayout>(R.id.rlInfoContainer))
                view.findViewById<TextView>(R.id.tvInfo)
            }

            MODE_FAILED -> {
                makeVisible(view.findViewById<LinearLayout>(R.id.llWarnContainer))
                makeGone(view.findViewById<RelativeLayout>(R.id.rlInfoContainer))
                view.findViewById<TextView>(R.id.tvWarnInfo)
            }

            // The RecyclerView hidden here is shown again below whenever carList is not null, so
            // in this mode the list shows only when carList is null-free.
            MODE_LIST -> {
                makeGone(view.findViewById<LinearLayout>(R.id.llWarnContainer))
                makeGone(view.findViewById<RecyclerView>(R.id.recyclerView))
                makeGone(view.findViewById<LinearLayout>(R.id.llClick))
                makeVisible(view.findViewById<TextView>(R.id.btSingleButton))
                makeVisible(view.findViewById<RelativeLayout>(R.id.rlInfoContainer))
                view.findViewById<TextView>(R.id.tvInfo)
            }

            else -> null
        }
        info?.text = infoText


        view.findViewById<TextView>(R.id.btNegativeShort).text = negativeText
        view.findViewById<TextView>(R.id.btPositiveShort).text = positiveText
        view.findViewById<TextView>(R.id.btSingleButton).text = singleButtonText

        view.findViewById<TextView>(R.id.btPositiveShort).apply {
            isEnabled = positiveEnabled
            setOnClickListener(::onPositiveClicked)
        }
        view.findViewById<TextView>(R.id.btNegativeShort).setOnClickListener(::onNegativeClicked)
        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener(::onCloseClicked)
        view.findViewById<TextView>(R.id.btSingleButton).setOnClickListener(::onSingleButtonClicked)
        // Inside run, this is the non-null carList handed to the adapter; the elvis branch runs
        // only when carList is null, because also always returns the RecyclerView.
        carList?.run {
            view.findViewById<RecyclerView>(R.id.recyclerView).also {
                makeVisible(it)
                val adapter = object :
                    BaseQuickAdapter<AuthingCarInfo, BaseViewHolder>(R.layout.hitch_dialog_item_auth_car) {
                    override fun convert(helper: BaseViewHolder, item: AuthingCarInfo?) {
                        val code: ImageView = helper.getView(R.id.iv_select_status)
                        val frame: FrameLayout = helper.getView(R.id.frameLayout)
                        // MODE_LIST matches neither branch, so rows keep the layout's default
                        // background and status icon visibility.
                        when (mode) {
                            MODE_NORMAL -> {
                                helper.setImageResource(
                                    R.id.iv_text_color_bg,
                                    R.drawable.hitch_icon_auth_car_des_success
                                )
                                helper.setVisible(R.id.iv_select_status, true)
                                helper.setVisible(R.id.iv_auth_status, false)
                            }
                            MODE_FAILED -> {
                                helper.setImageResource(
                                    R.id.iv_text_color_bg,
                                    R.drawable.hitch_icon_auth_car_des_failed
                                )
                                helper.setVisible(R.id.iv_select_status, false)
                                helper.setVisible(R.id.iv_auth_status, true)
                            }
                        }

                        // A null item shows unselected with empty code and brand text.
                        frame.isSelected = item?.select ?: false
                        code.isSelected = item?.select ?: false

                        helper.setText(R.id.tv_car_code, item?.carCode ?: "")
                        helper.setText(
                            R.id.tv_car_brand,
                            item?.carBrand ?: ""
                        )
                    }

                }.apply {
                    // only selectable cars can be picked
                    if (mode == MODE_NORMAL) {
                        setOnItemClickListener { clickedAdapter, _, position ->
                            val list = carList
                            // Guards against a position outside the current carList, such as one
                            // from a list that has since changed.
                            if (list != null && position < list.size) {
                                selectedCar?.select = false
                                // With rows 0 and 2, tapping 0 then 2 clears row 0's flag, sets
                                // row 2's, and notifyDataSetChanged redraws both rows.
                                selectedCar = list[position]
                                selectedCar?.select = true
                                clickedAdapter.notifyDataSetChanged()
                                positiveEnabled = true
                                // The button is updated directly because bindViews has already run
                                // and does not run again.
                                view.findViewById<TextView>(R.id.btPositiveShort).isEnabled =
                                    positiveEnabled
                            }
                        }
                    }


                }
                it.addItemDecoration(HitchRvItemDecoration(0, dpToPxInt(12)))
                it.adapter = adapter
                adapter.setNewData(this)
            }

        } ?: run {
            view.findViewById<RecyclerView>(R.id.recyclerView).also {
                makeGone(it)
            }

        }
    }

    /**
     * Unlike close, the positive, negative and single-button clicks leave the dialog open; their
     * callbacks receive the dialog so they can dismiss it.
     */
    private fun onPositiveClicked(view: View) {
        onPositiveClick?.invoke(this, selectedCar)
    }

    private fun onNegativeClicked(view: View) {
        onNegativeClick?.invoke(this)
    }

    private fun onCloseClicked(view: View) {
        onCloseClick?.invoke(this)
        // Dismisses even when onCloseClick is null.
        dismiss()

    }

    private fun onSingleButtonClicked(view: View) {
        onSingleButtonClick?.invoke(this)
    }

    override fun getContentViewId(): Int {
        return R.layout.hitch_dialog_auth_car
    }

    override fun getTheme(): Int {
        return R.style.hitch_carInfo_dialog_style
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binding happens once per view creation, so later property changes do not reach the
        // views.
        bindViews(view)
    }

    override fun useBottomSheet(): Boolean = true

    companion object {

        const val MODE_NORMAL = 1

        const val MODE_FAILED = 2

        const val MODE_LIST = 3

        fun newInstance(mode: Int): HitchAuthBottomSheetDialog {
            return HitchAuthBottomSheetDialog().apply { this.mode = mode }
        }
    }
}
