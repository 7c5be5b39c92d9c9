// Stand-in for the H5 offline SDK's value objects (com.cytavel.h5offline, not served): the package
// and router records its events carry; no member of them is read by the app.
package com.cytavel.h5offline.core.vo

/** An offline package unpacked on the device. */
class OfflinePkg(val pkgName: String, val path: String)

/** An offline package the device holds, as listed locally. */
class LocalOfflineInfo(val pkgName: String, val version: String)

/** An offline package the server offers. */
class RemoteOfflineInfo(val pkgName: String, val version: String, val url: String)

/** The answer of the offline router to a page request. */
class RouterResponse(val pkgName: String?, val path: String?)
