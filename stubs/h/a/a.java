// Adapter for javax.inject.Provider under its ProGuard name h.a.a, as the committed Dagger-generated Java uses it.
// It extends the real interface, so an h.a.a is a Provider wherever the code mixes the two names.
package h.a;

public interface a<T> extends javax.inject.Provider<T> {
}
