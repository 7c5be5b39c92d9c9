/*
 * Holds the text of a retain dialog: two titles and two button labels, all nullable.
 */
package com.cytavel.vehicle.configdata.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class RetainDialogContent {
    /** 主按钮文案  */
    var mainButtonStr: String? = null
        /**
         * Code outside the class can read these four fields but not assign them.
         */
        private set

    /** 主标题  */
    var mainTitle: String? = null
        private set

    /** 副按钮文案  */
    var subButtonStr: String? = null
        private set

    /** 副标题  */
    var subTitle: String? = null
        private set
}
