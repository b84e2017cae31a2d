/*
 * Offers only a static method that returns AppModule's CompositeDisposable, throwing
 * NullPointerException if the module gives null.
 */
package com.torreren.android.di.module;

import dagger.internal.Preconditions;

public final class ProvidedRxBusFactory {
  public static io.reactivex.disposables.CompositeDisposable provideRxBus(AppModule instance) {
    io.reactivex.disposables.CompositeDisposable disposable = instance.provideCompositeDisposable();
    Preconditions.checkNotNullFromProvides(disposable);
    return disposable;
  }
}
