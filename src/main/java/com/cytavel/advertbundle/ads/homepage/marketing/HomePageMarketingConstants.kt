/*
 * Holds the four ad slot IDs that the marketing card hands to its manager, in first-to-fourth
 * order.
 */
package com.cytavel.advertbundle.ads.homepage.marketing

object HomePageMarketingConstants {
    const val adIdFirst = "8a4e4b64385c49388d59f612261e126d"
    const val adIdSecond = "c86b872ebaf7437cbd1dd5a6e5f2b975"
    const val adIdThird = "1b5e1478c71e4a09b777859ddef9df16"
    const val adIdFourth = "96e9ce1115cb46aa9a3ebbcb909a9bb9"
}
