package credentials;

/** The credentials of app check; its provider callback locks on it. */
public class AppCheckCredentials {
}
