/*
 * Holds one remark option's text and whether it is currently selected.
 */
package com.cytavel.express.business.publish.remark

data class ExpressRemarkData(var content: String?, var checked: Boolean)
