// Obfuscated name of play-services-tasks' OnCanceledListener (served): c() = onCanceled.
package e.e.a.d.j;

public interface OnCanceledListener {
    void c();
}
