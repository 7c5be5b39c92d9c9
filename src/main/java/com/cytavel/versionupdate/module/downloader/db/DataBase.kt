package com.cytavel.versionupdate.module.downloader.db

import android.content.Context
import com.cytavel.versionupdate.module.downloader.plug.DownloadModel
import com.cytavel.versionupdate.module.downloader.plug.IDownloadDb
import org.json.JSONObject

/**
 * The downloads' state in the app's preferences, one JSON record an id.
 */
class DataBase : IDownloadDb {

    private val preferences
        get() = DBRegisterHelper.context?.getSharedPreferences("app_update_download", Context.MODE_PRIVATE)

    override fun save(model: DownloadModel) {
        val record = JSONObject()
            .put("url", model.url)
            .put("filePath", model.filePath)
            .put("downloaded", model.downloaded)
            .put("total", model.total)
        preferences?.edit()?.putString(model.id, record.toString())?.apply()
    }

    override fun load(id: String): DownloadModel? {
        val record = preferences?.getString(id, null) ?: return null
        val json = JSONObject(record)
        return DownloadModel(id, json.getString("url"), json.getString("filePath"),
            json.getLong("downloaded"), json.getLong("total"))
    }

    override fun delete(id: String) {
        preferences?.edit()?.remove(id)?.apply()
    }
}
