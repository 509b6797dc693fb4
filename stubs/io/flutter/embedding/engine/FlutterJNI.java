// Stand-in for the Flutter engine's native bridge (a host, not rebuilt): counts the calls it gets.
package io.flutter.embedding.engine;

public class FlutterJNI {
    public int fontManagerPrefetches;

    public void prefetchDefaultFontManager() {
        // Only counts calls, where the engine's method calls into native code.
        fontManagerPrefetches++;
    }
}
