package com.cytavel.bifrost.jsbridge.bean

/**
 * What a page asks to share (shareTinyAppMsg, the H5 "share" service): the text and link, the
 * images, the WeChat mini program to open, and the targets to offer (1 WeChat chat, 2 Moments).
 */
class BiFrostShareBean {
    var title: String? = null
    var content: String? = null
    var desc: String? = null
    var shareUrl: String? = null
    var imageUrl: String? = null
    var shareImageUrl: String? = null
    var miniProgramPath: String? = null
    var miniProgramType: Int = 0
    var miniProgramUserName: String? = null
    var shareType: List<Int>? = null
}
