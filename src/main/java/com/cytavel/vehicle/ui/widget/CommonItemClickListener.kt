package com.cytavel.vehicle.ui.widget

/**
 * Click on one entry of a [HMUICommonAddressListView]; the entry's model is handed back whole.
 */
interface CommonItemClickListener {
    fun onClickItem(dataModel: HMUICommonAddressDataModel?)
}
