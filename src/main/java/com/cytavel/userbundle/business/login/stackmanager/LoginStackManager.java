package com.cytavel.userbundle.business.login.stackmanager;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The pages of one login flow (login, verification code, bind phone, identity check...), each
 * under its class's simple name. A page registers itself when it opens and drops out when it
 * finishes; once the login succeeds (or a new login starts) the whole flow is closed at once.
 */
public class LoginStackManager {

    private static final LoginStackManager INSTANCE = new LoginStackManager();

    /** Weak, so a page that the system destroys without finishing does not leak. */
    private final Map<String, WeakReference<Activity>> mActivities = new LinkedHashMap<>();

    public static LoginStackManager getInstance() {
        return INSTANCE;
    }

    /** A page of the same class registered before is replaced by this one. */
    public synchronized void addActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        String name = activity.getClass().getSimpleName();
        mActivities.remove(name);
        mActivities.put(name, new WeakReference<>(activity));
    }

    /** Drops the page of that simple class name without finishing it. */
    public synchronized void removeActivity(String simpleName) {
        mActivities.remove(simpleName);
    }

    /** Finishes every registered page still open and empties the stack. */
    public void finishAll() {
        List<WeakReference<Activity>> pages;
        synchronized (this) {
            pages = new ArrayList<>(mActivities.values());
            mActivities.clear();
        }
        for (WeakReference<Activity> page : pages) {
            Activity activity = page.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
