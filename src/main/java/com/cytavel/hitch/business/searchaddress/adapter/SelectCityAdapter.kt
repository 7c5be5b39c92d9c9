/*
 * Extends CityListAdapter, passing context, row layout, items and header count (default zero)
 * through, and overrides only bindCityName. The cityName TextView nested in infoRowContainer
 * receives getDisplayInfo(); a null item sets null text.
 */
package com.cytavel.hitch.business.searchaddress.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.searchaddress.citywidget.CityItemInterface
import com.cytavel.hitch.business.searchaddress.citywidget.CityListAdapter

class SelectCityAdapter(context: Context, resId: Int, data: List<CityItemInterface>, headCount: Int = 0)
    : CityListAdapter(context, resId, data, headCount) {

    override fun bindCityName(parentView: View, cii: CityItemInterface?) {
        (parentView.findViewById<View>(R.id.infoRowContainer).findViewById<View>(R.id.cityName) as TextView).text =
            cii?.getDisplayInfo()
    }
}
