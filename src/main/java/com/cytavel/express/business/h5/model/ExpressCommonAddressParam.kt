/*
 * Pairs an action string with an optional address entry; paramToAddress flattens the entry into an
 * Address with a nested DeliverAddress.
 */
package com.cytavel.express.business.h5.model

import com.cytavel.express.business.home.sheet.model.Address
import com.cytavel.express.business.home.sheet.model.DeliverAddress
import java.io.Serializable

data class ExpressCommonAddressParam(
    var action: String = "",
    var data: CommonAddressInfo? = null
) : Serializable{
    companion object {
        /**
         * Ignores action. With null data every field comes out null, empty strings in data pass
         * through as empty rather than null, and point coordinates are copied as strings.
         */
        fun paramToAddress(param: ExpressCommonAddressParam): Address =
            Address(
                name = param.data?.name,
                phone = param.data?.tele,
                deliverAddress = DeliverAddress(
                    lon = param.data?.point?.lng,
                    lat = param.data?.point?.lat,
                    longAddr = param.data?.address,
                    shortAddr = param.data?.addressName,
                    cityCode = param.data?.currentCity?.cityCode,
                    adCode = param.data?.adCode,
                    cityName = param.data?.currentCity?.cityName
                )

            )
    }
}
