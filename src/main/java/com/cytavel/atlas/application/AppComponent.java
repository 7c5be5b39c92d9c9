/*
 * Gives app code one place to reach the three database accessors, the main-thread executor and a
 * login check. The accessor getters go to the DBAccessor singleton on every call rather than
 * caching the result. The main thread object is created on first request unless the setter has
 * already supplied one.
 */
package com.cytavel.atlas.application;

import android.text.TextUtils;

import com.cytavel.corebundle.executor.MainThread;
import com.cytavel.corebundle.executor.impl.MainThreadImpl;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.dbbundle.accessor.inter.CacheDBAccessor;
import com.cytavel.dbbundle.accessor.inter.SysDBAccessor;
import com.cytavel.dbbundle.accessor.inter.UserDBAccessor;

import lombok.Data;
import lombok.Setter;

@Data
public class AppComponent {

    @Setter
    private MainThread mainThread;

    /**
     * 是否登陆
     *
     * @return 是否登陆
     */
    public boolean hasLoginToken() {
        // True when the user accessor holds a non-empty token; both null and "" count as logged
        // out.
        return !TextUtils.isEmpty(getUserDBAccessor().getToken());
    }

    public SysDBAccessor getSysDBAccessor() {
        return DBAccessor.getInstance().getSysAccessor();
    }

    public UserDBAccessor getUserDBAccessor() {
        return DBAccessor.getInstance().getUserAccessor();
    }

    public CacheDBAccessor getCacheDBAccessor() {
        return DBAccessor.getInstance().getCacheAccessor();
    }

    public MainThread getMainThread() {
        if (mainThread == null) {
            mainThread = new MainThreadImpl();
        }
        return mainThread;
    }
}
