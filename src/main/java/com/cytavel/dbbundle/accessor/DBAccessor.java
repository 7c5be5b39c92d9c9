package com.cytavel.dbbundle.accessor;

import com.cytavel.dbbundle.DBHelper;
import com.cytavel.dbbundle.accessor.inter.BusinessDBAccessor;
import com.cytavel.dbbundle.accessor.inter.CacheDBAccessor;
import com.cytavel.dbbundle.accessor.inter.SysDBAccessor;
import com.cytavel.dbbundle.accessor.inter.UserDBAccessor;

/**
 * Entry to the app's database ({@link DBHelper}, opened by DBHelper.init at start-up): the user's
 * login data, the cache and the business tables.
 */
public class DBAccessor {

    private static volatile DBAccessor instance;

    private final UserDBAccessor userDBAccessor;
    private final CacheDBAccessor cacheDBAccessor;
    private final BusinessDBAccessor businessDBAccessor;
    private final SysDBAccessor sysDBAccessor = new SysDBAccessor();

    private DBAccessor(DBHelper helper) {
        userDBAccessor = new UserDBAccessor(helper);
        cacheDBAccessor = new CacheDBAccessor(helper);
        businessDBAccessor = new BusinessDBAccessor(helper);
    }

    public static DBAccessor getInstance() {
        if (instance == null) {
            synchronized (DBAccessor.class) {
                if (instance == null) {
                    instance = new DBAccessor(DBHelper.getInstance());
                }
            }
        }
        return instance;
    }

    public UserDBAccessor getUserDBAccessor() {
        return userDBAccessor;
    }

    /** The same accessor as {@link #getUserDBAccessor()}, under the name other callers use. */
    public UserDBAccessor getUserAccessor() {
        return userDBAccessor;
    }

    /** The same accessor as {@link #getUserDBAccessor()}, under the name other callers use. */
    public UserDBAccessor getUserInfo() {
        return userDBAccessor;
    }

    /** The same accessor as {@link #getUserDBAccessor()}, under the name other callers use. */
    public UserDBAccessor getUserInfoAccessor() {
        return userDBAccessor;
    }

    /** The same accessor as {@link #getUserDBAccessor()}, under the name the logout command uses. */
    public UserDBAccessor getUserDatabase() {
        return userDBAccessor;
    }

    public CacheDBAccessor getCacheAccessor() {
        return cacheDBAccessor;
    }

    /** The same accessor as {@link #getCacheAccessor()}, under the name the clear-cache command uses. */
    public CacheDBAccessor getCacheDatabase() {
        return cacheDBAccessor;
    }

    public BusinessDBAccessor getBusinessDatabase() {
        return businessDBAccessor;
    }

    public SysDBAccessor getSysAccessor() {
        return sysDBAccessor;
    }
}
