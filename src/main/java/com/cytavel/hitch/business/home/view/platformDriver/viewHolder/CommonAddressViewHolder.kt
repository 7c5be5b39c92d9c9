/*
 * Binds the row that lets a driver add a common route. Its button opens the route editor, logs a
 * click tagged with the list type, and reports the row position to an optional callback.
 * setTabType supplies the route and list type that the click reads.
 */
package com.cytavel.hitch.business.home.view.platformDriver.viewHolder

import android.view.View

import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.model.model.entity.HitchRoute
import com.cytavel.hitch.business.route.edit.HitchRouteEditActivity
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt

import android.widget.Button

class CommonAddressViewHolder(view: View) : BaseViewHolder(view){
    private var mHitchRoute : HitchRoute? = null
    /**
     * This value is sent as list_type until setTabType replaces it.
     */
    private var mTabType = "2"
    var callBack : CallBack? = null
    override fun onBindViewHolder(entity: HitchMatchDriverEntity?, position: Int) {
        itemView.findViewById<Button>(R.id.btAddCommonAddress)?.setOnClickListener {
            // mHitchRoute is read when the button is tapped, not when the row is bound, so a later
            // setTabType call still takes effect.
            HitchRouteEditActivity.start(itemView.context, false, mHitchRoute, 5)
            val ubtLogValues = HitchClickUbtLogValues.CLICK_DRIV_PLATFORM_DRIVER_MODE_HOMEPAGE_SEEK_LIST_ADD_ROUTE_RESOURCE
            HitchUbt.trackClick(ubtLogValues, "list_type" to mTabType)
            callBack?.onClick(position)
        }
    }

    /**
     * Sets the list type and route together, and both are read on the next click.
     */
    fun setTabType(tabType : String, address : HitchRoute){
        mTabType = tabType
        mHitchRoute = address
    }

    interface CallBack{
        fun onClick(position: Int)
    }
}
