/*
 * Shows a sort label and an address label that open the smart-sort and address dialogs. The user's
 * picks are passed on to a HeaderViewSortCallBack. Call initSortHeaderView first to attach the
 * listeners; notifyTabType and notifyAddressList supply the tab type and list the dialogs open
 * with. Dialog results come back through selectSortType and selectAddress, which update the labels
 * and saved state before passing the choice on. No colours or arrows change.
 */
package com.cytavel.hitch.business.home.view.platformDriver

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.home.view.HitchAddressSortDialog
import com.cytavel.hitch.business.home.view.HitchSmartSoreDialog
import com.cytavel.hitch.business.main.common.model.entity.HitchDiscoveryItem
import com.cytavel.hitchplatform.utils.getStringRes
import kotlinx.android.synthetic.main.hitch_driver_match_sort_header_view.view.*

class DriverMatchSortHeaderView : LinearLayout, HitchAddressSortDialog.SelectAddressSortCallBack,
    HitchSmartSoreDialog.SmartSortCallback {

    private var lastAddressPosition: Int = 0

    private var type: String = "2"

    private var lastSelectSortType: Int = 1

    private var headerViewSortCallBack: HeaderViewSortCallBack? = null

    private var mAddressList: ArrayList<HitchDiscoveryItem>? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.hitch_driver_match_sort_header_view, this)

    }

    fun initSortHeaderView(sSortCallBack: HeaderViewSortCallBack? = null, lastortType: Int = 1, addressList: ArrayList<HitchDiscoveryItem> = arrayListOf()) {
        headerViewSortCallBack = sSortCallBack
        lastSelectSortType = lastortType
        tvSort.setOnClickListener {
            val dialog = HitchSmartSoreDialog.newInstance(lastSelectSortType, type)
            dialog.sortCallback = this
            // The context must be an AppCompatActivity, or this cast throws on tap.
            dialog.show((context as AppCompatActivity).supportFragmentManager)
        }
        notifyAddressList(addressList, true)
        tvAddress.setOnClickListener {
            // Inside apply, this refers to the list, so the callback needs the labelled this.
            // Nothing opens if the list is missing or empty.
            mAddressList?.apply {
                if (this.size > 0) {
                    val dialog = HitchAddressSortDialog.newInstance(this, lastAddressPosition)
                    dialog.sortCallback = this@DriverMatchSortHeaderView
                    dialog.show((context as AppCompatActivity).supportFragmentManager)
                }
            }
        }
    }

    // An empty list hides the label but keeps the old list. A non-empty list makes the label take
    // the header's visibility and, after init, resets the position to 0.
    fun notifyAddressList(addressList: ArrayList<HitchDiscoveryItem>, isInit: Boolean = false) {
        if (addressList.size > 0) {
            tvAddress.visibility = visibility
            mAddressList = addressList
            if (!isInit) {
                lastAddressPosition = 0
            }
        } else {
            tvAddress.visibility = View.GONE
        }
    }

    fun notifyTabType(tabType: String) {
        type = tabType
    }

    // The position is saved so the dialog reopens on this item next time.
    override fun selectAddress(item: HitchDiscoveryItem, position: Int) {
        tvAddress.text = item.text
        lastAddressPosition = position
        headerViewSortCallBack?.onSelectAddress(item)
    }

    // The Int parameter type hides the tab-type field. The label always updates, but the sort type
    // is saved only when a callback is set.
    override fun selectSortType(type: Int, sortText: String) {
        tvSort.text = sortText
        if(headerViewSortCallBack != null){
            lastSelectSortType = type
            headerViewSortCallBack?.onSelectSortType(type, sortText)
        }
    }

    // If sort type 4 is saved when the tab becomes "1", the sort type goes back to 1 and the label
    // shows the default text. The callback is not called.
    fun shouldReset(tabType: String) {
        if (tabType == "1" && lastSelectSortType == 4) {
            lastSelectSortType = 1
            tvSort.text = getStringRes(R.string.hitch_match_sort_default)
        }
    }

    interface HeaderViewSortCallBack {
        fun onSelectSortType(type: Int, sortText: String)
        fun onSelectAddress(item: HitchDiscoveryItem)
    }

}
