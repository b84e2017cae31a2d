package com.torreren.android.di.module;

public final class ProvidedRxBusFactory {
  /**
   * Static only; returns whatever provideCompositeDisposable yields on each call.
   */
  public static io.reactivex.disposables.CompositeDisposable provideRxBus(AppModule instance) {
    io.reactivex.disposables.CompositeDisposable disposable = instance.provideCompositeDisposable();
    f.a.b.c(disposable);
    return disposable;
  }
}
