/*
 * Vehicle licence details shaped for the front end, built from an OcrVehicleLicenceResponse by a
 * field-by-field copy.
 */
package com.cytavel.express.repo.user.model.res

/**
 * Every field is a nullable var defaulting to null, so an instance made directly stays empty until
 * assigned.
 */
class OcrH5VehicleInfo {
    companion object {
        /**
         * Copies each value unchanged with no null check or formatting, so nulls stay null and the
         * Long dates keep the unit of the source.
         */
        fun convert(response: OcrVehicleLicenceResponse): OcrH5VehicleInfo {
            val ocrH5VehicleInfo= OcrH5VehicleInfo()
            // Owner is the only field renamed beyond the vehicleLicense prefix; the rest keep
            // their source name, e.g. plateNum to vehicleLicensePlateNum.
            ocrH5VehicleInfo.vehicleLicenseName=response.owner
            ocrH5VehicleInfo.vehicleLicensePlateNum=response.plateNum
            ocrH5VehicleInfo.vehicleLicenseVin=response.vin
            ocrH5VehicleInfo.vehicleLicenseRegisterDate=response.registerDate
            ocrH5VehicleInfo.vehicleLicenseIssueDate=response.issueDate
            ocrH5VehicleInfo.vehicleLicenseModel=response.model
            ocrH5VehicleInfo.vehicleLicenseUseCharacter=response.useCharacter
            ocrH5VehicleInfo.vehicleLicenseAddress=response.address
            ocrH5VehicleInfo.vehicleLicenseVehicleType=response.vehicleType
            ocrH5VehicleInfo.vehicleLicenseEngineNum=response.engineNum
            return ocrH5VehicleInfo
        }
    }

    /** 车主*/
    var vehicleLicenseName: String? = null
    /** 车牌号码*/
    var vehicleLicensePlateNum: String? = null
    /** 车架号*/
    var vehicleLicenseVin: String? = null
    /** 注册日期*/
    var vehicleLicenseRegisterDate: Long? = null
    /** 发证日期*/
    var vehicleLicenseIssueDate: Long? = null
    /** 车辆型号*/
    var vehicleLicenseModel:String?=null
    /** 使用性质*/
    var vehicleLicenseUseCharacter:String? = null
    /** 地址*/
    var vehicleLicenseAddress:String? = null
    /** 车辆类型*/
    var vehicleLicenseVehicleType:String? = null
    /** 发动机号*/
    var vehicleLicenseEngineNum:String? = null

}
