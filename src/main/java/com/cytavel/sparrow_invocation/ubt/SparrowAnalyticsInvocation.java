/*
 * Routes "analytics" gateway calls to an ISparrowAnalyticsService. invoke picks a tracker by
 * method name, and the tracker reads ids and a properties map from the parameters and forwards
 * them with the entity. Five of the six trackers pass flat fields. The exposure tracker instead
 * reads its ids from a nested exposeInfo map, packs them into a SparrowTrackExposeInfo and sends
 * businessInfo beside it. Nothing here replies through the entity callback; any reply is left to
 * the service.
 */
package com.cytavel.sparrow_invocation.ubt;

import com.cytavel.sparrow_annotation.SparrowInvocationService;
import com.cytavel.sparrow_gateway.bases.ISparrowInvocationService;
import com.cytavel.sparrow_gateway.entity.ServiceEntity;
import com.cytavel.sparrow_gateway.utils.MapUtils;

import java.util.Map;

@SparrowInvocationService("analytics")
public class SparrowAnalyticsInvocation implements ISparrowInvocationService {

    /**
     * Unknown method names return without calling the service.
     */
    @Override
    public void invoke(Object instance, String method, ServiceEntity entity) {
        ISparrowAnalyticsService sensorsService = (ISparrowAnalyticsService) instance;
        Map params = entity.getParams();
        if ("customEventTrack".equals(method)) {
            customEventTrack(sensorsService, params, entity);
        } else if ("pointEventTrack".equals(method)) {
            pointEventTrack(sensorsService, params, entity);
        } else if ("clickEventTrack".equals(method)) {
            clickEventTrack(sensorsService, params, entity);
        } else if ("pageEnterEventTrack".equals(method)) {
            pageEnterEventTrack(sensorsService, params, entity);
        } else if ("pageOutEventTrack".equals(method)) {
            pageOutEventTrack(sensorsService, params, entity);
        } else if ("exposeEventTrack".equals(method)) {
            exposeEventTrack(sensorsService, params, entity);
        }
    }

    // 自定义事件埋点
    private void customEventTrack(ISparrowAnalyticsService sensorsService, Map<String, String> params,
                                  ServiceEntity serviceEntity) {
        String eventId = MapUtils.getStringValue(params, "eventId");
        String categoryId = MapUtils.getStringValue(params, "categoryId");
        // properties is read as a nested map and passed on as is. The Map<String, String>
        // parameter type does not restrict it, because the raw map from the entity is what arrives
        // here.
        Map properties = MapUtils.getMapValue(params, "properties");
        sensorsService.customEventTrack(eventId, categoryId, properties, serviceEntity);
    }

    /**
     * Same shape as customEventTrack, but keyed by pointId instead of eventId.
     */
    private void pointEventTrack(ISparrowAnalyticsService sensorsService, Map<String, String> params,
                                 ServiceEntity serviceEntity) {
        String pointId = MapUtils.getStringValue(params, "pointId");
        String categoryId = MapUtils.getStringValue(params, "categoryId");
        Map properties = MapUtils.getMapValue(params, "properties");
        sensorsService.pointEventTrack(pointId, categoryId, properties, serviceEntity);
    }

    // 点击类埋点
    private void clickEventTrack(ISparrowAnalyticsService sensorsService, Map<String, String> params,
                                 ServiceEntity serviceEntity) {
        // Only click events carry a buttonName besides the page id, category and properties.
        String pageId = MapUtils.getStringValue(params, "pageId");
        String categoryId = MapUtils.getStringValue(params, "categoryId");
        String buttonName = MapUtils.getStringValue(params, "buttonName");
        Map properties = MapUtils.getMapValue(params, "properties");
        sensorsService.clickEventTrack(pageId, categoryId, buttonName, properties, serviceEntity);
    }

    // 页面进入埋点
    private void pageEnterEventTrack(ISparrowAnalyticsService sensorsService, Map<String, String> params,
                                     ServiceEntity serviceEntity) {
        // Page entry and page exit read identical keys; only the service method called tells entry
        // from exit.
        String pageId = MapUtils.getStringValue(params, "pageId");
        String categoryId = MapUtils.getStringValue(params, "categoryId");
        Map properties = MapUtils.getMapValue(params, "properties");
        sensorsService.pageEnterEventTrack(pageId, categoryId, properties, serviceEntity);
    }

    // 页面离开埋点
    private void pageOutEventTrack(ISparrowAnalyticsService sensorsService, Map<String, String> params,
                                   ServiceEntity serviceEntity) {
        String pageId = MapUtils.getStringValue(params, "pageId");
        String categoryId = MapUtils.getStringValue(params, "categoryId");
        Map properties = MapUtils.getMapValue(params, "properties");
        sensorsService.pageOutEventTrack(pageId, categoryId, properties, serviceEntity);
    }

    // 元素曝光数据埋点
    private void exposeEventTrack(ISparrowAnalyticsService sensorsService, Map<String, String> params,
                                  ServiceEntity serviceEntity) {

        // The four ids and the exposure count come from the nested exposeInfo map rather than the
        // top level. businessInfo is read from the top level.
        Map exposeMap = MapUtils.getMapValue(params, "exposeInfo");
        String categoryId = MapUtils.getStringValue(exposeMap, "categoryId");
        String pageId = MapUtils.getStringValue(exposeMap, "pageId");
        String moduleId = MapUtils.getStringValue(exposeMap, "moduleId");
        String contentId = MapUtils.getStringValue(exposeMap, "contentId");
        String exposureTimes = MapUtils.getStringValue(exposeMap, "exposureTimes");
        // An empty exposureTimes string becomes "1", so "" is reported as one exposure while "3"
        // passes through unchanged.
        exposureTimes = exposureTimes.length() == 0 ? "1" : exposureTimes;
        Map businessInfo = MapUtils.getMapValue(params, "businessInfo");

        SparrowTrackExposeInfo exposeInfo = new SparrowTrackExposeInfo();
        exposeInfo.setCategoryId(categoryId);
        exposeInfo.setPageId(pageId);
        exposeInfo.setModuleId(moduleId);
        exposeInfo.setContentId(contentId);
        // The count stays a string in SparrowTrackExposeInfo; it is not parsed here.
        exposeInfo.setExposureTimes(exposureTimes);

        sensorsService.exposeEventTrack(exposeInfo, businessInfo, serviceEntity);
    }
}
