/*
 * Callback contract receiving a converted location fix, provider status updates, or a failure code
 * with message.
 */
package com.cytavel.map.location.tencent.impl.inter

import com.cytavel.map.location.tencent.model.HLLocationFeature

interface HLTencentLocationListener {
    fun onLocationSuccess(location: HLLocationFeature?)
    fun onStatusUpdate(name: String?, status: Int, desc: String?)
    fun onLocationFailed(errorCode:Int,msg: String?)
}
