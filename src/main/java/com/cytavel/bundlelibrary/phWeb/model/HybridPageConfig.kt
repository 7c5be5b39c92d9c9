/*
 * Serializable settings for a hybrid web page: its URL, feature switches and an optional list of
 * requests described by PreRequestList.
 */
package com.cytavel.bundlelibrary.phWeb.model

import java.io.Serializable

/**
 * Every field has a default, empty, false or null, so an instance can be built with no arguments.
 */
data class HybridPageConfig(var version: String = "",
                            var pageUrl: String = "",
                            var h5Name: String = "",
                            var offlinePkgOpen: Boolean = false,    //是否开启离线包
                            var resourceOptimizeOpen: Boolean = false,   //是否开启H5资源优化
                            var containerReuseOpen: Boolean = false, //是否开启容器重用
                            var pageLoadingResource: String = "",
                            var preRequestList: List<PreRequestList>? = null): Serializable
