// Stand-in for the camera device the host gives: it only opens and closes.
package androidx.camera.core.impl;

public class i_2 {
    public volatile boolean open;
    public int opens;

    public void open() {
        open = true;
        opens++;
    }

    /** Closes the device. */
    public void a() {
        open = false;
    }
}
