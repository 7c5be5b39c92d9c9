package com.cytavel.hitch.config

/**
 * description :用户模块配置
 */
object HitchUserH5Config {

    /**
     * 业务规则h5Url
     */
    const val USER_H5_URL_1 = "https://short.ridehail.example/7MopJ0"

    /**
     * 隐私协议h5Url
     */
    const val USER_H5_URL_2 = "https://short.ridehail.example/7MosKy"

    /**
     * 投诉建议h5Url
     */
    const val USER_H5_URL_3 = "https://short.ridehail.example/7MlDz7"

    /**
     * 检测更新h5Url
     */
    const val USER_H5_URL_4 = "https://short.ridehail.example/7Molh2"

    /**
     * 常见问题h5Url
     */
    const val USER_H5_URL_5 = "https://short.ridehail.example/873PBI"

    /**
     * 关于我们h5Url
     */
    const val USER_H5_URL_6 = "https://short.ridehail.example/8gvNju"
}
