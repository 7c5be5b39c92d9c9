package com.cytavel.platform.scan.kernal.action

import android.os.Bundle
import com.cytavel.routerprotocol.service.homepage.action.Action

// Action's key and params as properties, the form ScanPageActionHandler reads them in; Action keeps
// them behind its getters.

internal val Action.actionKey: String?
    get() = getActionKey()

internal val Action.params: Bundle?
    get() = getParams()
