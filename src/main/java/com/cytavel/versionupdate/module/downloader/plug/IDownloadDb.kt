package com.cytavel.versionupdate.module.downloader.plug

/**
 * Where the downloads' state is kept between runs.
 */
interface IDownloadDb {
    fun save(model: DownloadModel)
    fun load(id: String): DownloadModel?
    fun delete(id: String)
}
