/*
 * Vehicle details shaped for the front end, filled from a decrypted OcrCarResponse.
 */
package com.cytavel.express.repo.user.model.res

/**
 * 前端所用 车辆信息
 */
class OcrH5CarInfo {
    companion object {
        /**
         * Copies four fields unchanged, then joins brand and serial for the model name.
         */
        fun convert(response: OcrCarResponse): OcrH5CarInfo {
            val ocrH5CarInfo = OcrH5CarInfo()
            ocrH5CarInfo.vehiclePlateNum = response.num
            ocrH5CarInfo.vehicleSerial = response.serial
            ocrH5CarInfo.vehicleBrand = response.brand
            ocrH5CarInfo.vehicleColor = response.color
            // Nulls print as "null" here: brand "X" with serial null gives "X null".
            ocrH5CarInfo.vehicleModelName = "${response.brand} ${response.serial}"
            return ocrH5CarInfo
        }
    }
    //车辆型号
    var vehicleModelName: String? = null
    //车辆车牌
    var vehiclePlateNum: String? = null
    //车系
    var vehicleSerial: String? = null
    //车辆品牌
    var vehicleBrand: String? = null
    //车辆颜色
    var vehicleColor: String? = null
}
