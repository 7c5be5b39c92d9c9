/*
 * Binds each CityInfo row by writing its cityName into the cityName view; a null item is skipped
 * and leaves the recycled row's text unchanged.
 */
package com.cytavel.hitch.business.searchaddress.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.model.entity.CityInfo

class SearchCityAdapter(layoutId: Int) : BaseQuickAdapter<CityInfo, BaseViewHolder>(layoutId) {

    override fun convert(helper: BaseViewHolder?, item: CityInfo?) {
        if (item != null) {
            helper?.setText(R.id.cityName, item.cityName)
        }
    }


}
