package com.cytavel.ads.dataservice.model;

import java.io.Serializable;
import java.util.Map;
import java.util.Objects;

/**
 * One creative of an ad source (an ad position's answer from the ad service): what is shown
 * (template and mode segment), where a click leads, who serves it (the app itself, "hello", or a
 * third party) and how it is tracked.
 */
public class HBAdCreativeBean implements Serializable {

    private String id;
    private String adUnitId;
    private String advertiser;
    private String thirdPartner;
    private String templateId;
    private String link;
    private String traceId;
    private String timestamp;
    private Map<String, Object> segment;
    private Integer w;
    private Integer h;
    private boolean partnersPlan;
    private boolean isClick;
    private boolean isExposure;
    private boolean isUploadForClick;
    private boolean isUploadForExpose;
    private boolean isUploadImmediately;
    private CreativeExtBean ext;
    private TemplateBean modeSegment;
    private TrackerBean tracker;
    private TrackerInfoBean trackerInfo;
    private OutAdPlInfo _outAdPlInfo;
    private AdAllianceMapping _adAllianceMapping;
    private Map<String, String> _extTrackerParams;
    private String _liveUUID;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getAdUnitId() { return adUnitId; }
    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }
    public String getAdvertiser() { return advertiser; }
    public void setAdvertiser(String advertiser) { this.advertiser = advertiser; }
    public String getThirdPartner() { return thirdPartner; }
    public void setThirdPartner(String thirdPartner) { this.thirdPartner = thirdPartner; }
    public String getTemplateId() { return templateId; }
    public void setTemplateId(String templateId) { this.templateId = templateId; }
    public String getLink() { return link; }
    public void setLink(String link) { this.link = link; }
    public String getTraceId() { return traceId; }
    public void setTraceId(String traceId) { this.traceId = traceId; }
    public String getTimestamp() { return timestamp; }
    public void setTimestamp(String timestamp) { this.timestamp = timestamp; }
    public Map<String, Object> getSegment() { return segment; }
    public void setSegment(Map<String, Object> segment) { this.segment = segment; }
    public Integer getW() { return w; }
    public void setW(Integer w) { this.w = w; }
    public Integer getH() { return h; }
    public void setH(Integer h) { this.h = h; }
    public boolean getPartnersPlan() { return partnersPlan; }
    public void setPartnersPlan(boolean partnersPlan) { this.partnersPlan = partnersPlan; }
    public boolean isClick() { return isClick; }
    public void setClick(boolean click) { isClick = click; }
    public boolean isExposure() { return isExposure; }
    public void setExposure(boolean exposure) { isExposure = exposure; }
    /** The page reports the click itself; the bridge passes it on as isClick. */
    public boolean isUploadForClick() { return isUploadForClick; }
    public void setUploadForClick(boolean uploadForClick) { isUploadForClick = uploadForClick; }
    /** The page reports the impression itself; the bridge then leaves it out. */
    public boolean isUploadForExpose() { return isUploadForExpose; }
    public void setUploadForExpose(boolean uploadForExpose) { isUploadForExpose = uploadForExpose; }
    /** The impression goes out at once instead of with the next batch. */
    public boolean isUploadImmediately() { return isUploadImmediately; }
    public void setUploadImmediately(boolean uploadImmediately) { isUploadImmediately = uploadImmediately; }
    public CreativeExtBean getExt() { return ext; }
    public void setExt(CreativeExtBean ext) { this.ext = ext; }
    public TemplateBean getModeSegment() { return modeSegment; }
    public void setModeSegment(TemplateBean modeSegment) { this.modeSegment = modeSegment; }
    public TrackerBean getTracker() { return tracker; }
    public void setTracker(TrackerBean tracker) { this.tracker = tracker; }
    public TrackerInfoBean getTrackerInfo() { return trackerInfo; }
    public void setTrackerInfo(TrackerInfoBean trackerInfo) { this.trackerInfo = trackerInfo; }
    public OutAdPlInfo get_outAdPlInfo() { return _outAdPlInfo; }
    public void set_outAdPlInfo(OutAdPlInfo outAdPlInfo) { this._outAdPlInfo = outAdPlInfo; }
    public AdAllianceMapping get_adAllianceMapping() { return _adAllianceMapping; }
    public void set_adAllianceMapping(AdAllianceMapping mapping) { this._adAllianceMapping = mapping; }
    public Map<String, String> get_extTrackerParams() { return _extTrackerParams; }
    public void set_extTrackerParams(Map<String, String> params) { this._extTrackerParams = params; }
    public String get_liveUUID() { return _liveUUID; }
    public void set_liveUUID(String liveUUID) { this._liveUUID = liveUUID; }

    /** The app's own ads come from the advertiser "hello"; any other is served for someone else. */
    public boolean isHelloAdSource() {
        return "hello".equals(advertiser);
    }

    /** A creative that a third-party ad network fills. */
    public boolean withThirdPartner() {
        return thirdPartner != null && !thirdPartner.isEmpty();
    }

    /**
     * Marks the tracker with the creative's place in its source (index and slot type), making one
     * when the creative came without; returns this creative.
     */
    public HBAdCreativeBean fillTracker(HBAdSourcesBean.AdSourcesExtBean sourceExt, int position) {
        if (tracker == null) {
            tracker = new TrackerBean();
        }
        tracker.setPosition(String.valueOf(position));
        Integer slotType = sourceExt == null ? null : sourceExt.getSlotType();
        tracker.setSlotType(slotType == null ? null : String.valueOf(slotType));
        return this;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof HBAdCreativeBean)) return false;
        HBAdCreativeBean that = (HBAdCreativeBean) other;
        return Objects.equals(id, that.id) && Objects.equals(adUnitId, that.adUnitId)
                && Objects.equals(thirdPartner, that.thirdPartner) && Objects.equals(templateId, that.templateId)
                && Objects.equals(link, that.link) && Objects.equals(traceId, that.traceId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, adUnitId, thirdPartner, templateId, link, traceId);
    }

    /** The creative's own settings: timing, opening screen, click target, partner template, marketing header. */
    public static class CreativeExtBean implements Serializable {
        private Integer showTimeLimit;
        private Integer videoDuration;
        private OpenScreenConfigBean openScreenConfig;
        private Integer materialReviewMode;
        private String thirdTemplateId;
        private String linkType;
        private HBJumpConfig jumpConfig;
        private String headBackgroundImage;
        private String topSlideColor;

        public Integer getShowTimeLimit() { return showTimeLimit; }
        public void setShowTimeLimit(Integer showTimeLimit) { this.showTimeLimit = showTimeLimit; }
        public Integer getVideoDuration() { return videoDuration; }
        public void setVideoDuration(Integer videoDuration) { this.videoDuration = videoDuration; }
        public OpenScreenConfigBean getOpenScreenConfig() { return openScreenConfig; }
        public void setOpenScreenConfig(OpenScreenConfigBean config) { this.openScreenConfig = config; }
        public Integer getMaterialReviewMode() { return materialReviewMode; }
        public void setMaterialReviewMode(Integer mode) { this.materialReviewMode = mode; }
        public String getThirdTemplateId() { return thirdTemplateId; }
        public void setThirdTemplateId(String thirdTemplateId) { this.thirdTemplateId = thirdTemplateId; }
        public String getLinkType() { return linkType; }
        public void setLinkType(String linkType) { this.linkType = linkType; }
        public HBJumpConfig getJumpConfig() { return jumpConfig; }
        public void setJumpConfig(HBJumpConfig jumpConfig) { this.jumpConfig = jumpConfig; }
        public String getHeadBackgroundImage() { return headBackgroundImage; }
        public void setHeadBackgroundImage(String image) { this.headBackgroundImage = image; }
        public String getTopSlideColor() { return topSlideColor; }
        public void setTopSlideColor(String topSlideColor) { this.topSlideColor = topSlideColor; }
    }

    /** How a splash creative opens: full screen or not, and its interaction button. */
    public static class OpenScreenConfigBean implements Serializable {
        private Integer openScreenType;
        private Integer interactionType;
        private Integer configType;
        private String buttonText;
        private String buttonBottomText;
        private String buttonImageUrl;
        private Integer buttonImageType;
        private String buttonTintColor;

        public Integer getOpenScreenType() { return openScreenType; }
        public void setOpenScreenType(Integer openScreenType) { this.openScreenType = openScreenType; }
        public Integer getInteractionType() { return interactionType; }
        public void setInteractionType(Integer interactionType) { this.interactionType = interactionType; }
        public Integer getConfigType() { return configType; }
        public void setConfigType(Integer configType) { this.configType = configType; }
        public String getButtonText() { return buttonText; }
        public void setButtonText(String buttonText) { this.buttonText = buttonText; }
        public String getButtonBottomText() { return buttonBottomText; }
        public void setButtonBottomText(String buttonBottomText) { this.buttonBottomText = buttonBottomText; }
        public String getButtonImageUrl() { return buttonImageUrl; }
        public void setButtonImageUrl(String buttonImageUrl) { this.buttonImageUrl = buttonImageUrl; }
        public Integer getButtonImageType() { return buttonImageType; }
        public void setButtonImageType(Integer buttonImageType) { this.buttonImageType = buttonImageType; }
        public String getButtonTintColor() { return buttonTintColor; }
        public void setButtonTintColor(String buttonTintColor) { this.buttonTintColor = buttonTintColor; }
    }

    /** Third-party monitoring of the creative (miaozhen). */
    public static class TrackerInfoBean implements Serializable {
        private MonitorBean miaozhen;

        public MonitorBean getMiaozhen() { return miaozhen; }
        public void setMiaozhen(MonitorBean miaozhen) { this.miaozhen = miaozhen; }
    }

    /** A monitor's exposure and click urls. */
    public static class MonitorBean implements Serializable {
        private String exposeTracker;
        private java.util.List<String> exposeTrackers;
        private String clickTracker;
        private java.util.List<String> clickTrackers;

        public String getExposeTracker() { return exposeTracker; }
        public void setExposeTracker(String exposeTracker) { this.exposeTracker = exposeTracker; }
        public java.util.List<String> getExposeTrackers() { return exposeTrackers; }
        public void setExposeTrackers(java.util.List<String> exposeTrackers) { this.exposeTrackers = exposeTrackers; }
        public String getClickTracker() { return clickTracker; }
        public void setClickTracker(String clickTracker) { this.clickTracker = clickTracker; }
        public java.util.List<String> getClickTrackers() { return clickTrackers; }
        public void setClickTrackers(java.util.List<String> clickTrackers) { this.clickTrackers = clickTrackers; }
    }
}
