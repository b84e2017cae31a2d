// Obfuscated name of play-services-tasks' OnCompleteListener (served): a() = onComplete, given the wrapping e.e.a.d.j.Task.
package e.e.a.d.j;

public interface OnCompleteListener<T> {
    void a(Task<T> task);
}
