/*
 * Collects device details: screen size and density, manufacturer, a whitespace-free model name and
 * the MAC address. The MAC lookup asks PrivacyMeta with the given context, then with the
 * application from TaskDispatcher, then reads the wlan0 sysfs file. It moves on to the next source
 * only while the result still equals the placeholder "02:00:00:00:00:00". The private helpers
 * exist only to serve that chain.
 */
package com.cytavel.identityverify.util

import android.content.Context
import android.graphics.Point
import android.os.Build
import com.cytavel.deviceinfo.PrivacyMeta
import com.cytavel.startup.TaskDispatcher
import java.io.BufferedReader
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.StringWriter

/**
 * 获取一些设备信息
 *
 */
object PhoneInfoUtils {

    /**
     * Reads the whole stream as UTF-8 in 2048-char chunks. A null stream yields the placeholder
     * MAC, so resolveMacAddress treats it as not found.
     */
    private fun readStreamToString(stream: InputStream?): String {
        if (stream == null) {
            return "02:00:00:00:00:00"
        }
        var reader: BufferedReader? = null
        val writer = StringWriter()

        try {
            reader = BufferedReader(InputStreamReader(stream, "UTF-8"))
            val buffer = CharArray(2048)
            var count = 0
            while (reader.read(buffer).also { count = it } != -1) {
                writer.write(buffer, 0, count)
            }
            return writer.toString()
        } finally {
            closeQuietly(stream, reader, writer)
            stream.close()
        }
    }

    /**
     * Closes each non-null item, printing and swallowing IOException so that one failed close does
     * not stop the rest.
     */
    private fun closeQuietly(vararg closeables: Closeable?) {
        for (closeable in closeables) {
            if (closeable != null) {
                try {
                    closeable.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun getMacFromApplication(): String {
        return PrivacyMeta.getMac(TaskDispatcher.getApplication())
    }

    /**
     * Any failure, such as a missing or unreadable file, returns the placeholder, so the caller
     * sees it the same as a hidden MAC.
     */
    private fun readWlanMacAddress(): String {
        return try {
            val file = File("/sys/class/net/wlan0/address")
            val input = FileInputStream(file)
            readStreamToString(input).trim()
        } catch (e: Exception) {
            e.printStackTrace()
            "02:00:00:00:00:00"
        }

    }

    private fun getMacFromContext(context: Context): String {
        return PrivacyMeta.getMac(context)
    }

    fun getDisplaySize(context: Context): Point {
        val displayMetrics = context.resources.displayMetrics
        val point = Point()
        point.x = displayMetrics.widthPixels
        point.y = displayMetrics.heightPixels
        return point
    }

    fun getManufacturer(): String = Build.MANUFACTURER

    fun getScreenDensity(context: Context): Float = context.resources.displayMetrics.density

    /**
     * Trims, then removes all remaining whitespace, so " Pixel 7 " becomes "Pixel7". A null model
     * becomes empty.
     */
    fun getDeviceModel(): String =
        Build.MODEL?.trim()?.replace("\\s*".toRegex(), "").orEmpty()

    /**
     * From API 29 up this returns empty without trying any source. API 28 and below go through the
     * fallback chain.
     */
    fun getMacAddress(context: Context): String = if (Build.VERSION.SDK_INT <= 28) {
        resolveMacAddress(context)
    } else {
        ""
    }

    // Tries each source in turn; "02:00:00:00:00:00" is the placeholder returned when the real MAC is hidden
    fun resolveMacAddress(context: Context): String {
        var macAddress = getMacFromContext(context)
        if ("02:00:00:00:00:00" == macAddress) {
            macAddress = getMacFromApplication()
        }
        if ("02:00:00:00:00:00" == macAddress) {
            macAddress = readWlanMacAddress()
        }
        // If the placeholder survives all three sources it becomes an empty string, matching what
        // newer APIs return.
        return if ("02:00:00:00:00:00" == macAddress) {
            ""
        } else macAddress
    }
}
