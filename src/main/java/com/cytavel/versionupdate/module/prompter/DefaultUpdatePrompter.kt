/*
 * Concrete prompter that opens HelloVersionUpdateActivity with the update info, using
 * InitDataHolder's context instead of the one passed in; the !! throws when that context is null.
 */
package com.cytavel.versionupdate.module.prompter

import android.content.Context
import com.cytavel.versionupdate.entity.UpdateInfo
import com.cytavel.versionupdate.init.InitDataHolder
import com.cytavel.versionupdate.view.activity.HelloVersionUpdateActivity

class DefaultUpdatePrompter : BaseUpdatePrompter() {

    override fun showPromptActivity(context: Context, updateInfo: UpdateInfo) {
        HelloVersionUpdateActivity.openActivity(context = InitDataHolder.context!!,  updateInfo)
    }

}
