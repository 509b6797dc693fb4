/*
 * Resolves flag values: a per-package string from the provider when one is attached and a package
 * is given, otherwise the flag's current value.
 */
package measurement;

/** Settings from the flags, with per-package values once a provider is attached. */
public final class MeasurementConfig {
    public ConfigProvider provider;
    public String uploadTarget;

    /** Deferred until the upload controller attaches its provider. */
    public boolean isDeferred() {
        return provider == null;
    }

    public boolean isEnabled(String packageName, Flag flag) {
        String value = valueFor(packageName, flag);
        // parseBoolean gives true only for true in any case; other text, such as yes, gives false.
        return value != null ? Boolean.parseBoolean(value) : (Boolean) flag.get(null);
    }

    public long getLong(String packageName, Flag flag) {
        String value = valueFor(packageName, flag);
        // parseLong throws NumberFormatException on non-numeric text; the fallback cast expects
        // the flag to hold a Long.
        return value != null ? Long.parseLong(value) : (Long) flag.get(null);
    }

    private String valueFor(String packageName, Flag flag) {
        // A missing provider or a null package both lead to the flag's value.
        return provider == null || packageName == null ? null : provider.get(packageName, flag.name);
    }
}
