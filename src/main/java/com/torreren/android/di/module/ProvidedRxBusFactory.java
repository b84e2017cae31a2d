package com.torreren.android.di.module;

public final class ProvidedRxBusFactory {
  /**
   * Static only; returns whatever provideCompositeDisposable yields on each call.
   */
  public static g.c.u.b provideRxBus(AppModule instance) {
    g.c.u.b disposable = instance.provideCompositeDisposable();
    f.a.b.c(disposable);
    return disposable;
  }
}
