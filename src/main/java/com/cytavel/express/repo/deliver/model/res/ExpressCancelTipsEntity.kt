/*
 * Holds the cancel-dialog text. Jackson skips unknown JSON keys, and the constructor fields
 * default to empty values rather than null.
 */
package com.cytavel.express.repo.deliver.model.res

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/*
* 货运订单取消提示弹窗实体类
* */

@JsonIgnoreProperties(ignoreUnknown = true)
data class ExpressCancelTipsEntity(
    var title: String = "",
    var context: ArrayList<String> = ArrayList(),
    var cancelButton: String = "",
    var noCancelButton: String = "",
    var contactButton: String = "" //联系客服

) : Serializable {
    /**
     * Body properties stay out of the data class's equals, hashCode, copy and toString.
     */
    var cancelRuleUrl: String? = null //查看取消规则
    var subTitle:String?= null //副标题

}
