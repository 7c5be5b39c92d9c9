/*
 * A horizontal strip of common-address entries (home, company, starred) backed by
 * PoiCommonAddrPresenter. The host calls onRefreshData, which replaces the tracking map and asks
 * the presenter to load. The presenter pushes the list back through onDataRefresh into the
 * adapter. A tap requires login, logs a tracking event, then passes a set entry to the host
 * Callback or an unset one to the presenter. The host must call destroy to release the presenter.
 */
package com.cytavel.middle.poi_bundle.searchaddress.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.advertbundle.Advert
import com.cytavel.hellobikeatlas.R
import com.cytavel.middle.poi_bundle.searchaddress.model.CommonAddressType
import com.cytavel.middle.poi_bundle.searchaddress.model.PoiCommonAddressInfo
import com.cytavel.middle.poi_bundle.searchaddress.presenter.PoiCommonAddrPresenter
import com.cytavel.middle.poi_bundle.searchaddress.presenter.PoiCommonAddrPresenterImpl
import com.cytavel.middle.poi_bundle.searchaddress.util.CommonAddressImageProvider
import com.cytavel.middle.poi_bundle.ubt.PoiMiddleExposeUbtValues
import com.cytavel.middle.poi_bundle.ubt.PoiMiddleUbt
import com.cytavel.middle.poi_bundle.ubt.PoiPageClickUbtLogValues
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.business.login.LoginActivity
import kotlinx.android.synthetic.main.poi_view_common_address.view.*

class PoiCommonAddressView : FrameLayout, PoiCommonAddrPresenter.View {

    // Created on first use with this view as its View, so results come back through onDataRefresh
    // and showError.
    private val mPresenter: PoiCommonAddrPresenter by lazy { PoiCommonAddrPresenterImpl(context, this) }
    private var mAdapter: BaseQuickAdapter<PoiCommonAddressInfo, BaseViewHolder>? = null
    private var mCallback: Callback? = null
    // Shared by exposure and click tracking; onRefreshData replaces its contents.
    private val ubtParams = hashMapOf<String, String>()

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)
    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.poi_view_common_address, this)
        rvCommonAddress?.layoutManager = LinearLayoutManager(context).apply {
            orientation = RecyclerView.HORIZONTAL
        }
        rvCommonAddress?.addItemDecoration(CommonAddressItemDecoration(context))
        // The adapter starts with no data until onDataRefresh supplies a list.
        mAdapter = object : BaseQuickAdapter<PoiCommonAddressInfo, BaseViewHolder>(R.layout.poi_main_common_address, null) {
            override fun convert(helper: BaseViewHolder?, item: PoiCommonAddressInfo) {
                helper ?: return
                helper.setImageResource(R.id.iv_common_icon, CommonAddressImageProvider.getIconRes(item.type, item.set))
                helper.setText(R.id.tvCommonAddress, item.shortAddr ?: "")
                // Set entries use the darker text colour and unset ones the gray colour, matching
                // the icon choice.
                val textColor = ContextCompat.getColor(
                    context,
                    if (item.set) R.color.poi_color_FF242729 else R.color.poi_color_FF879099
                )
                helper.setTextColor(R.id.tvCommonAddress, textColor)
            }

        }
        // Logged-out users are sent to login, and the tap does no tracking and no callback.
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            if (!Advert.hasLogin2()) {
                LoginActivity.startLogin(context)
                return@setOnItemClickListener
            }
            val data = mAdapter?.getItem(position) ?: return@setOnItemClickListener
            val ubtType = when (data.type) {
                CommonAddressType.Home -> {
                    "1"
                }
                CommonAddressType.Company -> {
                    "2"
                }
                CommonAddressType.Star -> {
                    "3"
                }
            }
            // Name, id and coordinates are blank for unset entries, and the sequence is 1-based,
            // so position 0 logs "1".
            PoiMiddleUbt.trackClick(
                PoiPageClickUbtLogValues.CLICK_SELECT_ADDRESS, ubtParams,
                hashMapOf(),
                "select_source" to ubtType,
                "select_sequence" to (position + 1).toString(),
                "POI_name" to (if (data.set) (data.shortAddr ?: "") else ""),
                "POI_id" to (if (data.set) (data.id ?: "") else ""),
                "POI_lon" to (if (data.set) (data.lon ?: "") else ""),
                "POI_lat" to (if (data.set) (data.lat ?: "") else "")
            )
            // Only set entries go to the host. Unset ones go to the presenter, and with no
            // callback registered a set entry does nothing.
            if (data.set) {
                mCallback?.onCallback(data, position)
            } else {
                mPresenter.onNext(data)
            }
        }
        rvCommonAddress?.adapter = mAdapter
    }

    fun destroy() {
        mPresenter.release()
    }

    interface Callback {
        fun onCallback(info: PoiCommonAddressInfo, index: Int)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The exposure event is logged on every attach, with whatever tracking map is held at that
        // moment.
        PoiMiddleUbt.trackExpose(PoiMiddleExposeUbtValues.PAGE_PAX_COMMON_ADDRESS, ubtParams, hashMapOf())
    }

    override fun onDataRefresh(list: List<PoiCommonAddressInfo>) {
        mAdapter?.setNewData(list)
    }

    // The tracking map is replaced, not merged, before loading for the given sceneType.
    fun onRefreshData(ubtParams: Map<String, String>, sceneType: Int) {
        this.ubtParams.clear()
        this.ubtParams.putAll(ubtParams)
        mPresenter.loadData(sceneType)
    }

    fun setCallBack(callback: Callback) {
        mCallback = callback
    }

    override fun showError(msg: String?) {
        // Null or empty messages are ignored; any exception from showing the toast is only
        // printed.
        if (TextUtils.isEmpty(msg)) {
            return
        }
        try {
            HMUIToast.toast(context, msg!!)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
