/*
 * Lets the rider pick a passenger count from a horizontal list in a bottom, full-width dialog that
 * also shows a price. Callers set the public fields before the view exists, and onViewCreated
 * copies each non-null one into the layout. Tapping a choosable item updates curPersonNumber,
 * fires curPersonNumberLister and shows a loading label. refreshPrice for that same count then
 * sets the price and hides the label.
 */
package com.cytavel.vehicleplatform.view.dialog.paxtotal

import android.content.DialogInterface
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glideMock.Glide
import com.cytavel.hellobikeatlas.R
import com.cytavel.publicbundle.utils.ScreenUtils
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.vehicle.ui.utils.TypefacesTools
import com.cytavel.vehicleplatform.utils.colorBetweenMarkers
import com.cytavel.vehicleplatform.utils.dpToPx
import com.cytavel.vehicleplatform.utils.formatPercentInt
import com.cytavel.vehicleplatform.view.dialog.VehicleBaseDialog
import com.cytavel.vehicleplatform.view.dialog.paxtotal.model.ChangePersonModel
import com.cytavel.vehicleplatform.view.widget.EcoRvItemDecoration

class ChangePassengerTotalDialog : VehicleBaseDialog() {

    //乘车人数
    var curPersonNumber: Int? = 0

    //主标题
    var mainTitle: String? = null

    //乘车人数更新回调
    var curPersonNumberLister: ((Int) -> Unit)? = null

    //副标题，支持高亮
    var subTitleList: List<String>? = null

    //业务通文案，可为空
    var businessContent: String? = null
    var priceDesc: String? = null

    //价格单位
    var priceUnit: String? = null
    var price: Int? = null
    var positiveButtonText: String? = null
    /**
     * Receives the count selected when the confirm button is tapped, which is the initial value if
     * no tap was accepted.
     */
    var positiveButtonListener: ((dialog: DialogInterface?, curPersonNumber: Int?) -> Unit)? = null
    var closeListener: ((dialog: DialogInterface?) -> Unit)? = null

    // 人数列表
    var personList: List<ChangePersonModel>? = null

    private val mAdapter: ChangePersonsAdapter by lazy {
        ChangePersonsAdapter()
    }

    /**
     * Highlighted position as the dialog tracks it; it is used to ignore repeat taps and to clear
     * the previous highlight.
     */
    private var currentSelectedPersonIndex = 0

    /**
     * Gives the position of the first item whose non-null passengerNum equals curPersonNumber,
     * mapping indexOfFirst's -1 to null; e.g. counts 1,2,3 with curPersonNumber 2 give 1.
     */
    private fun getIndexOf() =
        personList?.indexOfFirst { it.passengerNum == curPersonNumber && it.passengerNum != null }
            ?.let { if (it == -1) null else it }

    private fun initRv() {
        //初始化adapter
        val size = if (personList?.size ?: 1 > 4) 4 else (personList?.size ?: 1)
        // Item width is the screen width minus 9dp gaps between columns and 32dp of margin, split
        // over the item count capped at 4. With six items, a 1080px screen and 27px/96px for those
        // dp values, that is (1080 - 81 - 96)/4 = 225, so longer lists scroll.
        if (personList?.isNotEmpty() == true) {
            val itemWdith: Int =
                (ScreenUtils.getScreenWidth(getActivity()) - dpToPx(9) * (size - 1) - dpToPx(32)) / size
            personList?.forEach {
                it.width = itemWdith
            }
        }

        view?.findViewById<RecyclerView>(R.id.rvPaxNum)?.apply {
            val layoutManager = LinearLayoutManager(getActivity())
            layoutManager.orientation = LinearLayoutManager.HORIZONTAL
            this.layoutManager = layoutManager
            this.adapter = mAdapter
            // The 9dp spacing, skipped after the last item, matches the gaps subtracted from the
            // width above.
            this.addItemDecoration(EcoRvItemDecoration(0, dpToPx(9)).apply {
                setSkipLast(true)
            })
        }

        mAdapter.apply {
            // Selection, binding and the tap handler are set only when curPersonNumber matches an
            // item. setSelectedIndex runs before setNewData so the first bind already highlights
            // that item.
            getIndexOf()?.let {
                currentSelectedPersonIndex = it
                setSelectedIndex(currentSelectedPersonIndex)
                bindToRecyclerView(this@ChangePassengerTotalDialog.view?.findViewById<RecyclerView>(R.id.rvPaxNum))
                setNewData(personList)
                setOnItemClickListener { adapter, view, position ->
                    if (currentSelectedPersonIndex == position)  return@setOnItemClickListener
                    val selectedPerson = personList?.getOrNull(position)
                    if (personList == null || selectedPerson == null)  return@setOnItemClickListener
                    if (!selectedPerson.canChoose) return@setOnItemClickListener
                    view.isSelected = true
                    adapter.getViewByPosition(position, R.id.llPerson)?.isSelected = true

                    // The old highlight is cleared using the index before it is reassigned below;
                    // getViewByPosition relies on the earlier bindToRecyclerView.
                    adapter.getViewByPosition(this@ChangePassengerTotalDialog.currentSelectedPersonIndex, R.id.llPerson)?.isSelected = false

                    currentSelectedPersonIndex = position
                    // An item without passengerNum still moves the highlight but leaves the count
                    // and listener untouched.
                    personList?.getOrNull(currentSelectedPersonIndex)?.passengerNum?.let { person ->
                        curPersonNumber = person
                        curPersonNumberLister?.invoke(person)
                        this@ChangePassengerTotalDialog.view?.findViewById<TextView>(R.id.tvLoading)?.show()
                    }

                }
            }
        }
        //赋值
        personList?.let {
            // A null or empty list leaves the adapter data unchanged.
            if (it.isNotEmpty()) it else null
        }?.let { mAdapter.setNewData(it) }

    }


    override fun getContentViewId(): Int = R.layout.change_pax_total_dialog_layout

    override fun onResume() {
        super.onResume()
        setDialogWidth(1f)
        setDialogBottom()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRv()
        mainTitle?.let {
            getView()?.findViewById<TextView>(R.id.tvTitle)?.text = it
        }

        // Each subtitle goes through colorBetweenMarkers with '<' and '>' as markers; the lines
        // are joined with <br> and rendered as HTML.
        subTitleList?.map {
            it.colorBetweenMarkers(
                "#00a393",
                '<',
                '>'
            )
        }
            ?.joinToString("<br>")?.let {
                getView()?.findViewById<TextView>(R.id.tvSubtitleDesc)?.text =
                    (Html.fromHtml(it))
            }

        businessContent?.let {
            getView()?.findViewById<TextView>(R.id.tvContent)?.text = it
        }

        priceUnit?.let {
            getView()?.findViewById<TextView>(R.id.tvPriceUnit)?.text = it
        }

        priceDesc?.let {
            getView()?.findViewById<TextView>(R.id.tvPriceDesc)?.text = it
        }

        price?.let {
            getView()?.findViewById<TextView>(R.id.tvPrice)?.text = it.formatPercentInt()
            getView()?.findViewById<TextView>(R.id.tvPrice)?.typeface =
                TypefacesTools.getTypeface(getActivity())
        }

        getView()?.findViewById<ImageView>(R.id.ivClose)?.setOnClickListener {
            closeListener?.invoke(this)
        }

        positiveButtonText?.let {
            getView()?.findViewById<TextView>(R.id.tvButton)?.text = it
        }

        getView()?.findViewById<TextView>(R.id.tvButton)?.setOnClickListener {
            // curPersonNumber is read at click time, so it reflects the latest accepted tap.
            positiveButtonListener?.invoke(this, curPersonNumber)
        }

        Glide.with(requireActivity())
            .load("https://resource.example/carpool_dialog_icon.png")
            .into(view.findViewById<ImageView>(R.id.ivIcon))

    }

    /**
     * 刷新业务通文案
     */
    fun refreshBusinessContent(content: String) {
        // The text is stored as well as shown, so a call made before the view exists is applied
        // later by onViewCreated.
        this.businessContent = content
        view?.findViewById<TextView>(R.id.tvContent)?.text = content
    }

    /**
     * 刷新价格
     * modifyNum 刷新价格对应的人数
     */
    fun refreshPrice(newPrice: Int, modifyNum: Int) {
        // The price applies only when modifyNum equals the current count. For example, after taps
        // on 2 then 3, a late refreshPrice(x, 2) is dropped and the loading label stays until
        // refreshPrice(y, 3). Nothing happens while curPersonNumber is null.
        curPersonNumber?.let {
            if (modifyNum == it) {
                this.price = newPrice
                view?.findViewById<TextView>(R.id.tvPrice)?.text =
                    newPrice.formatPercentInt()
                view?.findViewById<TextView>(R.id.tvLoading)?.hide()
            }
        }
    }


}
