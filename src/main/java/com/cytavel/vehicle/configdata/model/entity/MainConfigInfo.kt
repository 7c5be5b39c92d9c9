package com.cytavel.vehicle.configdata.model.entity

import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import org.codehaus.jackson.annotate.JsonIgnoreProperties


/**
 * 顺风车主配置（hitch.common.configInfoCombined 的 configInfo），缓存于 MainConfigMgr
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class MainConfigInfo {
    // 开城列表版本，变化时刷新开城灰度
    var openCityVersion: String? = null
    var marketingBgImageUrl: String? = null
    var homePagePicUrlV2: String? = null
    var homePageLeftColor: String? = null
    var homePageRightColor: String? = null
    var driverTabPicUrl: String? = null
    var preOrderConfigInfo: PreOrderConfigInfo? = null
    var receiveOrderConfig: DriverStartInfo? = null
    var autoReceiveConfig: AutoReceiveConfig? = null
    var floatWindowConfig: FloatWindowConfig? = null
    var hitchPushCommonPopUp: List<HitchPushCommonPopUp>? = null
    var hitchAlipayFaceToastConfig: HitchAlipayFaceToastConfig? = null
    var driverForbidTimeConfig: DriverForbidTimeConfig? = null
    var imTransferConfig: ImTransferConfig? = null
    var cityRecommendStartTime: HitchCityRecommendStartTime? = null
    var driverGrowthSystemAlertConfig: DriverGrowthSystemAlertConfig? = null
    var locationPermissionRuleInfo: LocationPermissionRuleInfo? = null
    // 定位权限弹窗文案：按有无定位权限，再按场景给出 title、subTitle
    var locationPermissionTextMap: HashMap<String, Any?>? = null
    var redPacketOrder: RedPacketOrder? = null
    var appPermissionDialog: AppPermissionDialog? = null
    var titleConfig: TitleConfig? = null
    var hitchDriverPrePoolorderConfig: HitchDriverPrePoolOrderConfig? = null
    var pickOrderListMaxSize: Int? = null
    var finishOrderTimesConfig: Int? = null
    var driverArriveMetre: Int? = null
    var passengerJourneyLineLimit: Int? = null
    var driverJourneyLineLimit: Int? = null
    var driverDestMileageLimit: Int? = null
    var journeyListRetryCount: Int = 3
    var invitePaxCount: Int? = null
    var interactiveMarketingPollInterval: Int? = null
    var retainCountdownSeconds: Int? = null
    var cancelDelayMinutes: Int? = null
    var deliverSwitch: Boolean? = null
    var deliverGuideText: String? = null
    var deliverGuideBtn: String? = null
    var pushGuidSwitch: Boolean? = null
    var driverSelectArriveTimeGray: Boolean? = null
    var hitPaxTransferJumpToH5: Boolean? = null
    var preventCheatTitle: String? = null
    var preventCheatInfo: String? = null
    var paxCancelRuleUrl: String? = null
    var driverCancelRuleUrl: String? = null
    var electricScanRuleVersion: String? = null
    var hitchPersonProfileName: String? = null
    var driverModifyPaxCountPageKey: DriverModifyPaxCountPageKey? = null
    var hitchImAiAgentTitleConfig: HitchImAiAgentTitleConfig? = null
    var aboardPointGuideConfig: AboardPointGuideConfig? = null
    // 车主首页同城、跨城快捷筛选项
    var inCityConfig: List<QuickFilters>? = null
    var crossCityConfig: List<QuickFilters>? = null
    // 车主首页顶部 tab：容器 key、类型、文字与角标
    var hitchPlatformDriverHomeTab: List<PlatformDriverHomeTab>? = null

    @JsonIgnoreProperties(ignoreUnknown = true)
    class PlatformDriverHomeTab {
        var containerKey: String? = null
        var type: Int? = null
        var title: String? = null
        var tabCorner: String? = null
        var tabCornerUrl: String? = null
    }

    /** Texts of the driver's passenger-count change dialog in the IM chat. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class DriverModifyPaxCountPageKey {
        var title: RichTextEntity? = null
        var subTitle: RichTextEntity? = null
        var confirmText: String? = null
    }

    /** Title and icon of the IM chat's AI assistant, one entry per assistant type. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class HitchImAiAgentTitleConfig {
        var aiConfigs: List<AiConfig>? = null

        @JsonIgnoreProperties(ignoreUnknown = true)
        class AiConfig {
            var type: Int = 0
            var aiMainTitleText: String = ""
            var aiIconUrl: String = ""
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    class PreOrderConfigInfo {
        var driverConfig: DriverConfig? = null
        var paxConfig: PaxConfig? = null
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    class AppPermissionDialog {
        var appPermDialogMainTitle: String? = null
        var appPermDialogSubTitle: String? = null
        var appPermDialogButtText: String? = null
    }

    /** 上车引导：订单详情侧边栏的按钮文案与图标 */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class AboardPointGuideConfig {
        var sidebarConfig: SidebarConfig? = null
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    class SidebarConfig {
        var btnText: String? = null
        var imageUrl: String? = null
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    class TitleConfig {
        var startPOITitle: String? = null
        var startTimeTitle: String? = null
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    class AddHighwayFeeAlertInfo {
        var title: String? = null
        var subtitle: String? = null
        var textFieldPlaceholder: String? = null
    }
}
