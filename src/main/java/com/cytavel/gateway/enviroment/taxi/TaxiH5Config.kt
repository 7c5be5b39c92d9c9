package com.cytavel.gateway.enviroment.taxi

/**
 * Taxi h5 page and api addresses per environment; other environments than production put their
 * name before the production host.
 */
object TaxiH5Config {
    private const val H5_HOST = "m.mobility.example/taxi-h5/"
    private const val API_HOST = "taxiapi.mobility.example/api"

    fun getDevH5BaseUrl() = "https://dev-$H5_HOST"
    fun getFatH5BaseUrl() = "https://fat-$H5_HOST"
    fun getUatH5BaseUrl() = "https://uat-$H5_HOST"
    fun getPreH5BaseUrl() = "https://pre-$H5_HOST"
    fun getProH5BaseUrl() = "https://$H5_HOST"

    fun getDevH5ApiUrl() = "https://dev-$API_HOST"
    fun getFatH5ApiUrl() = "https://fat-$API_HOST"
    fun getUatH5ApiUrl() = "https://uat-$API_HOST"
    fun getPreH5ApiUrl() = "https://pre-$API_HOST"
    fun getProH5ApiUrl() = "https://$API_HOST"

    fun getDefaultApiUrl() = getProH5ApiUrl()
}
