package com.cytavel.hitch.hybrid

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.util.Base64
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.cytavel.hitch.business.faceauth.HitchFaceAuthManager
import com.cytavel.hitch.business.floatwindow.utils.HitchDriverFloatWindowUtils
import com.cytavel.hitch.hybrid.model.CameraAlbumParam
import com.cytavel.hitch.hybrid.model.DefaultNavigationParam
import com.cytavel.hitch.hybrid.model.PhotoResultParam
import com.cytavel.hitch.utils.getAppHost
import com.cytavel.hitch.utils.getAppScheme
import com.cytavel.mapbundle.LocationManager
import com.cytavel.vehicle.wrapper.JsonWrapper
import com.cytavel.vehiclemap.component.navi.VehicleNaviCategoryManager
import com.cytavel.vehiclemap.component.navi.mode.NaviRequest
import com.dalbelio.hybrid.BaseHybridService
import com.dalbelio.hybrid.JsCallProto
import com.luck.picture.lib.compress.Luban
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * The hitch pages' H5 bridge: each @HybridMethod hands the page's call on to its piece
 * (HybridHitchService<Method>.kt and the files beside it), which answers through jsCallbackHandler.
 */
@HybridService(name = "business/hitch")
class HybridHitchService : BaseHybridService() {

    companion object {
        const val REQUEST_CODE_GALLERY = 1101
        const val REQUEST_CODE_CAMERA = 1102
        private const val PHOTO_FAILED = "上传失败，请重新上传"
    }

    /** The page's call that waits for a photo from the album or the camera. */
    var mGalleryJsCallProto: JsCallProto? = null
    private var cameraFile: File? = null
    private val scope = MainScope()

    /** Where a desktop shortcut leads when the page names no uri. */
    val schemeAndHost: String get() = "${getAppScheme()}://${getAppHost()}"

    override fun onDestroy() {
        scope.cancel()
    }

    /** {"name", "uriString", "url"}: opens url, then adds a desktop shortcut to uriString. */
    @HybridMethod
    fun createShortcutToDesktop(jsCallProto: JsCallProto) {
        scope.launch { createShortcutToDesktopSuspend(jsCallProto) }
    }

    /** {"sourceType": ["album"] or ["camera"]}: answers with the picked or taken photo as Base64. */
    @HybridMethod
    fun hitchCallCameraAndAlbum(jsCallProto: JsCallProto) {
        val host = activity ?: return jsCallbackHandler.callbackFail(jsCallProto.callbackId)
        val param = JsonWrapper.fromJsonOrNull(jsCallProto.model, CameraAlbumParam::class.java) ?: CameraAlbumParam()
        mGalleryJsCallProto = jsCallProto
        if (param.sourceType.contains("album")) {
            host.startActivityForResult(Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_CODE_GALLERY)
        } else {
            val file = File(host.cacheDir, "hitch_photo_${System.currentTimeMillis()}.jpg").also { cameraFile = it }
            val output = FileProvider.getUriForFile(host, host.packageName + ".provider", file)
            host.startActivityForResult(
                Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), REQUEST_CODE_CAMERA
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CODE_GALLERY -> scope.launch { handleGalleryResult(data.takeIf { resultCode == Activity.RESULT_OK }) }
            REQUEST_CODE_CAMERA -> {
                val file = cameraFile
                if (resultCode == Activity.RESULT_OK && file != null && file.length() > 0) {
                    val photo = LocalMedia().apply {
                        path = file.absolutePath
                        realPath = file.absolutePath
                        mimeType = "image/jpeg"
                        chooseModel = PictureMimeType.ofImage()
                    }
                    Luban.with(activity).loadMediaData<LocalMedia>(listOf(photo)).ignoreBy(0).setCompressListener(HybridHitchServiceHitchCallCameraAndAlbumCallback(this)).launch()
                } else {
                    callbackPhotoResult(null)
                }
            }
        }
    }

    /** Answers the waiting photo call with the file at [path], or with a failure when there is none. */
    fun callbackPhotoResult(path: String?) {
        val proto = mGalleryJsCallProto ?: return
        mGalleryJsCallProto = null
        scope.launch {
            val result = withContext(Dispatchers.IO) { photoResult(path?.let { runCatching { File(it).readBytes() }.getOrNull() }) }
            jsCallbackHandler.callbackOk(JsonWrapper.toJsonOrNull(result), proto.callbackId)
        }
    }

    suspend fun convertUriToBase64(uri: Uri): PhotoResultParam = withContext(Dispatchers.IO) {
        photoResult(runCatching { activity?.contentResolver?.openInputStream(uri)?.use { it.readBytes() } }.getOrNull())
    }

    private fun photoResult(bytes: ByteArray?): PhotoResultParam =
        if (bytes == null || bytes.isEmpty()) {
            PhotoResultParam(false, message = PHOTO_FAILED)
        } else {
            PhotoResultParam(true, imageBase64 = Base64.encodeToString(bytes, Base64.NO_WRAP))
        }

    /** {"url": the order's link with its query, "pageSwitchKey": the page asking}. */
    @HybridMethod
    fun hitchDriverPreCheckOrder(jsCallProto: JsCallProto) {
        val model = JSONObject(jsCallProto.model)
        val url = model.optString("url")
        if (url.isEmpty()) {
            return jsCallbackHandler.callbackFail(null, "url is empty", jsCallProto.callbackId)
        }
        scope.launch {
            this@HybridHitchService.hitchDriverPreCheckOrder(Uri.parse(url), model.optString("pageSwitchKey"), jsCallProto)
        }
    }

    /** The page's params are the face check's request; answers {"code": 0} or {"code": 1, "error"}. */
    @HybridMethod
    fun openFaceLiveness(jsCallProto: JsCallProto) {
        HitchFaceAuthManager.startFaceAuth(activity, jsCallProto.model, HybridHitchServiceOpenFaceLiveness(this, jsCallProto))
    }

    @HybridMethod
    fun refreshDriverHome(jsCallProto: JsCallProto) {
        scope.launch {
            com.cytavel.hitch.hybrid.refreshDriverHome(this)
            jsCallbackHandler.callbackOk("", jsCallProto.callbackId)
        }
    }

    /** {"title", "subtitle"}: answers dismissFromConfirm and, after a confirm, enable. */
    @HybridMethod
    fun showFloatWindowPermissionDialog(jsCallProto: JsCallProto) {
        val host = activity as? FragmentActivity ?: return jsCallbackHandler.callbackFail(jsCallProto.callbackId)
        val model = JSONObject(jsCallProto.model)
        val resObj = JSONObject()
        HitchDriverFloatWindowUtils.showFloatWindowPermissionDialog(
            host, model.optString("title"), model.optString("subtitle"), 1,
            HybridHitchServiceShowFloatWindowPermissionDialog(resObj, this, jsCallProto),
            HybridHitchServiceShowFloatWindowPermissionDialogCancel(resObj, this, jsCallProto)
        )
    }

    /** Lets the driver pick a navigation app (kept as the hitch default); answers {"type": its name}. */
    @HybridMethod
    fun useNativeNavigationComponent(jsCallProto: JsCallProto) {
        val param = DefaultNavigationParam()
        // 2001: the hitch driver's navigation line, as HitchNavigationManager asks for it.
        VehicleNaviCategoryManager.showSelectNaviDialog(
            activity, NaviRequest(businessLine = 2001, isCheckedDefaultNavi = true),
            HybridHitchServiceUseNativeNavigationComponent(param),
            HybridHitchServiceUseNativeNavigationComponentDismiss(param, this, jsCallProto)
        )
    }

    @HybridMethod
    fun jumpPoiSearchPageToCreateStartAddress(jsCallProto: JsCallProto) {
        val host = activity as? FragmentActivity ?: return jsCallbackHandler.callbackFail(jsCallProto.callbackId)
        scope.launch {
            this@HybridHitchService.jumpPoiSearchPageToCreateStartAddress(
                host, LocationManager.getInstance().curLocation, this@HybridHitchService, jsCallProto
            )
        }
    }

    @HybridMethod
    fun jumpPoiSearchPageToCreateEndAddress(jsCallProto: JsCallProto) {
        val host = activity as? FragmentActivity ?: return jsCallbackHandler.callbackFail(jsCallProto.callbackId)
        scope.launch {
            this@HybridHitchService.jumpPoiSearchPageToCreateEndAddress(
                host, LocationManager.getInstance().curLocation, this@HybridHitchService, jsCallProto
            )
        }
    }
}
