/*
 * Pluggable suspending source that answers a place search with a HiResponse-wrapped result.
 */
package com.cytavel.servicepoi.model

import com.cytavel.networking.http.core.HiResponse

interface IHLPHPOIDataSource {

    suspend fun getPoiResult(searchParams: HLPHPOISearchParams): HiResponse<HLPHPOISearchResult>
}
