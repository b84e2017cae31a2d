// Obfuscated name of play-services-tasks' OnCanceledListener (served): same as e.e.a.d.j.OnCanceledListener.
package e.e.a.d.j;

public interface c_2 extends OnCanceledListener {
}
