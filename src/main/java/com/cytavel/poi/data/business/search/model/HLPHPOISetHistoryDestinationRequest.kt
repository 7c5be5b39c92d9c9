/*
 * Request that records a history destination, with fields from HLPHPOIHistoryModel.
 */
package com.cytavel.poi.data.business.search.model

import com.cytavel.networking.http.core.ActionValue

@ActionValue("hitch.common.setHistoryDestination")
class HLPHPOISetHistoryDestinationRequest : HLPHPOIHistoryModel()
