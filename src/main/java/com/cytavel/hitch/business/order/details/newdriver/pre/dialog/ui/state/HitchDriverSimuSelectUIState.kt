/*
 * Dialog screen state: default prompt texts, a confirm button that starts disabled, and an
 * initially empty option list.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre.dialog.ui.state

import com.cytavel.mvi.core.UIState

data class HitchDriverSimuSelectUIState (
    val title: String = "请确认接单类型",
    val subTitle: String = "选择后本单将会以该形式接单和计价，不可变更",
    val buttonAvailable: Boolean = false,
    val simuSelectOptionList: List<SimuSelectOption> = listOf()
): UIState
