/*
 * Response holding one appeal display status.
 */
package com.cytavel.express.business.driver.model

import java.io.Serializable

class ExpressAppealCancelBlameRsp : Serializable {
    /**
     * Stays -1 when the value is never set.
     */
    var appealDisplayStatus = -1
}
