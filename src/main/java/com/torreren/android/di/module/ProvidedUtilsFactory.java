/*
 * Offers only a static method that returns AppModule's SchedulerProvider, throwing
 * NullPointerException if the module returns null.
 */
package com.torreren.android.di.module;

import com.torreren.android.utils.schedulers.SchedulerProvider;
import dagger.internal.Preconditions;

public final class ProvidedUtilsFactory {
  public static SchedulerProvider provideUtils(AppModule instance) {
    SchedulerProvider schedulerProvider = instance.provideSchedulerProvider();
    Preconditions.checkNotNullFromProvides(schedulerProvider);
    return schedulerProvider;
  }
}
