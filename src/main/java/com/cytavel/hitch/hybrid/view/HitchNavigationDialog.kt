/*
 * Bottom-sheet dialog that lists the map apps able to navigate to one destination and passes the
 * chosen app to the navigation manager. newInstance stores the destination on the instance.
 * onViewCreated wires the close icon, then builds the list from getMapsAvailable and shows either
 * an empty state or a grid. Tapping a grid cell converts the destination into the coordinate
 * system that app expects, fills a HitchMapNavigationEntity, starts navigation and dismisses the
 * dialog. Each app travels as a string code through the list, the adapter and the click handler.
 */
package com.cytavel.hitch.hybrid.view

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.details.model.entity.HitchMapNavigationEntity
import com.cytavel.hitch.business.order.navigation.HitchNavigationManager
import com.cytavel.hitch.hybrid.model.NavigationParam
import com.cytavel.hitch.utils.MapAppNavUtils
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.mapbundle.util.HLCoordinate
import com.cytavel.mapbundle.util.HLCoordinateUtils
import com.cytavel.vehicle.ui.iconfont.IconFontTextView

class HitchNavigationDialog : HitchBaseDialog() {

    /**
     * Destination read by getMapsAvailable and by the click handler; a tap does nothing while it
     * is null.
     */
    private var endAddrInfo: NavigationParam? = null

    companion object {
        const val KEY_END_INFO = "key_end_info"
        fun newInstance(endAddrInfo: NavigationParam): HitchNavigationDialog {
            val fragment = HitchNavigationDialog()
            fragment.endAddrInfo = endAddrInfo
            return fragment
        }
    }

    override fun getTheme(): Int {
        return R.style.HitchBottomSheetDialogTheme
    }

    override fun getContentViewId(): Int {
        return R.layout.hitch_dialog_navigation
    }

    override fun useBottomSheet(): Boolean {
        return true
    }

    private fun getMapsInstalled(): ArrayList<String> {
        val mapList = arrayListOf<String>()
        if (MapAppNavUtils.isAmapInstalled(requireActivity())) {
            mapList.add("2")
        }
        if (MapAppNavUtils.isBaiduMapInstalled(requireActivity())) {
            mapList.add("3")
        }
        if (MapAppNavUtils.isTencentMapInstalled(requireActivity())) {
            mapList.add("4")
        }
        return mapList
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initListener()
        initView()
    }

    private fun initListener() {
        val ivClose: IconFontTextView = requireView().findViewById(R.id.ivClose)
        ivClose.setOnClickListener {
            dismiss()
        }
    }

    private fun initView() {
        // The list decides the layout: when it is empty, the no-maps text and the empty view show
        // and the grid hides; otherwise the grid gets one cell per code, in the order
        // getMapsAvailable added them.
        val mapList = getMapsAvailable(endAddrInfo, activity)
        if (mapList.isEmpty()) {
            val tvContent: TextView = requireView().findViewById(R.id.tvContent)
            tvContent.text = getString(R.string.hitch_no_maps_enable_in_your_phone)
            requireView().findViewById<View>(R.id.rvMaps).makeGone()
            requireView().findViewById<View>(R.id.viewEmpty).makeVisible()
        } else {
            requireView().findViewById<View>(R.id.viewEmpty).makeGone()
            val tvContent: TextView = requireView().findViewById(R.id.tvContent)
            tvContent.text = getString(R.string.hitch_choose_navigation_app_map_content)
            requireView().findViewById<View>(R.id.rvMaps).makeVisible()
            // getMapsAvailable returns at most three codes, so with four columns every cell fits
            // on one row.
            requireView().findViewById<RecyclerView>(R.id.rvMaps).layoutManager = GridLayoutManager(activity, 4)
            val adapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.hitch_item_setnavi, mapList) {

                // Each cell's name and icon are chosen by code; a code other than "2", "3" or "4"
                // matches no branch, and this method sets neither view.
                override fun convert(helper: BaseViewHolder, item: String) {
                    val tvName = helper.getView<TextView>(R.id.tvMap)
                    val ivIcon = helper.getView<ImageView>(R.id.IvMap)
                    when (item) {
                        "2" -> {
                            tvName.setText(R.string.hitch_map_gaode)
                            ivIcon.setImageDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.hitch_ic_map_gaode))
                        }

                        "3" -> {
                            tvName.setText(R.string.hitch_map_baidu)
                            ivIcon.setImageDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.hitch_ic_map_baidu))
                        }
                        "4" -> {
                            tvName.setText(R.string.hitch_map_tencent)
                            ivIcon.setImageDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.hitch_ic_map_tencent))
                        }
                    }
                }
            }
            requireView().findViewById<RecyclerView>(R.id.rvMaps).adapter = adapter
            adapter.setOnItemClickListener { _, _, position ->
                val info = endAddrInfo ?: return@setOnItemClickListener
                val mapName = adapter.getItem(position) ?: return@setOnItemClickListener
                val dstLat = info.lat.toDoubleOrNull() ?: return@setOnItemClickListener
                val dstLon = info.lon.toDoubleOrNull() ?: return@setOnItemClickListener
                var vendorCoordinate = HLCoordinate(dstLat, dstLon)
                // vendor starts as the destination's own coordinate type and changes only when a
                // conversion runs, so it names the system vendorCoordinate is in.
                var vendor: String? = info.coordinateType
                // Convert the destination into the coordinate system the chosen map app expects
                when (mapName) {
                    "2", "4" -> {
                        if (info.coordinateType == "WGS84") {
                            vendorCoordinate = HLCoordinateUtils.wgs84ToGcj02(HLCoordinate(dstLat, dstLon))
                            vendor = "GCJ02"
                        } else if (info.coordinateType == "BD09") {
                            vendorCoordinate = HLCoordinateUtils.bd09ToGcj02(HLCoordinate(dstLat, dstLon))
                            vendor = "GCJ02"
                        }
                    }
                    "3" -> {
                        if (info.coordinateType == "WGS84") {
                            vendorCoordinate = HLCoordinateUtils.wgs84ToBd09(HLCoordinate(dstLat, dstLon))
                            vendor = "BD09"
                        } else if (info.coordinateType == "GCJ02") {
                            vendorCoordinate = HLCoordinateUtils.gcj02ToBd09(HLCoordinate(dstLat, dstLon))
                            vendor = "BD09"
                        }
                    }
                }
                val navigationEntity = HitchMapNavigationEntity()
                // A missing short address becomes an empty string, and the converted coordinates
                // are written as decimal strings.
                navigationEntity.endAddress = info.shortAddress ?: ""
                navigationEntity.endLat = vendorCoordinate.latitude.toString()
                navigationEntity.endLon = vendorCoordinate.longitude.toString()
                HitchNavigationManager.create(requireActivity())
                        .setNavigationEntity(navigationEntity)
                        .navigateWithVendorCoordinate(mapName, false, null, vendor.orEmpty())
                dismiss()
            }
        }
    }

    // Map type codes: "2" Gaode, "3" Baidu, "4" Tencent
    fun getMapsAvailable(endAddrInfo: NavigationParam?, context: Context?): ArrayList<String> {
        val mapList = arrayListOf<String>()
        if (MapAppNavUtils.navigateWithAmap(endAddrInfo, context)) {
            mapList.add("2")
        }
        if (MapAppNavUtils.navigateWithBaiduMap(endAddrInfo, context)) {
            mapList.add("3")
        }
        if (MapAppNavUtils.navigateWithTencentMap(endAddrInfo, context)) {
            mapList.add("4")
        }
        return mapList
    }

}
