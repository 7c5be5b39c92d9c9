package com.cytavel.sparrow_invocation.share;

import com.cytavel.sparrow_gateway.entity.ServiceEntity;

import java.util.List;

/** The "share" service that SparrowShareInvocation calls. */
public interface SparrowShareService {

    void qrcode(String qrShare, ServiceEntity serviceEntity);

    void singleShare(SparrowShareContent shareContent, String channel, ServiceEntity serviceEntity);

    void showPanel(SparrowShareContent shareContent, List<String> channels, ServiceEntity serviceEntity);

    void shareWXMini(SparrowWXMiniContent miniContent, ServiceEntity serviceEntity);
}
