package com.cytavel.vehicle.ui.magicbanner.magiclistener

import com.cytavel.magiccube.v2.click.net.IResponseAdapter

/**
 * Told of a banner cube's requests: the data it updated and each response, with the position of
 * the banner shown.
 */
interface OnBannerCubeHttpListener {
    fun onDataUpdated(datas: HashMap<String, Any?>, position: Int)

    fun onResponse(adapter: IResponseAdapter, position: Int)
}
