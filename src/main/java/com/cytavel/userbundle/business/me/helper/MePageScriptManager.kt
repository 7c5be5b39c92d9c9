/*
 * Decides which me-page grid carries a script URL, and suppresses a column's script while
 * DateUtil.isToday holds for its last stored click time. setLists must be called first with the
 * grid and script lists, because both applyScriptUrls and onGridClicked return early while these
 * are null. applyScriptUrls copies subScript onto a matching grid, and onGridClicked records the
 * click times that checkCanShow reads later. Click times are kept as a JSON map from columnId to
 * System.currentTimeMillis values under CLICKED_SCRIPT_LIST.
 */
package com.cytavel.userbundle.business.me.helper

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.userbundle.business.me.model.entity.GridInfo
import com.cytavel.userbundle.business.me.model.entity.ScriptInfo
import com.cytavel.userbundle.utils.DateUtil
import java.util.LinkedHashMap

class MePageScriptManager(val context: Context) {
  private var gridItems: List<GridInfo>? = null
  private var scriptItems: List<ScriptInfo>? = null

  fun setLists(itemList: List<GridInfo>?, scriptList: List<ScriptInfo>?) {
    this.gridItems = itemList
    this.scriptItems = scriptList
  }

  /**
   * Example: with the stored map {"A": t}, "A" gives false while isToday(t) holds and true once it
   * does not; "B" is absent, defaults to 0 and gives true. A null or empty columnId, a map that
   * parses to null, or a parse error each give false, while an empty store gives true.
   */
  fun checkCanShow(columnId: String?): Boolean {
    if (columnId.isNullOrEmpty()) return false
    val json = SPHandle.getInstance(context).getString(CLICKED_SCRIPT_LIST)
    
    if (json.isNullOrEmpty()) return true
    
    return try {
      val map = Gson().fromJson<Map<String, Long>>(json, object : TypeToken<Map<String, Long>>() {}.type) ?: return false
      val clickTime = map[columnId] ?: 0L
      if (clickTime > 0L && DateUtil.isToday(clickTime)) {
        return false
      }
      true
    } catch (e: Exception) {
      HiLogger.e(e.message)
      false
    }
  }

  /**
   * Returns at the first script whose columnId matches a grid and passes checkCanShow, so at most
   * one grid gets a scriptUrl per call; scriptUrl values set by earlier calls are never reset
   * here.
   */
  fun applyScriptUrls() {
    val scripts = scriptItems ?: return
    for (script in scripts) {
      val grids = gridItems ?: continue
      for (grid in grids) {
        if (script.columnId == grid.columnId && checkCanShow(script.columnId)) {
          grid.scriptUrl = script.subScript
          return
        }
      }
    }
  }

  /**
   * Stamps and saves every script that has this columnId, not only the first one.
   */
  fun onGridClicked(gridInfo: GridInfo) {
    val columnId = gridInfo.columnId
    if (columnId.isNullOrEmpty()) return
    
    val scripts = scriptItems ?: return
    for (script in scripts) {
      if (script.columnId == columnId) {
        script.clickTime = System.currentTimeMillis()
        saveClickTime(script)
      }
    }
  }

  fun saveClickTime(script: ScriptInfo) {
    val columnId = script.columnId
    if (columnId.isNullOrEmpty()) return

    val json = SPHandle.getInstance(context).getString(CLICKED_SCRIPT_LIST)
    try {
      val gson = Gson()
      // When nothing is stored, Gson returns null for the null or empty json and a new
      // LinkedHashMap is used instead. An existing entry for columnId is overwritten with a fresh
      // currentTimeMillis, not with script.clickTime.
      val map: MutableMap<String, Long> = gson.fromJson(json, object : TypeToken<MutableMap<String, Long>>() {}.type) ?: LinkedHashMap()
      map[columnId] = System.currentTimeMillis()
      val newJson = gson.toJson(map)
      SPHandle.getInstance(context).putString(CLICKED_SCRIPT_LIST, newJson)
    } catch (e: Exception) {
      HiLogger.e(e.message)
    }
  }

  companion object {
    private const val CLICKED_SCRIPT_LIST = "key_me_page_clicked_script_list"
  }
}
