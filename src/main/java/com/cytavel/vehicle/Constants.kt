/*
 * Collects custom integer error codes for failures while fetching files over CDN, from request
 * failure to other errors.
 */
package com.cytavel.vehicle

/**
 * Des：常量汇总
 **/
object Constants {
    /**
     * 通过cdn获取文件，发生异常错误自定义错误码
     */
    const val CDN_ERROR_REQUEST_FAIL = 400101
    const val CDN_ERROR_CDN_FILE_DOWNLOAD_FAIL = 400102
    const val CDN_ERROR_CDN_FILE_PARSE_FAIL = 400103
    const val CDN_ERROR_CDN_MERGE_FAIL = 400104
    const val CDN_ERROR_OTHER = 400999
}
