package com.cytavel.hitch.business.match.temp.ui.state

import com.cytavel.mvi.core.UIState

/**
 * 临时匹配信息 -- 主页> UI状态
 */

object HitchTempMatchMainUIState: UIState
