/*
 * Holds the download URL and checksum of the UC native library as one fixed pair per ABI, and
 * getUCSoAbi picks the 64-bit or the 32-bit pair according to SysUtil.is64Bit.
 */
package com.cytavel.bifrost.uc

import com.facebook.soloader.SysUtil

class UCSoInfo(val soUrl: String, val md5: String) {

    companion object {
        private val ucInfo32 = UCSoInfo(
            "https://resource.cdn.example/v7a_libWebViewCore_3.22.2.71.231122121339_7z_uc.so",
            "5f71244357fba3162f85fb490cc86886"
        )
        private val ucInfo64 = UCSoInfo(
            "https://resource.cdn.example/arm64_v8a_libWebViewCore_3.22.2.71.231122121339_7z_uc.so",
            "ee8a2bd6073b549cae4fca9b16c79325"
        )

        fun getUCSoAbi(): UCSoInfo = if (SysUtil.is64Bit()) ucInfo64 else ucInfo32
    }

}
