/*
 * Keeps the bundle metadata list in one file in the app's files directory using Java
 * serialization, and finds downloaded bundle files by name. Reading and writing run on the IO
 * dispatcher, so both must be called from a coroutine.
 */
package com.cytavel.react.bundle.state

import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.Utils
import com.cytavel.react.HRNLogger
import com.cytavel.react.bundle.HRNBundleManager
import com.cytavel.react.bundle.meta.BundleInfo
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object BundleLocalStorage {

  private val metaFilePath = Utils.getApp().filesDir.toString() + "/bundles_meta"

  /**
   * Overwrites the whole file on each call; an IOException is only logged, so callers get no
   * failure signal.
   */
  suspend fun writeMetaInfo(bundleList: MutableList<BundleInfo>) = withContext(Dispatchers.IO) {
    try {
      ObjectOutputStream(FileOutputStream(metaFilePath)).use { oos ->
        oos.writeObject(bundleList)
      }
      HRNLogger.verbose("write meta info success: $metaFilePath")
    } catch (e: IOException) {
      HRNLogger.info("write meta info failed: ${e.message}")
    }
  }

  /**
   * Returns an empty list when the file is absent, unreadable or not a list, so callers cannot
   * tell a missing file from a broken one.
   */
  suspend fun getMetaInfo(): MutableList<BundleInfo> = withContext(Dispatchers.IO) {
    val metaFile = File(metaFilePath)
    if (metaFile.exists()) {
      try {
        ObjectInputStream(FileInputStream(metaFile)).use { ois ->
          @Suppress("UNCHECKED_CAST")
          return@withContext ois.readObject() as MutableList<BundleInfo>
        }
      } catch (e: Exception) {
        HRNLogger.info("read meta info failed: ${e.message}")
      }
    }
    mutableListOf()
  }

  fun findBundleFiles(bundleName: String): List<File> {
    // Matches by substring, so "hrn_order" also returns the files of "hrn_orderride_1.2.0".
    return FileUtils.listFilesInDirWithFilter(HRNBundleManager.bundlesDir) {
      it.name.contains(bundleName)
    }
  }
}
