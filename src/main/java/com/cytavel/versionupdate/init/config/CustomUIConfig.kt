package com.cytavel.versionupdate.init.config

import com.cytavel.versionupdate.module.prompter.IUpdatePrompter
import com.cytavel.versionupdate.view.base.BaseDialogFragment
import com.cytavel.versionupdate.view.base.BaseDownloadProgressFragment

/**
 * The app's own update UI, where it replaces the default one.
 */
class CustomUIConfig {
    var updatePrompter: IUpdatePrompter? = null
    var updateDialogFragment: BaseDialogFragment? = null
    var downloadProgressFragment: BaseDownloadProgressFragment? = null
}
