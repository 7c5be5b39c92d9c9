/*
 * Downloads a hotfix patch described by a PatchInfo and hands it to Tinker for installation.
 * downloadPatch first rejects entries that have no MD5 or whose URL is not http(s). It then lets
 * installExistingPatch reuse a file already on disk whose MD5 matches. Otherwise it downloads
 * synchronously through one shared OkHttpClient into a temporary file, verifies the MD5, renames
 * the file into place and calls TinkerInstaller. Before each Tinker call the PatchInfo is saved
 * via saveTmpPatchInfo, and each step is reported to tracking and to HotfixUUIDCore's log.
 */
package com.cytavel.hotfix.server

import android.content.Context
import android.webkit.URLUtil
import com.cytavel.hotfix.core.HotfixUUIDCore
import com.cytavel.hotfix.entity.PatchInfo
import com.cytavel.hotfix.track.DiTingTrackEvent
import com.cytavel.hotfix.track.TrackComponent
import com.cytavel.hotfix.utils.HelloHotFixSpManager
import com.cytavel.hotfix.utils.SHAUtil
import com.cytavel.hotfix.utils.getPatchFile
import com.cytavel.hotfix.utils.getPatchPath
import com.cytavel.hotfix.utils.getTmpPatchFile
import com.tencent.tinker.lib.tinker.TinkerInstaller
import com.tencent.tinker.loader.shareutil.ShareTinkerLog
import java.io.FileOutputStream
import okhttp3.OkHttpClient
import okhttp3.Request

object HelloDownloadManager {

    private val logTag = "Tinker.HelloDownloadManager"
    /**
     * Built on first use and then reused by every download, so all calls share one client.
     */
    private val okHttpClient: OkHttpClient by lazy { OkHttpClient() }

    /**
     * 安装已存在的补丁
     * return : true已存在有效补丁并开始应用；false无有效补丁
     */
    private fun installExistingPatch(context:Context, patchInfo:PatchInfo):Boolean {
        val file = getPatchPath(context)
        // The MD5 comparison ignores case, so "AB12" matches "ab12". A missing file short-circuits
        // before any hashing.
        val result = file.exists() && SHAUtil.getFileMD5(file.absolutePath).equals(patchInfo.patchMD5, true)
        if(result) {
            // The patch info is stored before Tinker receives the file, the same order the
            // download path uses.
            HelloHotFixSpManager.saveTmpPatchInfo(context, patchInfo)
            ShareTinkerLog.i(logTag, "有效补丁已存在无需下载，马上进行Tinker应用")
            //存在有效的patch文件,进行补丁应用
            TinkerInstaller.onReceiveUpgradePatch(context, file.absolutePath)
        }
        return result
    }

    /**
     * 补丁下载,仅对md5进行了校验
     */
    fun downloadPatch(context:Context, patchInfo:PatchInfo){
        ShareTinkerLog.i("tinker","syncDownloadPatch, url = ${patchInfo.downloadUrl}")
        //无md5或者md5为空,或者下载地址不是http(s),不需要下载
        if(patchInfo.patchMD5 == null || patchInfo.patchMD5!!.isEmpty() || !(URLUtil.isHttpUrl(patchInfo.downloadUrl) || URLUtil.isHttpsUrl(patchInfo.downloadUrl))) {
            return
        }
        //如果已存在有效的patch文件,则直接进行补丁应用; 否则则下载补丁
        if(installExistingPatch(context, patchInfo)) return
        //记录下载开始事件
        val currentPatchInfo = HelloHotFixSpManager.getPatchInfo(context)
        // The event carries both the incoming release id and the release id currently stored in
        // preferences.
        TrackComponent.trackToDiTing(DiTingTrackEvent(patchInfo.releaseId, "patch_download_start", currentPatchInfo.releaseId))
        HotfixUUIDCore.logContent(context, "start download;\n")
        //下载补丁
        val request = Request.Builder().url(patchInfo.downloadUrl!!).get().build()
        // execute blocks the calling thread until the response arrives, and an IOException from it
        // is not caught here. use closes the response on every branch.
        okHttpClient.newCall(request).execute().use { response ->
        if(response.isSuccessful) {
            ShareTinkerLog.i("tinker","syncDownloadPatch, success")
            //写入临时文件
            val tmpPatchFile = getTmpPatchFile(context)
            // Both the body stream and the file stream are closed by use, even if the copy throws.
            response.body()?.byteStream()?.use {ins ->
                FileOutputStream(tmpPatchFile).use {out ->
                    ins.copyTo(out)
                    out.flush()
                }
            }
            //md5校验
            if(SHAUtil.getFileMD5(tmpPatchFile.absolutePath).equals(patchInfo.patchMD5, true)) {
                //补丁文件下载成功
                TrackComponent.trackToDiTing(DiTingTrackEvent(patchInfo.releaseId, "patch_download_success", currentPatchInfo.releaseId))
                // Only a download whose MD5 matched is moved to the patch location. renameTo
                // reports failure by returning false rather than throwing.
                val patchFile = getPatchFile(context)
                if(tmpPatchFile.renameTo(patchFile)) {
                    //重命名完成
                    HelloHotFixSpManager.saveTmpPatchInfo(context, patchInfo)
                    //补丁下载完成
                    ShareTinkerLog.i(logTag,"补丁下载完成, 马上进行Tinker应用")
                    HotfixUUIDCore.logContent(context, "download success;\n")
                    TinkerInstaller.onReceiveUpgradePatch(context, patchFile.absolutePath)
                }else {
                    //重命名失败
                    if(tmpPatchFile.exists()) {
                        // The temporary file is deleted after a failed rename, so the next call
                        // starts a fresh download.
                        tmpPatchFile.delete()
                    }
                    ShareTinkerLog.w(logTag,"补丁临时文件重命名失败")
                    HotfixUUIDCore.logContent(context, "rename failed;\n")
                }
            }else {
                //md5校验失败,删除
                if(tmpPatchFile.exists()) {
                    // A download that fails the MD5 check is deleted, so it never reaches Tinker.
                    tmpPatchFile.delete()
                }
                ShareTinkerLog.w(logTag,"当前下载的补丁文件md5校验不通过")
                HotfixUUIDCore.logContent(context, "md5 error;\n")
            }
        }else {
            // A non-success HTTP status is only logged; no retry happens here.
            ShareTinkerLog.w(logTag, "补丁文件Http下载异常, request = $request\nresponse = $response")
            HotfixUUIDCore.logContent(context, "download fail;\n")
        }
        }
    }

}
