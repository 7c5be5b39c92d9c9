/*
 * Exposes a property reference to the banned UI state's banListDslUrl field.
 */
package com.cytavel.hitch.business.main.driver.v2

import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchDriverBannedUIState

internal val banListDslUrlRef = HitchDriverBannedUIState::banListDslUrl
