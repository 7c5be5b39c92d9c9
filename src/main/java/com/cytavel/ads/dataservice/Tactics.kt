package com.cytavel.ads.dataservice

/** Where AdsRepository takes ads from. */
enum class Tactics {
    /** From the ad service, over the network. */
    ReadNet
}
