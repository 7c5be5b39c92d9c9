/*
 * Turns a gateway call named "share" into calls on a SparrowShareService instance. invoke checks
 * the parameter map, picks a branch by method name and, for the share branches, copies the map's
 * keys onto a content object before handing it to the service with the entity. Replies go back
 * through the entity's callback, either from the service itself or as the error map built here.
 * The copy step is shared by the plain and mini-program content types, so both carry the same
 * fields.
 */
package com.cytavel.sparrow_invocation.share;

import com.cytavel.sparrow_annotation.SparrowInvocationService;
import com.cytavel.sparrow_gateway.bases.ISparrowInvocationService;
import com.cytavel.sparrow_gateway.entity.ServiceEntity;
import com.cytavel.sparrow_gateway.utils.MapUtils;
import com.cytavel.sparrow_gateway.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * SparrowShareInvocation----&gt;SparrowShareService
 * 转接调用器
 * 用于执行具体的调用
 */
@SparrowInvocationService("share")
public class SparrowShareInvocation implements ISparrowInvocationService {
    /**
     * Fills a mini-program content object through the shared copier, which accepts it because
     * SparrowWXMiniContent is assignable to SparrowShareContent.
     */
    private SparrowWXMiniContent _assembleToMiniContent(Map params){
        SparrowWXMiniContent miniContent = new SparrowWXMiniContent();
        _assignValuesToShareContent(params, miniContent);
        return miniContent;
    }

    private SparrowShareContent _assembleToShareContent(Map params){
        SparrowShareContent shareContent = new SparrowShareContent();
        _assignValuesToShareContent(params, shareContent);
        return shareContent;
    }

    /**
     * Maps incoming keys to setters, several of them under different names: imgUrl becomes the
     * share image URL and qrShareBg becomes the QR image.
     */
    private void _assignValuesToShareContent(Map params, SparrowShareContent shareContent){

        String title = MapUtils.getStringValue(params,"title");
        String desc = MapUtils.getStringValue(params,"desc");
        String imageUrl = MapUtils.getStringValue(params,"imgUrl");
        String sharelUrl = MapUtils.getStringValue(params,"url");
        String content = MapUtils.getStringValue(params,"content");
        String qrShareBg = MapUtils.getStringValue(params, "qrShareBg");
        String programId = MapUtils.getStringValue(params, "programId");
        String programPath = MapUtils.getStringValue(params,"programPath");
        // programType is read as an integer with 0 passed as the fallback, unlike the other
        // fields, which are all read as strings.
        Integer programType = MapUtils.getIntegerValue(params, "programType", 0);


        shareContent.setTitle(title);
        shareContent.setDesc(desc);
        shareContent.setShareImageUrl(imageUrl);
        shareContent.setShareUrl(sharelUrl);
        // A blank content falls back to the share URL, so with content "" and url "u" the content
        // set is "u".
        shareContent.setContent(StringUtils.isNotBlank(content) ? content : sharelUrl);
        shareContent.setQrShareImg(qrShareBg);
        shareContent.setProgramId(programId);
        shareContent.setProgramPath(programPath);
        shareContent.setProgramType(programType);
    }

    private Map<String, Object> _createErrorInfo(){
        Map<String, Object> errorInfo = new HashMap<>();
        errorInfo.put("code",-1);
        errorInfo.put("msg","参数错误");
        return errorInfo;
    }

    /**
     * An empty parameter map is answered with the code -1 error before the method name is read, so
     * every branch gets it. Only qrcode then checks a field, and it needs a non-blank qrmsg. A
     * method name that matches no branch returns without any callback.
     */
    @Override
    public void invoke(Object instance, String method, ServiceEntity entity) {
        SparrowShareService shareService = (SparrowShareService) instance;
        Map params = entity.getParams();
        if (MapUtils.isEmpty(params)) {
            entity.getCallback().onCallback(_createErrorInfo());
            return;
        }
        if ("qrcode".equals(method)){
            String qrsg = MapUtils.getStringValue(params,"qrmsg");
            if ( StringUtils.isNotBlank(qrsg) ) {
                shareService.qrcode(qrsg, entity);
            } else {
                entity.getCallback().onCallback(_createErrorInfo());
            }
        }else if ("singleShare".equals(method)){
            String channel = MapUtils.getStringValue(params,"channel");
            shareService.singleShare(_assembleToShareContent(params), channel, entity);
        }else if ("showPanel".equals(method)){
            List channels = MapUtils.getListValue(params,"channels");
            shareService.showPanel(_assembleToShareContent(params), channels, entity);
        }else if ("shareWXMini".equals(method)) {
            shareService.shareWXMini(_assembleToMiniContent(params), entity);
        }
    }
}
