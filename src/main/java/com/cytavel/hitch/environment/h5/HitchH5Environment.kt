package com.cytavel.hitch.environment.h5

import com.cytavel.bundlelibrary.environment.AbstractBaseH5Environment

/**
 * 顺路拼车H5环境类
 *
 * 用于管理顺路拼车模块的H5页面URL和环境配置
 */
class HitchH5Environment(envTag: String) : AbstractBaseH5Environment("com.cytavel.hitch", envTag) {

    /**
     * 获取H5基础URL
     *
     * 返回顺路拼车的H5首页地址基础路径
     *
     * @return H5基础URL字符串
     */
    override fun getH5BaseUrl() = HitchH5Config.hitchH5BaseUrl
}
