/*
 * Callback report request carrying impression callback infos, tagged with its action name for the
 * networking layer.
 */
package com.cytavel.ads.dataservice.datafetcher.request

import com.cytavel.ads.base.http.request.BaseRequest
import com.cytavel.ads.base.http.request.info.ImpCallBackInfos
import com.cytavel.networking.http.core.ActionValue

@ActionValue(value = "adx.ssp.callback")
class ReportRequest(var impCallBackInfos: List<ImpCallBackInfos>) : BaseRequest()
