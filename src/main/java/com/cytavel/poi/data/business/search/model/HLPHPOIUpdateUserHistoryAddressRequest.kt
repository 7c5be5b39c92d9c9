/*
 * Request updating a user's history address, sharing HLPHPOIHistoryModel fields.
 */
package com.cytavel.poi.data.business.search.model

import com.cytavel.networking.http.core.ActionValue

@ActionValue("hitch.common.updateUserHistory")
class HLPHPOIUpdateUserHistoryAddressRequest : HLPHPOIHistoryModel()
