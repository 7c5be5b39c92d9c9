/*
 * Defines the response holding two nullable domain strings, each null until set.
 */
package com.cytavel.express.repo.auxiliary.model

class ShareConfigRes(
    //招募H5地图域名
    var domain: String? = null,
    //招募H5原始域名
    var originDomain: String? = null
)
