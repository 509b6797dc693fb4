// Stand-in for the Flutter sign-in plugin's result callback: keeps the error it gets.
package io.flutter.plugins.googlesignin;

public class i_2 {
    public e_2 error;

    public void b(e_2 e) {
        error = e;
    }
}
