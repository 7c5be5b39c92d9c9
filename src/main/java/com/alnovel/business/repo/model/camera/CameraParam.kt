/*
 * Parcelable option set for a camera screen; every field has a default, so callers pass only what
 * they need.
 */
package com.alnovel.business.repo.model.camera

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Parcelize writes only primary-constructor properties, so new fields must be added there to
 * survive parceling.
 */
@Parcelize
data class CameraParam(
    var type: String = "",
    var showAlbum: String? = null, // 相册添加
    var showFrame: String? = null, // 是否显示取景框
    var cropRatio: Float? = null, // 裁剪宽高比
    var subjectText: String? = null, // 取景顶部提示文字
    var bizScene: String? = null, //业务场景
    var registerDescribe: String? = null, // 后续取景框上方和下方顶部显示
    var notCompress: Boolean? = false, // 不进行压缩
    var vehicleType: Int? = null,  // 车辆类型
) : Parcelable
