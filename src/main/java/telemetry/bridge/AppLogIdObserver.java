/*
 * Forwards identifier callbacks from AppLog to MobSecBridge, tagging each device ID and install ID
 * pair with the app ID of the configuration given at construction. The first load and a remote ID
 * update use the same forwarding path. The A/B and remote-config callbacks are accepted and do
 * nothing.
 */
package telemetry.bridge;

import android.text.TextUtils;

import com.bytedance.applog.IDataObserver;

import org.json.JSONObject;

final class AppLogIdObserver implements IDataObserver {
  final pageLimit config;

  public AppLogIdObserver(pageLimit config) {
    this.config = config;
  }

  @Override
  public final void onAbVidsChange(String vids, String extVids) {}

  @Override
  public final void onIdLoaded(String deviceId, String installId, String ssid) {
    // Forwarding happens only when both IDs are non-empty. MobSecBridge keeps a process-wide flag,
    // so the first complete pair whose app ID has a manager is the one reported.
    if (!TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(installId)) {
      MobSecBridge.onDeviceIdLoaded(deviceId, installId, this.config.appId);
    }
  }

  @Override
  public final void onRemoteAbConfigGet(boolean changed, JSONObject abConfig) {}

  @Override
  public final void onRemoteConfigGet(boolean changed, JSONObject remoteConfig) {}

  @Override
  public final void onRemoteIdGet(
      boolean changed,
      String oldDeviceId,
      String newDeviceId,
      String oldInstallId,
      String newInstallId,
      String oldSsid,
      String newSsid) {
    // Only the new pair matters here; the old IDs and the changed flag are ignored.
    if (!TextUtils.isEmpty(newDeviceId) && !TextUtils.isEmpty(newInstallId)) {
      MobSecBridge.onDeviceIdLoaded(newDeviceId, newInstallId, this.config.appId);
    }
  }
}
