/*
 * Lists the driver-auth click tracking events as named values, each built from a few fixed strings
 * in the form that DriverAuthUbt.trackClick and trackClickHash accept. Most entries are getter
 * properties, so every read constructs a new DriverAuthClickEvent. The last two are plain vals,
 * created once when the object first loads and then shared by all readers. Several entries reuse
 * the same first string, such as rotate_photo under both photo_confirm_sumbit and
 * photo_identify_fail, so only the strings taken together tell one click from another. Entries
 * built from two strings leave the omitted argument to the event class.
 */
package com.alnovel.business.ubt

import com.alnovel.business.ubt.event.DriverAuthClickEvent

/**
 * Two reads of a getter entry give separate objects holding the same strings. The two plain vals
 * return one shared instance each time, so any change made to that instance is seen by every later
 * reader.
 */
object DriverAuthClickUbtLogValues {

    /*ecoexpress*/
    //拍摄页点击"相册"
    val  CLICK_OCR_PICTURE_SELECT_NEW get() = DriverAuthClickEvent("picture_select", "photo_take", "ecoexpress")
    //拍摄页点击"点击拍照"
    val CLICK_OCR_TAKE_PHOTO_NEW get() = DriverAuthClickEvent("take_photo", "photo_take", "ecoexpress")
    //拍摄结果页点击"旋转"
    val CLICK_ROTATE_PHOTO_NEW get() = DriverAuthClickEvent("rotate_photo", "photo_confirm_sumbit", "ecoexpress")
    //拍摄结果页点击"放大"
    val CLICK_AMPLIFY_PHOTO_NEW get() = DriverAuthClickEvent("amplify_photo", "photo_confirm_sumbit", "ecoexpress")
    // 拍摄结果点击"OCR识别结果"
    val CLICK_OCR_IDENTIFY_RESULT_NEW get() = DriverAuthClickEvent("OCR_identify_result", "photo_confirm_sumbit", "ecoexpress")
    //拍摄结果页点击"重新申请"
    val CLICK_APPLY_AGAIN_NEW get() = DriverAuthClickEvent("apply_again", "photo_confirm_sumbit", "ecoexpress")
    //点击照片规则-提交
    val CLICK_CONFIRM_PHOTO_CONFIRM_NEW get() = DriverAuthClickEvent("photo_confirm", "photo_confirm_sumbit", "ecoexpress")
    //拍照提交成功-照片规则点击"提交"
    val CLICK_GUIDE_PHOTO_CONFIRM_NEW get() = DriverAuthClickEvent("photo_confirm", "photo_guide", "ecoexpress")
    //OCR识别失败"拍照规则"
    val CLICK_OCR_FAILED_PHOTO_RULE_NEW get() = DriverAuthClickEvent("photo_rule", "photo_identify_fail", "ecoexpress")
    //OCR识别失败"旋转"
    val CLICK_OCR_FAILED_ROTATE_PHOTO_NEW get() = DriverAuthClickEvent("rotate_photo", "photo_identify_fail", "ecoexpress")
    //OCR识别失败"放大"
    val CLICK_OCR_FAILED_AMPLIFY_PHOTO_NEW get() = DriverAuthClickEvent("amplify_photo", "photo_identify_fail", "ecoexpress")
    //OCR识别失败"重新申请"
    val CLICK_OCR_FAILED_APPLY_AGAIN_NEW get() = DriverAuthClickEvent("apply_again", "photo_identify_fail", "ecoexpress")
    //OCR识别失败"取消申请"
    val CLICK_OCR_FAILED_APPLY_CANCEL_NEW get() = DriverAuthClickEvent("apply_cancel", "photo_identify_fail", "ecoexpress")
    //视频清晰度优化
    val CLICK_OCR_HITCH_VIDEO_RESOLUTION_OPTIMIZATION get() = DriverAuthClickEvent("hitch_video_resolution_optimization", "driv_change_driver_license")


    //拍摄页OCR暂存弹窗的点击事件
    val CLICK_OCR_ALERT_SURE_NEW get() = DriverAuthClickEvent("photo_take_fast_apply", "photo_take_retention", "hitch")
    //拍摄页OCR暂存弹窗的取消事件
    val CLICK_OCR_ALERT_CANCEL_NEW get() = DriverAuthClickEvent("photo_take_exit", "photo_take_retention", "hitch")

    //拍摄页面"相册"
    val HITCH_CLICK_SELECT_ALBUM = DriverAuthClickEvent("picture_select", "photo_take")
    //拍摄页面"拍照"
    val HITCH_CLICK_PHOTO_TAKE = DriverAuthClickEvent("take_photo", "photo_take")
}
