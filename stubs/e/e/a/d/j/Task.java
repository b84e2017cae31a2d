// Obfuscated name of play-services-tasks' Task (served): wraps a real com.google.android.gms.tasks.Task and adds the letter members callers use.
package e.e.a.d.j;

import android.app.Activity;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.SuccessContinuation;

import java.util.concurrent.Executor;

public class Task<T> extends com.google.android.gms.tasks.Task<T> {
    private final com.google.android.gms.tasks.Task<T> task;

    public Task(com.google.android.gms.tasks.Task<T> task) { this.task = task; }

    /** addOnCompleteListener(Activity, ...) */
    public Task<T> d(Activity activity, OnCompleteListener<T> listener) { return addOnCompleteListener(activity, t -> listener.a(this)); }

    /** addOnCanceledListener(Activity, ...) */
    public Task<T> a(Activity activity, OnCanceledListener listener) { return addOnCanceledListener(activity, listener::c); }

    /** addOnCanceledListener(...) */
    public Task<T> b(OnCanceledListener listener) { return addOnCanceledListener(listener::c); }

    /** addOnFailureListener(Activity, ...) */
    public Task<T> g(Activity activity, com.google.android.gms.tasks.OnFailureListener listener) { return addOnFailureListener(activity, listener); }

    /** addOnFailureListener(...) */
    public Task<T> h(com.google.android.gms.tasks.OnFailureListener listener) { return addOnFailureListener(listener); }

    /** addOnSuccessListener(...) */
    public Task<T> j(com.google.android.gms.tasks.OnSuccessListener<? super T> listener) { return addOnSuccessListener(listener); }

    /** getResult() */
    public T q() { return getResult(); }

    /** isSuccessful() */
    public boolean u() { return isSuccessful(); }

    @Override public boolean isComplete() { return task.isComplete(); }
    @Override public boolean isSuccessful() { return task.isSuccessful(); }
    @Override public boolean isCanceled() { return task.isCanceled(); }
    @Override public T getResult() { return task.getResult(); }
    @Override public <X extends Throwable> T getResult(Class<X> type) throws X { return task.getResult(type); }
    @Override public Exception getException() { return task.getException(); }

    @Override public Task<T> addOnSuccessListener(com.google.android.gms.tasks.OnSuccessListener<? super T> l) { task.addOnSuccessListener(l); return this; }
    @Override public Task<T> addOnSuccessListener(Executor e, com.google.android.gms.tasks.OnSuccessListener<? super T> l) { task.addOnSuccessListener(e, l); return this; }
    @Override public Task<T> addOnSuccessListener(Activity a, com.google.android.gms.tasks.OnSuccessListener<? super T> l) { task.addOnSuccessListener(a, l); return this; }
    @Override public Task<T> addOnFailureListener(com.google.android.gms.tasks.OnFailureListener l) { task.addOnFailureListener(l); return this; }
    @Override public Task<T> addOnFailureListener(Executor e, com.google.android.gms.tasks.OnFailureListener l) { task.addOnFailureListener(e, l); return this; }
    @Override public Task<T> addOnFailureListener(Activity a, com.google.android.gms.tasks.OnFailureListener l) { task.addOnFailureListener(a, l); return this; }
    @Override public Task<T> addOnCompleteListener(com.google.android.gms.tasks.OnCompleteListener<T> l) { task.addOnCompleteListener(t -> l.onComplete(this)); return this; }
    @Override public Task<T> addOnCompleteListener(Executor e, com.google.android.gms.tasks.OnCompleteListener<T> l) { task.addOnCompleteListener(e, t -> l.onComplete(this)); return this; }
    @Override public Task<T> addOnCompleteListener(Activity a, com.google.android.gms.tasks.OnCompleteListener<T> l) { task.addOnCompleteListener(a, t -> l.onComplete(this)); return this; }
    @Override public Task<T> addOnCanceledListener(com.google.android.gms.tasks.OnCanceledListener l) { task.addOnCanceledListener(l); return this; }
    @Override public Task<T> addOnCanceledListener(Executor e, com.google.android.gms.tasks.OnCanceledListener l) { task.addOnCanceledListener(e, l); return this; }
    @Override public Task<T> addOnCanceledListener(Activity a, com.google.android.gms.tasks.OnCanceledListener l) { task.addOnCanceledListener(a, l); return this; }
    @Override public <R> com.google.android.gms.tasks.Task<R> continueWith(Continuation<T, R> c) { return task.continueWith(c); }
    @Override public <R> com.google.android.gms.tasks.Task<R> continueWith(Executor e, Continuation<T, R> c) { return task.continueWith(e, c); }
    @Override public <R> com.google.android.gms.tasks.Task<R> continueWithTask(Continuation<T, com.google.android.gms.tasks.Task<R>> c) { return task.continueWithTask(c); }
    @Override public <R> com.google.android.gms.tasks.Task<R> continueWithTask(Executor e, Continuation<T, com.google.android.gms.tasks.Task<R>> c) { return task.continueWithTask(e, c); }
    @Override public <R> com.google.android.gms.tasks.Task<R> onSuccessTask(SuccessContinuation<T, R> c) { return task.onSuccessTask(c); }
    @Override public <R> com.google.android.gms.tasks.Task<R> onSuccessTask(Executor e, SuccessContinuation<T, R> c) { return task.onSuccessTask(e, c); }
}
