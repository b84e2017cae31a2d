// Obfuscated name of play-services-tasks' OnCompleteListener (served): same as e.e.a.d.j.OnCompleteListener.
package e.e.a.d.j;

public interface d_2<T> extends OnCompleteListener<T> {
}
