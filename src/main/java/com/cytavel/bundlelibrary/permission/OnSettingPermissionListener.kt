package com.cytavel.bundlelibrary.permission

/**
 * des：去设置界面之后的回调
 */
interface OnSettingPermissionListener {

    /**
     * 去设置界面，没有点击去设置
     */
    fun onSettingCancel()
}
