package com.cytavel.versionupdate.module.downloader.plug.adapter

/**
 * Hears a download's progress changes and its failure.
 */
interface IObserver {
    fun onChanged()
    fun onException(e: Exception)
}
