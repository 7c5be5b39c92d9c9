/*
 * Gives file helpers and a cached JPEG shrinker. compressImage decodes a large JPEG with a sample
 * size from calculateSampleSize, encodes it under a byte limit with compressBitmapToBytes, and
 * saves it under a name built from the MD5 of the source path. deleteExpiredImages clears old and
 * temp outputs from the same pictures folder. Both hold one lock, so a sweep cannot run while an
 * output is being written. The remaining create and delete helpers stand alone.
 */
package com.cytavel.hitch.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.Utils
import com.cytavel.bundlelibrary.util.MD5Utils
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.math.abs
import kotlin.math.ceil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object HitchFileUtil {

    /**
     * Held by compressImage and deleteExpiredImages, so encodes run one at a time and never
     * overlap a cleanup sweep.
     */
    private val mCompressImImageLock by lazy { ReentrantLock() }

    /**
     * Picks the decode divisor from the aspect ratio and the long side. Examples: 3000x4000 gives
     * scale 0.75 and long side 4000, so 2. 1080x1920 gives scale exactly 0.5625, which takes the
     * second branch: 1920/1280 = 1. 1000x4000 gives scale 0.25, so ceil(4000 / 5120) = 1.
     */
    private fun calculateSampleSize(srcWidth: Int, srcHeight: Int): Int {
        // Odd sides are rounded up to even before the ratio is taken.
        val width = if (srcWidth % 2 == 1) srcWidth + 1 else srcWidth
        val height = if (srcHeight % 2 == 1) srcHeight + 1 else srcHeight
        val longSide = width.coerceAtLeast(height)
        val shortSide = width.coerceAtMost(height)
        val scale = shortSide.toFloat() / longSide
        var simpleSize = 1
        if (scale <= 1 && scale > 0.5625) {
            if (longSide < 1664) {
                simpleSize = 1
            } else if (longSide < 4990) {
                simpleSize = 2
            } else if (longSide in 4990..10239) {
                simpleSize = 4
            } else {
                simpleSize = longSide / 1280
            }
        } else if (scale <= 0.5625 && scale > 0.5) {
            simpleSize = longSide / 1280
            // Integer division gives 0 when the long side is under 1280, and a sample size below 1
            // is replaced by 1.
            if (simpleSize == 0) simpleSize = 1
        } else {
            simpleSize = ceil(longSide / (1280.0 / scale)).toInt()
        }

        return simpleSize
    }
    
    private fun isBitmapEmpty(bitmap: Bitmap?): Boolean{
        return bitmap == null || bitmap.width == 0 || bitmap.height == 0
    }

    /**
     * Returns JPEG bytes for src aimed at maxSize, or null for an empty bitmap or a non-positive
     * limit. Quality 100 is tried first and then quality 0. If quality 0 reaches or passes the
     * limit, those bytes are returned as they are, even when over maxSize.
     */
    private fun compressBitmapToBytes(src: Bitmap, maxSize: Long, recycleBitmap: Boolean): ByteArray? {
        if (isBitmapEmpty(src) || maxSize <= 0) return null
        val baos = ByteArrayOutputStream()
        src.compress(Bitmap.CompressFormat.JPEG, 100, baos)
        val bytes: ByteArray
        if (baos.size() <= maxSize) {
            bytes = baos.toByteArray()
        } else {
            // Check the size at the lowest quality.
            baos.reset()
            src.compress(Bitmap.CompressFormat.JPEG, 0, baos)
            if (baos.size() >= maxSize) {
                bytes = baos.toByteArray()
            } else {
                // Second step, binary compress to the appropriate size
                var st = 0
                var end = 100
                var mid = 0
                // Binary search over quality 0..100. A result larger than maxSize lowers end, a
                // smaller one raises st, and an exact match stops the loop.
                while (st < end) {
                    mid = (st + end) / 2
                    baos.reset()
                    src.compress(Bitmap.CompressFormat.JPEG, mid, baos)
                    val len = baos.size().toLong()
                    if (len == maxSize) {
                        break
                    } else if (len > maxSize) {
                        end = mid - 1
                    } else {
                        st = mid + 1
                    }
                }
                // This holds only when the last probe was too large. The bytes are then re-encoded
                // at the final st instead of being left from that probe.
                if (end == mid - 1) {
                    baos.reset()
                    src.compress(Bitmap.CompressFormat.JPEG, st, baos)
                }
                bytes = baos.toByteArray()
            }
        }
        // src is recycled only when the caller asks, and only after all encoding is done.
        if (recycleBitmap && !src.isRecycled) {
            src.recycle()
        }
        return bytes
    }

    /**
     * Returns the path of a compressed copy of imagePtah. It returns null when the file is not
     * over fileMaxSize, is not a JPEG, or anything throws, and in that case the caller keeps the
     * original. Work runs on the IO dispatcher under the shared lock.
     */
    suspend fun compressImage(imagePtah: String?, fileMaxSize: Long): String? {
        return withContext(Dispatchers.IO) {
            mCompressImImageLock.withLock {
                val externalFilesDir = try {
                    Utils.getApp().getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.absolutePath
                } catch (e: Exception) {
                    null
                }
                try {
                    // The output name depends only on the source path, so a later call with a
                    // different fileMaxSize still returns the earlier file.
                    val md5 = "IM${MD5Utils.md5(imagePtah)}.jpg"
                    // Falls back to the source's own folder when the app pictures folder is
                    // unavailable. deleteExpiredImages only sweeps the pictures folder.
                    val outFilePath = "${externalFilesDir ?: File(imagePtah).parentFile?.absolutePath}${File.separator}${md5}"
                    if (FileUtils.isFileExists(outFilePath)) return@withContext outFilePath//根据图片路径的md5确定压缩后的文件是否已经存在
                    if (FileUtils.getFileLength(imagePtah) > fileMaxSize && ImageUtils.getImageType(imagePtah) == ImageUtils.ImageType.TYPE_JPG) {
                        val outWidthAndHeight = ImageUtils.getSize(imagePtah)
                        val options = BitmapFactory.Options()
                        // The sample size shrinks the decoded bitmap before the byte-limited
                        // encode.
                        options.inSampleSize = calculateSampleSize(outWidthAndHeight[0], outWidthAndHeight[1])
                        options.inJustDecodeBounds = false
                        val bitmap = BitmapFactory.decodeFile(imagePtah, options)
                        val dest = compressBitmapToBytes(bitmap, fileMaxSize, true)
                        // The bytes go to a "-temp" path first. The final path is returned only
                        // when the next call succeeds, and otherwise the temp path is handed to
                        // FileUtils.delete. Leftover temp files are also removed by
                        // deleteExpiredImages.
                        if (dest != null && FileIOUtils.writeFileFromBytesByStream("$outFilePath-temp", dest)) {
                            // The second argument is only a file name, so the renamed file lands
                            // beside the temp file, at outFilePath.
                            if (FileUtils.rename("$outFilePath-temp", md5)) {
                                return@withContext outFilePath
                            }
                            FileUtils.delete("$outFilePath-temp")
                        }
                    }
                    null
                } catch (e: Exception) {
                    null
                }
            }
        }
    }

    fun getExternalCacheDirPath(context: Context): String? {
        val externalCacheDir = context.externalCacheDir
        // External cache is used only when storage is mounted and the folder exists. Otherwise the
        // internal cache path is returned.
        return if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState() && externalCacheDir != null) {
            externalCacheDir.absolutePath
        } else context.cacheDir?.absolutePath
    }

    /**
     * Errors are printed and swallowed, so a failed sweep leaves files in place.
     */
    fun deleteExpiredImages() {
        mCompressImImageLock.withLock {
            try {
                val allFiles = Utils.getApp().getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.absolutePath?.let {
                    File(it)
                }
                if (allFiles?.isDirectory == true) {
                    val currentTimeMillis = System.currentTimeMillis()
                    allFiles.listFiles()?.forEach {
                        // Only IM-prefixed files are removed. Temp files go at any age, and others
                        // go once modified at least 5 days ago (1*24*60*60*1000*5 = 432,000,000
                        // ms, within Int range). abs also removes files stamped 5 or more days in
                        // the future.
                        if (it.isFile() && it.name.startsWith("IM") && (it.name.endsWith("-temp") || abs(currentTimeMillis - it.lastModified()) >= 1 * 24 * 60 * 60 * 1000 * 5)) {
                            it.delete()
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Returns true when the path already exists, even as a directory. Otherwise it returns the
     * result of createNewFile, with any exception turned into false.
     */
    fun createFileIfAbsent(file: File): Boolean{
        return if(!file.exists()){ //文件不存在
            try {
                file.createNewFile()
            }catch (e: IOException){
                e.printStackTrace()
                false
            }catch (e: Exception){
                e.printStackTrace()
                false
            }
        }else{
            true
        }
    }

    /**
     * An existing plain file at dir yields false, and no directory is created.
     */
    fun createDirectory(dir: File): Boolean{
        return if(!dir.exists()){
            dir.mkdirs()
        }else{
            dir.isDirectory()
        }
    }

    fun createFile(path: String): Boolean{
        return createFileIfAbsent(File(path))
    }

    fun createDirectoryAt(path: String): Boolean{
        return createDirectory(File(path))
    }

    /**
     * A null or empty path counts as already deleted.
     */
    fun deletePath(path: String?): Boolean{
        return if(path.isNullOrEmpty()){
            true
        }else{
            deleteRecursively(File(path))
        }
    }

    /**
     * Children are deleted depth first and their results are ignored. The final delete of a
     * directory fails if any child remains, so that result reports on the whole tree. Exceptions
     * yield false.
     */
    fun deleteRecursively(fileOrDirectory: File): Boolean{
        return try{
            if(!fileOrDirectory.exists()){
                true
            }else if(fileOrDirectory.isFile()){
                fileOrDirectory.delete()
            }else{
                if(fileOrDirectory.isDirectory()){
                    fileOrDirectory.listFiles()?.forEach {
                        deleteRecursively(it)
                    }
                }
                fileOrDirectory.delete()
            }
        }catch (e: Exception){
            e.printStackTrace()
            false
        }
    }

    /**
     * Returns null when the path is a plain file or mkdirs fails.
     */
    fun getOrCreateDirectory(path: String): File?{
        val file = File(path)
        return if(file.exists()){
            if(file.isDirectory()) file else null
        }else{
            if(file.mkdirs()) file else null
        }
    }
}
