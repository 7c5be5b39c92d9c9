/*
 * Describes one activity message or ad entry. As a MultiItemEntity it tells a multi-item list
 * adapter which row type to use through getItemType, which checks adUnitId first and
 * hasOldMsgTitle second.
 */
package com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.entity

import android.text.TextUtils
import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

/**
 * Every property is a mutable var with a default, so an instance can be built empty and filled
 * field by field.
 */
data class ActivityMsgInfo(var title : String ="" ,
                           var subTitle:String = "" ,
                           var content:String = "" ,
                           var redirectUrl :String = "" ,
                           var signIconUrl:String ="",
                           var timestamp:Long = 0 ,
                           var signName : String? = "" ,
                           var hasOldMsgTitle : Boolean = false ,
                           var msgId : String = "" ,
                           var batchNo:String? = "" ,
                           var clientApp:String? = "" ,
                           var read : Boolean? =false ,
                           var click :Boolean? = false ,
                           var _index :Int = 0,
                           var actionTime :Long?=null ,
                           var adUnitId :String? = null ,//广告主键，为多条广告数据插入时的必要（adapter的多条item类型区分数据的主键）
                           var adUnitPosition :Int = -1 ,//广告的排列下标
                           var msgCategory:String? = null ,
                           var msgTitle:String? =null ,
                           var msgContent:String? = null ,
                           var createDate : String? = null
                            ) : Serializable ,MultiItemEntity {
    /**
     * An ad id outranks the title flag, so adUnitId "x" with hasOldMsgTitle true gives TYPE_AD
     * (3).
     */
    override fun getItemType(): Int {
        // TextUtils.isEmpty is true for both null and "", so the default null adUnitId never
        // yields an ad item.
        return if (!TextUtils.isEmpty(adUnitId)){
            ActivityMsgData.TYPE_AD
        } else{
            if (hasOldMsgTitle) ActivityMsgData.TYPE_HAVE_OLD_MSG_TITLE_MSG
            else ActivityMsgData.TYPE_NORMAL_MSG
        }
    }

}
