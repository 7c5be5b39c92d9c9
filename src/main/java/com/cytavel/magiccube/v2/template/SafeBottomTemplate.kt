/*
 * Adds nothing of its own, so a safe-bottom view collects only the fields the base Template
 * collects.
 */
package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.SafeBottomModel

class SafeBottomTemplate(private val safeBottomModel: SafeBottomModel) : Template(safeBottomModel) {

    override fun collectFields() {
        super.collectFields()
    }
}
