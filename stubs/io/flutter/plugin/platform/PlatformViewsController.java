// Stand-in for the Flutter engine (io.flutter), which no registry serves: the members the app calls.
package io.flutter.plugin.platform;

/** Keeps the native views that Flutter pages embed. */
public class PlatformViewsController {
}
