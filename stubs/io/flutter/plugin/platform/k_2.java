// Stand-in for the Flutter engine's platform views helper (a host, not rebuilt): keeps the last flag.
package io.flutter.plugin.platform;

public class k_2 {
    public Boolean lastFlag;

    public void c(boolean flag) {
        lastFlag = flag;
    }
}
