// Obfuscated name of play-services-tasks' OnFailureListener (served): the real interface (onFailure) under this name.
package e.e.a.d.j;

public interface OnFailureListener extends com.google.android.gms.tasks.OnFailureListener {
}
