/*
 * Shows an operational advert as a cell in the wallet home list. createView builds an empty
 * FrameLayout, and bindView hands it to loadAdvert, which requests the WALLET_BUY_CARD_VIEW
 * advert. When the load succeeds and returns a view, that view goes into the container and the
 * "advert_cell" is marked visible through the host service. A failed load, or a success without a
 * view, hides the cell instead.
 */
package com.cytavel.userbundle.business.wallet.home.cell

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.fragment.app.Fragment

import com.cytavel.advertbundle.AdvertAgent
import com.cytavel.advertbundle.operationpos.LoadCallBack
import com.cytavel.advertbundle.operationpos.OperationalPosTypeEnum
import com.cytavel.advertbundle.operationpos.basepos.OperationPos
import com.cytavel.platform.butcherknife.cell.LightCell
import com.cytavel.platform.butcherknife.framework.DriverInterface
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.user.service.services.wallet.WalletHostServiceBridge

class CardModuleAdvertCell(fragment: Fragment, driverInterface: DriverInterface) :
    LightCell(fragment, driverInterface) {
    /**
     * Casts the driver's host service to WalletHostServiceBridge. A host of any other type throws
     * ClassCastException here, inside the load callback.
     */
    private fun setAdvertCellVisible(isVisible: Boolean) {
        (getDriver().getHostService() as WalletHostServiceBridge).setCellVisible("advert_cell", isVisible)
    }

    public override fun createView(parent: ViewGroup?): View? {
        return createContainer(parent)
    }

    override fun bindView(view: View, data: ViewGroup?) {
        loadAdvert(view as FrameLayout, data)
    }

    /**
     * The data argument is not read. getContext()!! throws if the cell has no context when the
     * call is made.
     */
    fun loadAdvert(container: FrameLayout, data: ViewGroup?) {
        val context: Context = getContext()!!
        AdvertAgent.showOperationalPosNoBundle(
            context, OperationalPosTypeEnum.WALLET_BUY_CARD_VIEW, object :
                LoadCallBack {
                override fun onLoadFail(error: Int, message: String?) {
                    setAdvertCellVisible(false)
                }

                override fun onLoadSuccess(operationPos: OperationPos) {
                    // A null advert view is treated like a failure: the let block is skipped and
                    // the run branch hides the cell.
                    operationPos.getAdvertView()?.let {
                        container.addView(it)
                        setAdvertCellVisible(true)
                    } ?: kotlin.run {
                        setAdvertCellVisible(false)
                    }
                }
            }
        )
        getDriver().getHostService()
    }

    fun createContainer(parent: ViewGroup?): FrameLayout? {
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the container spans the full width and
        // takes its height from the advert. The margins are 15dp left and right and 5dp below,
        // converted to pixels.
        val layoutParams = LinearLayout.LayoutParams(-1, -2)
        layoutParams.setMargins(
            DeviceUtil.dip2px(getContext(), 15f),
            0,
            DeviceUtil.dip2px(getContext(), 15f),
            DeviceUtil.dip2px(getContext(), 5f)
        )
        // Uses the fragment's context, which must be non-null.
        val frameLayout = FrameLayout(fragment.getContext()!!)
        frameLayout.layoutParams = layoutParams
        return frameLayout
    }
}
