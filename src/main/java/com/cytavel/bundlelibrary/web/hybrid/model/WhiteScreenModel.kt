package com.cytavel.bundlelibrary.web.hybrid.model

/**
 * One entry of the hitch config's white-screen check list: the pages whose url contains [url] are
 * captured [Settings.interval] seconds after loading and scanned in blocks for a white screen.
 */
data class WhiteScreenModel(
    var url: String = "",
    var settings: Settings = Settings()
) {
    /** The scan's parameters: colour tolerance, down-scaling, blocks per side, white-block rate. */
    data class Settings(
        var count: Int = 0,
        var scale: Int = 1,
        var divide: Int = 0,
        var rate: Int = 0,
        var interval: Int = 0
    )
}
