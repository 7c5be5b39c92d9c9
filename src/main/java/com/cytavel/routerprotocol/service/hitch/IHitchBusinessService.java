/*
 * Declares what the hitch business module offers other modules: a fragment class picked by an
 * integer type, and accessors for its activity, IM manager and method services.
 */
package com.cytavel.routerprotocol.service.hitch;

import androidx.fragment.app.Fragment;

import com.cytavel.routerprotocol.service.hitch.services.IHitchActivityService;
import com.cytavel.routerprotocol.service.hitch.services.IHitchImManagerService;
import com.cytavel.routerprotocol.service.hitch.services.IHitchMethodService;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 约车业务服务接口定义
 *
 */
public interface IHitchBusinessService {
    //  Fragment类型标识
    int FRAGMENT_TYPE_A = 0x33;
    int FRAGMENT_TYPE_B = 0x330;
    int FRAGMENT_TYPE_C = 0x331;
    int FRAGMENT_TYPE_D = 0x332;

    /**
     * Source retention drops this marker at compile time. It only tags int parameters meant to
     * hold a FRAGMENT_TYPE constant, and nothing checks those values at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface HitchBusinessFragment {
    }

    Class<? extends Fragment> getFragment(@HitchBusinessFragment int type);

    IHitchActivityService getHitchActivityService();

    IHitchImManagerService getHitchImManagerService();

    IHitchMethodService getHitchMethodService();
}
