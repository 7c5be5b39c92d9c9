/*
 * Serves the display's default refresh rate to Flutter over the "flutter_refresh_rate" method
 * channel. Attaching to the engine creates the channel, registers this handler and keeps the
 * application context. Detaching clears both.
 */
package com.example.flutter_refresh_rate;

import android.content.Context;
import android.view.WindowManager;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * notes:
 * android平台只获取屏幕的默认刷新率，不获取其它刷新率列表。
 */
public class FlutterRefreshRatePlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {

  private MethodChannel channel;
  private Context context;

  public double readRefreshRate(Context context) {
    try {
      return ((WindowManager) (context.getSystemService(Context.WINDOW_SERVICE)))
          .getDefaultDisplay()
          .getRefreshRate();
    } catch (Exception e) {
      // Any failure, such as a null context throwing inside the try, reports 60.0 rather than an
      // error.
      return 60.0;
    }
  }

  @Override
  public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
    channel =
        new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "flutter_refresh_rate");
    channel.setMethodCallHandler(this);
    context = flutterPluginBinding.getApplicationContext();
  }

  @Override
  public void onDetachedFromEngine(FlutterPluginBinding binding) {
    channel.setMethodCallHandler(null);
    context = null;
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    if (call.method.equals("getRefreshRate")) {
      // The rate goes back to Dart as a double.
      result.success(readRefreshRate(context));
    } else {
      // Method names other than "getRefreshRate" get notImplemented.
      result.notImplemented();
    }
  }
}
