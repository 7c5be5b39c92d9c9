/*
 * Collects devices found by an LE scan whose advertised names start with "HB", and matches one of
 * them against a requested bike ID. startScan feeds onLeScan, which stores each new name in
 * foundDevices and reports it to the OnSearchListener. startSearch sets a target key and either
 * reports a device already stored or starts a timeout. A match or a timeout clears the target key,
 * which ends that search, and its result is posted to the main looper. Scanning and searching are
 * separate: startSearch does not start a scan, and a timeout does not stop one.
 */
package com.syvoro.blelibrary;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.syvoro.blelibrary.Utils.WatcherDog;
import com.syvoro.blelibrary.model.BleDeviceItem;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class BleLockSearcher implements BluetoothAdapter.LeScanCallback {

    private static final String TAG = "BleLockSearcher";
    private static final String KEY_PREFIX = "HB";

    private BluetoothAdapter adapter;

    /**
     * Keyed by advertised name, so when two devices share a name the first one seen is kept;
     * emptied only by stopScan with clear set to true.
     */
    private Map<String, BluetoothDevice> foundDevices;

    /**
     * Both listeners are held weakly: if the caller keeps no other reference to them, results are
     * dropped without notice.
     */
    private WeakReference<OnSearchListener> listenerRef;

    private Handler mainHandler;

    private WeakReference<SearchBikeCallback> callbackRef;
    /**
     * 目标ID的关键词
     */
    private String targetKey;
    /**
     * 设备的具体ID
     */
    private String targetId;

    /**
     * On timeout, ERROR_TIMEOUT is reported and the target is cleared, but scanning keeps running.
     */
    private final WatcherDog timeoutDog = new WatcherDog(new WatcherDog.TimeoutCallback() {
        @Override
        public void onTimeout() {
            notifyError(SearchBikeCallback.ERROR_TIMEOUT);
        }
    });

    public BleLockSearcher() {
        adapter = BluetoothAdapter.getDefaultAdapter();
        mainHandler = new Handler(Looper.getMainLooper());
        foundDevices = new HashMap<>(20);
    }

    /**
     * The target is cleared even when no callback was registered, so later scan results no longer
     * match it.
     */
    private void notifyError(final int code) {
        if (callbackRef != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatchError(code);
                }
            });
        }
        targetKey = null;
    }

    /**
     * Called straight from onLeScan rather than posted to the main looper, and only for the first
     * sighting of a name.
     */
    private void notifyFound(BluetoothDevice dev, int rssi, String name) {
        if (listenerRef == null) {
            return;
        }

        OnSearchListener listener = listenerRef.get();
        if (listener == null) {
            return;
        }

        listener.onDeviceFound(new BleDeviceItem(name, dev.getAddress(), rssi));
    }

    /**
     * @param id  设备的具体ID
     * @param dev 找到的设备
     */
    private void notifyCallbackFound(final String id, final BluetoothDevice dev) {
        if (callbackRef != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatchFound(id, dev);
                }
            });

        }
        // Clearing the key ends the search, so later sightings of the same name do not report it
        // again.
        targetKey = null;
    }

    /**
     * Runs on the main looper; if the callback has been garbage-collected by then, nothing is
     * delivered.
     */
    private void dispatchError(int code) {
        if (callbackRef == null) {
            return;
        }
        SearchBikeCallback c = callbackRef.get();
        if (c == null) {
            return;
        }
        c.onError(code);
    }

    private void dispatchFound(String id, BluetoothDevice dev) {
        if (callbackRef == null) {
            return;
        }

        SearchBikeCallback c = callbackRef.get();
        if (c == null) {
            return;
        }
        c.onFound(id, dev);
    }

    /***
     *
     * @return 如果已经搜到,则返回 true
     */
    private boolean notifyTargetIfFound() {
        if (TextUtils.isEmpty(targetKey)) {
            return false;
        }

        // The lookup covers every device stored so far, including those seen before this search
        // began.
        if (foundDevices.containsKey(targetKey)) {
            timeoutDog.cancelTimer();
            notifyCallbackFound(targetId, foundDevices.get(targetKey));
            return true;
        }

        return false;
    }

    /**
     * 开始蓝牙设备的扫描
     */
    public void startScan() {
        // Results arrive through onLeScan, and the scan runs until stopScan is called.
        adapter.startLeScan(this);
    }

    public void setSearchListener(OnSearchListener listener) {
        listenerRef = new WeakReference<>(listener);
    }

    /**
     * 默认在搜索的时间内使用本次搜索
     *
     * @param bikeId   该脚标
     * @param timeout  搜索的超时时间
     * @param callback 搜索的回调
     */
    public void startSearch(String bikeId, long timeout, SearchBikeCallback callback) {
        // Shorthand that always puts the "HB" prefix in front of the ID.
        startSearch(bikeId, true, timeout, callback);
    }

    /**
     * 使用 {@link BLEMangerGlobalConfig#getSearchTimeout()} 作为默认的超时
     *
     * @param bikeId
     * @param callback
     */
    public void startSearch(String bikeId, SearchBikeCallback callback) {
        // The search timeout is read from BLEMangerGlobalConfig each time this is called.
        startSearch(bikeId, BLEMangerGlobalConfig.getInstance().getSearchTimeout(), callback);
    }


    /**
     * 默认在搜索的时间内使用本次搜索
     *
     * @param bikeId           该脚标
     * @param enableKeyPrefive 搜索的BLE名中包含脚标还是脚标+前缀
     * @param timeout          搜索的超时时间
     * @param callback         搜索的回调
     */
    public void startSearch(String bikeId, boolean enableKeyPrefive, long timeout, SearchBikeCallback callback) {
        // A new search replaces the callback, ID and key of any search still pending.
        callbackRef = new WeakReference<>(callback);
        targetId = bikeId;
        // Example: ID "123" with the prefix gives the key "HB123". Without the prefix the key is
        // "123", which matches nothing, since only names starting with "HB" are stored; the ID
        // would have to begin with "HB" itself.
        if (enableKeyPrefive) {
            targetKey = KEY_PREFIX + bikeId;
        } else {
            targetKey = bikeId;
        }

        // A device that is already stored is reported at once and no timer starts; otherwise the
        // timer bounds the wait for onLeScan to find it.
        if (!notifyTargetIfFound()) {
            timeoutDog.startTimer(timeout);
        } else {
            targetKey = null;
        }

    }

    public void startSearch(String bikeId, boolean enableKeyPrefive, SearchBikeCallback callback) {
        startSearch(bikeId, enableKeyPrefive, BLEMangerGlobalConfig.getInstance().getSearchTimeout(), callback);
    }

    /**
     * With clear set to true, every stored device is forgotten, so a later startSearch has to wait
     * until the device advertises again.
     */
    public void stopScan(boolean clear) {
        adapter.stopLeScan(this);
        if (clear) {
            foundDevices.clear();
        }
    }

    public void stopScan() {
        stopScan(true);
    }

    @Override
    public void onLeScan(BluetoothDevice bluetoothDevice, int i, byte[] bytes) {
        // Devices that advertise no name are ignored.
        if (bluetoothDevice == null) {
            return;
        }

        String name = bluetoothDevice.getName();
        if (name == null) {
            return;
        }
        if (name.startsWith(KEY_PREFIX)) {
            // Only the first sighting of a name is logged, stored and reported, so the reported
            // rssi is the one from that first sighting.
            if (!foundDevices.containsKey(name)) {
                Log.d(TAG, "name=" + name + "address=" + bluetoothDevice.getAddress());
                foundDevices.put(name, bluetoothDevice);
                notifyFound(bluetoothDevice, i, name);
            }
            // Every HB sighting, new or repeated, checks the pending target again.
            if (!TextUtils.isEmpty(targetKey)) {
                notifyTargetIfFound();
            }
        }
    }

    public interface OnSearchListener {
        /**
         * 当找到一个可连接的设备的时候触发
         *
         * @param device
         */
        void onDeviceFound(BleDeviceItem device);
    }

}
