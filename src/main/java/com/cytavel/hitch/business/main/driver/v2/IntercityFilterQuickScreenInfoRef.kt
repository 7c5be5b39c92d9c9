/*
 * Holds a property reference that reads intercityFilterQuickScreenInfoState from a
 * HitchDriverHomeUIState.
 */
package com.cytavel.hitch.business.main.driver.v2

import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchDriverHomeUIState

internal val IntercityFilterQuickScreenInfoRef = HitchDriverHomeUIState::intercityFilterQuickScreenInfoState
