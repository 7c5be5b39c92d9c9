package com.cytavel.versionupdate.module.prompter

import android.content.Context
import com.cytavel.versionupdate.entity.UpdateInfo

/** Offers a found update to the user. */
interface IUpdatePrompter {
    fun showPrompt(context: Context, updateInfo: UpdateInfo)
}

/** What became of an offer: shown, gone, or given up. */
interface IPrompterShowCallback {
    fun onShow()
    fun onDisappear()
    fun onAbort()
}
