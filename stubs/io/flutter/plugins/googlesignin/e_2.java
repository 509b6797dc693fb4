// Stand-in for the Flutter sign-in plugin's error: a code and a message.
package io.flutter.plugins.googlesignin;

public class e_2 extends RuntimeException {
    public final String code;

    public e_2(String code, String message) {
        super(message);
        this.code = code;
    }
}
