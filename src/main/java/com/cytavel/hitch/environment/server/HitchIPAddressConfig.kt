package com.cytavel.hitch.environment.server

/**
 * fat/uat/dev/线上 域名配置
 */
object HitchIPAddressConfig {
    /** dev taxiGatewayUrl */
    const val devTaxiGatewayUrl = "https://newdev-taxigw.company.example"
    /** fat taxiApiUrl */
    const val fatTaxiApiUrl = "https://fat-taxiapi.company.example"
    /** uat taxiApiUrl */
    const val uatTaxiApiUrl = "https://uat-taxiapi.company.example"
    /** uat taxiApiUrl */
    const val uatTaxiApiAltUrl = "https://uat-taxiapi.company.example"
    /** 线上 taxiApiUrl */
    const val onlineTaxiApiUrl = "https://taxiapi.company-cn.example"
    /** dev ubt 日志地址 */
    const val devUbtLoggingUrl = "https://dev-ubt.company.example/yukon_logging"
    /** fat ubt 日志地址 */
    const val fatUbtLoggingUrl = "https://fat-ubt.company.example/yukon_logging"
    /** uat ubt 日志地址 */
    const val uatUbtLoggingUrl = "https://uat-ubt.company.example/yukon_logging"
    /** uat ubt 日志地址 */
    const val uatUbtLoggingAltUrl = "https://uat-ubt.company.example/yukon_logging"
    /** 线上 ubt 日志地址 */
    const val ubtLoggingUrl = "https://ubt.company.example/yukon_logging"

}
