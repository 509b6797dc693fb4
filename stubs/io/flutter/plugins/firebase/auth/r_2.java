// Stand-in for a Flutter Firebase plugin's result: a(result) on success, c(error) on failure.
package io.flutter.plugins.firebase.auth;

public interface r_2 {
    void a(Object result);

    void c(Exception error);
}
