/*
 * Adapts SDKMonitor to SdkMonitorApi. initFromConfig parses a JSON string and sets the config and
 * report URL lists for the app ID. It then removes two keys and starts the monitor with the
 * remaining JSON plus a common-params provider. Finally it caches the monitor instance, and until
 * then every report method returns without doing anything. The JSON keys and log strings come from
 * the Strings table.
 */
package telemetry.bridge;

import android.content.Context;
import android.util.Log;

import com.bytedance.framwork.core.sdkmonitor.SDKMonitor;
import com.bytedance.framwork.core.sdkmonitor.SDKMonitorUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SdkMonitorBridge extends SdkMonitorApi {
   /**
    * Stays null until initFromConfig reaches its end, and the report methods check it before use.
    */
   private SDKMonitor monitor;

   @Override
   public final void reportApiError(long duration, long sendTime, String url, String ip, String traceCode, int status, JSONObject extra) {
      // The field is read once into a local, so the null check and the call use the same instance.
      SDKMonitor monitor = this.monitor;
      if (monitor == null) {
         return;
      }
      monitor.monitorApiError(duration, sendTime, url, ip, traceCode, status, (JSONObject)null);
   }

   @Override
   public final void reportSla(long duration, long sendTime, String url, String ip, String traceCode, int status, JSONObject extra) {
      SDKMonitor monitor = this.monitor;
      if (monitor == null) {
         return;
      }
      monitor.monitorSLA(duration, sendTime, url, ip, traceCode, status, (JSONObject)null);
   }

   @Override
   public final void reportEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject extra) {
      String unused = (String) Strings.get(16777217, 0, 0L, "", new byte[] {});
      if (this.monitor == null) {
         return;
      }
      // Builds a summary object and logs it at error level. A JSONException is printed and does
      // not stop the forwarding below.
      try {
         JSONObject event = new JSONObject();
         event.put((String) Strings.get(16777217, 0, 0L, "", new byte[] {}), serviceName);
         event.put((String) Strings.get(16777217, 0, 0L, "", new byte[] {}), category);
         event.put((String) Strings.get(16777217, 0, 0L, "", new byte[] {}), metric);
         event.put((String) Strings.get(16777217, 0, 0L, "", new byte[] {}), extra);
         Log.e((String) Strings.get(16777217, 0, 0L, "", new byte[] {}), event.toString());
      } catch (JSONException e) {
         e.printStackTrace();
      }

      // Forwarded only when category or metric has at least one key; both must be non-null at this
      // point.
      if (category.length() > 0 || metric.length() > 0) {
         this.monitor.monitorEvent(serviceName, category, metric, extra);
      }

   }

   @Override
   public final boolean initFromConfig(String config) {
      Context context = AppContext.get().getContext();
      JSONObject json;
      try {
         json = new JSONObject(config);
      } catch (JSONException e) {
         Strings.get(16777217, 0, 0L, "", new byte[0]);
         json = null;
      }
      if (json == null) {
         return false;
      }

      String appId = null;
      String paramValue;
      parse: {
         try {
            appId = json.getString((String) Strings.get(16777217, 0, 0L, "", new byte[0]));
            paramValue = json.getString((String) Strings.get(16777217, 0, 0L, "", new byte[0]));
         } catch (JSONException e) {
            paramValue = null;
            Strings.get(16777217, 0, 0L, "", new byte[0]);
            break parse;
         }

         try {
            ArrayList<String> configUrls = new ArrayList<>();
            ArrayList<String> reportUrls = new ArrayList<>();
            JSONArray configUrlArray = json.getJSONArray((String) Strings.get(16777217, 0, 0L, "", new byte[0]));
            JSONArray reportUrlArray = json.getJSONArray((String) Strings.get(16777217, 0, 0L, "", new byte[0]));
            for (int i = 0; i < configUrlArray.length(); i++) {
               configUrls.add(configUrlArray.getString(i));
            }
            for (int i = 0; i < reportUrlArray.length(); i++) {
               reportUrls.add(reportUrlArray.getString(i));
            }
            // For example, config URLs ["a"] with report URLs [] returns false before the monitor
            // is created, so monitor stays null.
            if (configUrls.size() > 0 && reportUrls.size() > 0) {
               SDKMonitorUtils.setConfigUrl(appId, configUrls);
               SDKMonitorUtils.setDefaultReportUrl(appId, reportUrls);
            } else {
               return false;
            }
         } catch (JSONException e) {
            Strings.get(16777217, 0, 0L, "", new byte[0]);
         }
      }

      // These two keys are removed from the same object that becomes settings, so the monitor and
      // getCommonParams both see the stripped JSON.
      json.remove((String) Strings.get(16777217, 0, 0L, "", new byte[0]));
      json.remove((String) Strings.get(16777217, 0, 0L, "", new byte[0]));
      final JSONObject settings = json;
      final String commonValue = paramValue;
      SDKMonitorUtils.initMonitor(context, appId, json,
              new SDKMonitor.IGetExtendParams() {
                  // Builds a new map on every call. The first entry's value is chosen by a boolean
                  // in settings and is left out if that boolean is missing. The second entry
                  // always carries commonValue, which may be null.
                  @Override
                  public Map<String, String> getCommonParams() {
                      HashMap<String, String> params = new HashMap<>();
                      try {
                          params.put((String) Strings.get(16777217, 0, 0L, "", new byte[0]),
                                  (String) (settings.getBoolean((String) Strings.get(16777217, 0, 0L, "", new byte[0]))
                                          ? Strings.get(16777217, 0, 0L, "", new byte[0])
                                          : Strings.get(16777217, 0, 0L, "", new byte[0])));
                      } catch (JSONException e) {
                          Strings.get(16777217, 0, 0L, "", new byte[0]);
                      }

                      params.put((String) Strings.get(16777217, 0, 0L, "", new byte[0]), commonValue);
                      return params;
                  }

                  @Override
                  public String getSessionId() {
                      return null;
                  }
              });
      // The instance for this app ID is cached only after initMonitor returns; report calls made
      // before that point do nothing.
      this.monitor = SDKMonitorUtils.getInstance(appId);
      return true;
   }
}
