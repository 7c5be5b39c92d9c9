/*
 * Picks H5 page and API URLs for the taxi module from a flavor tag held in the companion object.
 * Constructing an instance stores its flavor there. The static getters then compare that tag
 * against dev, fat, uat and pre, and fall back to the production config otherwise.
 */
package com.cytavel.gateway.enviroment.taxi

import com.cytavel.gateway.basic.environment.AbstractBaseH5Environment

/**
 * 网关h5地址环境切换
 */
class TaxiH5Environment(flavor: String) : AbstractBaseH5Environment("com.cytavel.taxi", flavor) {
    /**
     * Writes the shared companion field, so the most recently constructed instance decides the tag
     * for every static getter.
     */
    init {
        setEnvTag(flavor)
    }

    companion object {
        /**
         * Empty until an instance or setEnvTag sets it, so early calls fall through to the
         * production URLs.
         */
        private var envTag: String = ""

        /**
         * 获取h5Url
         */
        fun getH5BaseUrl(): String {
            // Exact, case-sensitive compare: "FAT" or "" both reach the final else branch and
            // return the production URL.
            return if (getEnvTag() == "dev") {//当前为测试包 就解析测试域名
                TaxiH5Config.getDevH5BaseUrl()
            } else if (getEnvTag() == "fat") {
                TaxiH5Config.getFatH5BaseUrl()
            } else if (getEnvTag() == "uat") {
                TaxiH5Config.getUatH5BaseUrl()
            } else if (getEnvTag() == "pre") {
                TaxiH5Config.getPreH5BaseUrl()
            } else {
                TaxiH5Config.getProH5BaseUrl()
            }
        }

        /**
         * 获取apiUrl
         */
        fun getH5ApiUrl(): String {
            return if (getEnvTag() == "dev") {//当前为测试包 就解析测试域名
                TaxiH5Config.getDevH5ApiUrl()
            } else if (getEnvTag() == "fat") {
                TaxiH5Config.getFatH5ApiUrl()
            } else if (getEnvTag() == "uat") {
                TaxiH5Config.getUatH5ApiUrl()
            } else if (getEnvTag() == "pre") {
                TaxiH5Config.getPreH5ApiUrl()
            } else {
                TaxiH5Config.getProH5ApiUrl()
            }
        }

        /**
         * 获取默认apiUrl
         */
        fun getDefaultUrl(): String {
            return TaxiH5Config.getDefaultApiUrl()
        }

        /**
         * get env flavor
         */
        fun getEnvTag(): String {
            return envTag
        }

        /**
         * set env flavor
         */
        fun setEnvTag(tag: String) {
            envTag = tag
        }
    }

    /**
     * Returns one fixed URL whatever the flavor, unlike the companion getters.
     */
    override fun getH5Url(): String {
        return "https://m.mobility.example/ebike-h5/"
    }
}
