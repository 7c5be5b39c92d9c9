/*
 * Holds the identifiers for one ad request: page, task code, platform, slot, English scene and
 * sub-scene names, SDK type and an optional string map. Builder collects these through chained
 * with* setters, and each setter returns the same builder. build() then copies the builder's
 * current values into a new AdSlot through the private constructor. Any value that was never set
 * keeps its default: an empty string, SDKType.TYPE_UNKNOWN, or a null extra map.
 */
package com.cytavel.rewardad

import com.cytavel.rewardad.configs.module.SDKType

/**
 * 广告的标识的信息
 */
class AdSlot private constructor(builder: Builder) {

  var pageId: String
  var taskCode: String
  var platform: String
  var slotId: String
  var sceneNameEn: String
  var subSceneNameEn: String
  var sdkType: SDKType
  var extra: Map<String, String>? = null

  /**
   * Copies each builder field once. Later changes to builder fields don't reach an existing slot,
   * but extra is the same map instance the builder holds.
   */
  init {
    this.pageId = builder.pageId
    this.taskCode = builder.taskCode
    this.platform = builder.platform
    this.slotId = builder.slotId
    this.sceneNameEn = builder.sceneNameEn
    this.subSceneNameEn = builder.subSceneNameEn
    this.sdkType = builder.sdkType
    this.extra = builder.extra
  }

  class Builder {

    var pageId = ""
    var taskCode = ""
    var platform = ""
    var slotId = ""
    var sceneNameEn = ""
    var subSceneNameEn = ""
    var sdkType: SDKType = SDKType.TYPE_UNKNOWN
    var extra: Map<String, String>? = null

    fun withPageId(pageId: String): Builder {
      this.pageId = pageId
      return this
    }

    fun withTaskCode(taskCode: String): Builder {
      this.taskCode = taskCode
      return this
    }

    fun withPlatform(platform: String): Builder {
      this.platform = platform
      return this
    }

    fun withSlotId(slotId: String): Builder {
      this.slotId = slotId
      return this
    }

    fun withSceneNameEn(sceneNameEn: String): Builder {
      this.sceneNameEn = sceneNameEn
      return this
    }

    fun withSubSceneNameEn(subSceneNameEn: String): Builder {
      this.subSceneNameEn = subSceneNameEn
      return this
    }

    /**
     * Converts the numeric id through SDKType.fromType. This method and withSdkType write the same
     * field, so whichever is called last wins.
     */
    fun withSdkTypeId(sdkTypeId: Int): Builder {
      this.sdkType = SDKType.fromType(sdkTypeId)
      return this
    }

    fun withSdkType(sdkType: SDKType): Builder {
      this.sdkType = sdkType
      return this
    }

    fun withExtra(extra: Map<String, String>): Builder {
      this.extra = extra
      return this
    }

    /**
     * Each call creates a new AdSlot, so one builder can produce several slots.
     */
    fun build(): AdSlot {
      return AdSlot(this)
    }
  }
}
