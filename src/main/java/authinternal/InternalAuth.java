package authinternal;

/** The auth provider that credentials register their token listener with. */
public interface InternalAuth {
}
