package com.cytavel.ads.library_ads_base.adapter

/**
 * What a third-party loader is asked to load: the slots to request (one for a single partner,
 * one per partner unit for bidding), the bidding settings and the ids of the creative they fill.
 */
class AdsLoaderModel private constructor(builder: Builder) {
    val adSlotList: List<HBAdSlot> = builder.adSlotList
    val bidingTimeOut: Long? = builder.bidingTimeOut
    val bidFloorStrategy: Int? = builder.bidFloorStrategy
    val backupStrategy: Int? = builder.backupStrategy
    val bidFloor: Float? = builder.bidFloor
    val impId: String? = builder.impId
    val creativeId: String? = builder.creativeId
    val planId: String? = builder.planId
    val traceId: String? = builder.traceId
    val materialReviewMode: Int? = builder.materialReviewMode

    /** The slot a single-partner loader requests: the first, null when there is none. */
    val singleHBAdSlot: HBAdSlot? get() = adSlotList.firstOrNull()

    class Builder {
        internal var adSlotList: List<HBAdSlot> = emptyList()
        internal var bidingTimeOut: Long? = null
        internal var bidFloorStrategy: Int? = null
        internal var backupStrategy: Int? = null
        internal var bidFloor: Float? = null
        internal var impId: String? = null
        internal var creativeId: String? = null
        internal var planId: String? = null
        internal var traceId: String? = null
        internal var materialReviewMode: Int? = null

        fun setAdSlotList(list: List<HBAdSlot>) = apply { adSlotList = list }
        fun setBidingTimeOut(timeout: Long?) = apply { bidingTimeOut = timeout }
        fun setBidFloorStrategy(strategy: Int?) = apply { bidFloorStrategy = strategy }
        fun setBackupStrategy(strategy: Int?) = apply { backupStrategy = strategy }
        fun setBidFloor(floor: Float?) = apply { bidFloor = floor }
        fun setImpId(impId: String?) = apply { this.impId = impId }
        fun setCreativeId(creativeId: String?) = apply { this.creativeId = creativeId }
        fun setPlanId(planId: String?) = apply { this.planId = planId }
        fun setTraceId(traceId: String?) = apply { this.traceId = traceId }
        fun setMaterialReviewMode(mode: Int?) = apply { materialReviewMode = mode }

        fun build() = AdsLoaderModel(this)
    }
}
