// Stand-in for the Flutter engine (io.flutter), which no registry serves: the members the app calls.
// The native engine is not rebuilt: this is only the handle the app passes to FlutterEngine.
package io.flutter.embedding.engine;

public class FlutterJNI {
    public static class Factory {
        public FlutterJNI provideFlutterJNI() {
            return new FlutterJNI();
        }
    }
}
