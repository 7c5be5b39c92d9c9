package com.cytavel.sparrow_invocation.ubt;

import com.cytavel.sparrow_gateway.entity.ServiceEntity;

import java.util.Map;

/** The "analytics" service that SparrowAnalyticsInvocation calls, one method a kind of event. */
public interface ISparrowAnalyticsService {

    void customEventTrack(String eventId, String categoryId, Map properties, ServiceEntity serviceEntity);

    void pointEventTrack(String pointId, String categoryId, Map properties, ServiceEntity serviceEntity);

    void clickEventTrack(String pageId, String categoryId, String buttonName, Map properties, ServiceEntity serviceEntity);

    void pageEnterEventTrack(String pageId, String categoryId, Map properties, ServiceEntity serviceEntity);

    void pageOutEventTrack(String pageId, String categoryId, Map properties, ServiceEntity serviceEntity);

    void exposeEventTrack(SparrowTrackExposeInfo exposeInfo, Map businessInfo, ServiceEntity serviceEntity);
}
