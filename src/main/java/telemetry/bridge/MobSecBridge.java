/*
 * Holds per-app configuration and process-wide state that links the host app to an MSManager and
 * to a Dispatcher keyed by integer codes. registerConfig runs initSdk once, which stores the
 * application context and registers the handlers. It then sends an encoded argument array to the
 * dispatcher and keeps the config only when the dispatcher reports success. reportInit runs after
 * registration: it collects token observers, hooks AppLog ID callbacks and sends either a
 * device-ID update or an init report through the MSManager for that app ID. Volatile flags,
 * checked again under the class lock, let each report happen at most once per process.
 */
package telemetry.bridge;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.volcengine.mobsecBiz.metasec.listener.ITokenObserver;
import com.volcengine.mobsecBiz.metasec.ml.MSManager;
import com.volcengine.mobsecBiz.metasec.ml.MSManagerUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONArray;

public class MobSecBridge {
  /**
   * Keyed by the resolved app ID, which is appId or else fallbackAppId. An entry is added only
   * after the registration call returned true.
   */
  private static final Map<String, pageLimit> configs = new ConcurrentHashMap<>();
  /**
   * Copy-on-write, so notifyTokenLoaded can iterate while reportInit adds observers without a
   * ConcurrentModificationException.
   */
  private static Set<ITokenObserver> tokenObservers = new CopyOnWriteArraySet<>();
  private static volatile boolean initialized = false;
  /**
   * Never reset once true. It blocks further device-ID updates and also the init report in
   * reportInit.
   */
  private static volatile boolean deviceIdReported = false;
  private static volatile boolean initReported = false;

  /**
   * Casts whatever the dispatcher returns for this code, so a non-String result throws
   * ClassCastException.
   */
  public static String getToken4() {
    return (String) Dispatcher.invoke(67108867);
  }

  /**
   * Returns without setting the flag when no manager exists for the app ID, so a later call for an
   * app ID that has a manager can still report. The check is done twice: first without the lock,
   * then again under the class lock.
   */
  private static void reportDeviceIds(String deviceId, String installId, String appId) {
    MSManager manager = MSManagerUtils.get(appId);
    if (manager == null) {
      return;
    }

    if (!deviceIdReported) {
      synchronized (MobSecBridge.class) {
        if (!deviceIdReported) {
          manager.setBDDeviceID(deviceId);
          manager.setInstallID(installId);
          manager.report("_update_bddid");
          // The flag is set only after report returns, so if report throws, the flag stays false
          // and a later call retries.
          deviceIdReported = true;
        }
      }
    }
  }

  /**
   * The whole sequence runs only on the first call; later calls return at once. If any step
   * throws, initialized stays false and the next call repeats the sequence from the start.
   */
  public static synchronized void initSdk(Context context, String initParam) {
    if (!initialized) {
      // Only the application context is stored in AppContext, and the handlers registered below
      // read it from there.
      Context ctx = context.getApplicationContext();
      AppContext.get().setContext(ctx);
      Initializer.init(ctx, initParam);
      Strings.get(16777217, 0, 0L, "", new byte[]{});
      Dispatcher.register(16777218, new Handler16777218());
      Dispatcher.register(16777217, new Handler16777217());
      Strings.get(16777217, 0, 0L, "", new byte[]{});
      Dispatcher.register(16777219, new Handler16777219());
      Dispatcher.register(16777221, new Handler16777221());
      Dispatcher.register(16777222, new Handler16777222());
      Dispatcher.register(16777223, new Handler16777223());
      Dispatcher.register(16777224, new Handler16777224());
      Dispatcher.register(16777225, new Handler16777225());
      Dispatcher.register(16777226, new Handler16777226());
      Dispatcher.register(16777228, new Handler16777228());
      Dispatcher.register(16777232, new Handler16777232());
      Dispatcher.register(16777233, new Handler16777233());
      Dispatcher.register(16777235, new Handler16777235());
      Dispatcher.register(16777238, new Handler16777238());
      Dispatcher.register(16777239, new Handler16777239());
      Dispatcher.register(16777241, new Handler16777241());
      Dispatcher.register(16777242, new Handler16777242());
      Dispatcher.register(16777243, new Handler16777243());
      Dispatcher.register(16777244, new Handler16777244());
      Dispatcher.register(16777245, new SimStateHandler());
      Dispatcher.register(16777246, new FlushHandler());
      Dispatcher.register(16777247, new QueryHandler());
      Dispatcher.register(16777248, new Handler16777248());
      Dispatcher.register(16777249, new Handler16777249());
      Dispatcher.register(16777250, new Handler16777250());
      Dispatcher.register(16777251, new Handler16777251());
      Dispatcher.register(16777240, new Handler16777240());
      Dispatcher.register(16777252, new Handler16777252());
      Dispatcher.register(16777253, new Handler16777253());
      Dispatcher.register(16777254, new Handler16777254());
      Dispatcher.register(16777255, new Handler16777255());
      Dispatcher.register(16777256, new Handler16777256());
      Dispatcher.register(16777257, new Handler16777257());
      Dispatcher.register(16777258, new Handler16777258());
      Dispatcher.register(16777259, new Handler16777259());
      Dispatcher.register(33554435, new Handler33554435());
      filterViewModel.init();
      com.volcengine.mobsecBiz.metasec.ml.a_2.a();
      Strings.get(16777219, 0, 0L, null, ctx);
      initialized = true;
    }

  }

  /**
   * Public entry point that AppLogIdObserver uses; it only delegates to the once-only reporter.
   */
  public static void onDeviceIdLoaded(String deviceId, String installId, String appId) {
    reportDeviceIds(deviceId, installId, appId);
  }

  /**
   * Throws NullPointerException for a null context or config, or when both app ID fields are null
   * or empty. For example, appId "" with fallbackAppId "123" resolves to key "123". Returns true
   * only when this call newly registers the key; a duplicate key returns false without calling the
   * dispatcher.
   */
  public static synchronized boolean registerConfig(Context context, pageLimit pageLimit, String initParam, String configJson) {
    if (context == null) {
      throw new NullPointerException("context could not be null");
    } else if (pageLimit == null) {
      throw new NullPointerException("config could not be null");
    } else {
      String appId = pageLimit.appId != null && pageLimit.appId.length() > 0 ? pageLimit.appId : pageLimit.fallbackAppId;
      if (appId != null && appId.length() > 0) {
        boolean initialized;
        if (!MobSecBridge.initialized) {
          synchronized (MobSecBridge.class) {
            initialized = MobSecBridge.initialized;
            if (!initialized) {
              // This method is already synchronized on the class, so the nested lock and the call
              // to the synchronized initSdk simply re-enter the same monitor.
              initSdk(context, initParam);
              MobSecBridge.initialized = true;
            }
          }
        }

        // The local flag is reused as the return value and becomes true only on successful
        // registration.
        initialized = false;
        if (!configs.containsKey(appId)) {
          // The array has no keys, so each entry is known only by its position: thirteen scalars,
          // then the header pairs, then the param pairs. The scalar slots are appId, appName,
          // fallbackAppId, appVersion, device ID, deviceModel, osVersion, region, language,
          // timezone, debugMode, trackEnabled and reportInterval.
          JSONArray args = new JSONArray();
          args.put(pageLimit.encode(pageLimit.appId));
          args.put(pageLimit.encode(pageLimit.appName));
          args.put(pageLimit.encode(pageLimit.fallbackAppId));
          args.put(pageLimit.encode(pageLimit.appVersion));
          // This slot takes the device ID from DeviceIdentity rather than from the config.
          args.put(pageLimit.encode(DeviceIdentity.getId()));
          args.put(pageLimit.encode(pageLimit.deviceModel));
          args.put(pageLimit.encode(pageLimit.osVersion));
          args.put(pageLimit.encode(pageLimit.region));
          args.put(pageLimit.encode(pageLimit.language));
          args.put(pageLimit.encode(pageLimit.timezone));
          args.put(String.valueOf(pageLimit.debugMode));
          args.put(String.valueOf(pageLimit.trackEnabled));
          args.put(String.valueOf(pageLimit.reportInterval));
          // Headers are flattened into alternating encoded key and value entries, and entries with
          // an empty key are skipped. For example, {"a":"1","":"x"} becomes [enc(a), enc(1)].
          JSONArray headers = new JSONArray();
          Iterator iterator = pageLimit.customHeaders.entrySet().iterator();

          Map.Entry header;
          while(iterator.hasNext()) {
            header = (Map.Entry)iterator.next();
            if (!TextUtils.isEmpty((CharSequence)header.getKey())) {
              headers.put(pageLimit.encode((String)header.getKey()));
              headers.put(pageLimit.encode((String)header.getValue()));
            }
          }

          args.put(headers);
          iterator = pageLimit.customParams.entrySet().iterator();
          // The same variable is reused for a fresh array that holds the custom params, built the
          // same way as the headers.
          headers = new JSONArray();
          while(iterator.hasNext()) {
            header = (Map.Entry)iterator.next();
            if (!TextUtils.isEmpty((CharSequence)header.getKey())) {
              headers.put(pageLimit.encode((String)header.getKey()));
              headers.put(pageLimit.encode((String)header.getValue()));
            }
          }

          args.put(headers);
          // Unboxing means a null result from the dispatcher throws NullPointerException here.
          boolean registered = (Boolean) Dispatcher.invoke(67108865, args.toString());
          if (registered) {
            configs.put(appId, pageLimit);
            initialized = true;
          }
        }

        return initialized;
      } else {
        throw new NullPointerException("appID must be set");
      }
    }
  }

  /**
   * Does nothing in four cases: when no context is stored yet, when the init report was already
   * sent, when the app ID is not registered, or when createTokenReporter returns null. The
   * reporter is used only as a gate.
   */
  public static synchronized void reportInit(String appId) {
    Context context = AppContext.get().getContext();
    if (context != null && !initReported) {
      pageLimit config = configs.get(appId);
      TokenReporter reporter = createTokenReporter(appId);
      if (reporter != null && config != null) {
        tokenObservers.addAll(config.observers);
        if (AppLogSupport.isAvailable()) {
          AppLog.addDataObserver(new AppLogIdObserver(config));
        }

        MSManager manager = MSManagerUtils.get(appId);
        if (manager != null) {
          // If AppLog already holds both IDs, they are reported now instead of waiting for an
          // observer callback.
          if (AppLogSupport.isAvailable() && !TextUtils.isEmpty(AppLog.getDid()) && !TextUtils.isEmpty(AppLog.getIid())) {
            reportDeviceIds(AppLog.getDid(), AppLog.getIid(), appId);
          }

          // The init report is sent only if no device-ID update has gone out. Once a device-ID
          // update succeeds, the init report is skipped for good.
          if (!initReported && !deviceIdReported) {
            synchronized(MobSecBridge.class) {
              if (!initReported && !deviceIdReported) {
                manager.report("_init_report");
                initReported = true;
              }

            }
          }
        }
      }
    }

  }

  /**
   * A null or empty token is ignored. Observers are called in turn on the calling thread, and an
   * exception from one stops the rest.
   */
  public static void notifyTokenLoaded(String token) {
    if (!TextUtils.isEmpty(token)) {
      Iterator iterator = tokenObservers.iterator();

      while(iterator.hasNext()) {
        ITokenObserver observer = (ITokenObserver)iterator.next();
        observer.onTokenLoaded(token);
      }

    }
  }

  /**
   * Returns null in three cases: before initSdk has completed, when the dispatcher returns a null
   * handle, or when the app ID has no stored config. A non-null handle must be a Long.
   */
  public static synchronized TokenReporter createTokenReporter(String appId) {
    if (appId == null) {
      throw new NullPointerException("appID must be set");
    } else if (!initialized) {
      return null;
    } else {
      Object handle = Dispatcher.invoke(67108866, appId);
      if (handle == null) {
        return null;
      } else {
        pageLimit config = configs.get(appId);
        return config == null ? null : new TokenReporterImpl(config, AppContext.get().getContext(), (Long) handle);
      }
    }
  }

  public interface TokenReporter {
    void report(String event);

    String getToken();

    void setCollectMode(int mode);

    void setInstallID(String installId);

    void setBDDeviceID(String deviceId);
  }
}
