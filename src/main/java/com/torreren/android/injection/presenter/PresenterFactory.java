/*
 * Adapts EditProfileModule.provideEditProfilePresenter to the javax.inject Provider interface.
 * Callers that already hold the four inputs can use the static providePresenter directly, as
 * PresenterComponent does. get() makes the same call with inputs read from the stored providers.
 */
package com.torreren.android.injection.presenter;

import com.torreren.android.datamanager.AppStore;
import com.torreren.android.photo.upload.PhotoUploadPresenter;
import com.torreren.android.utils.schedulers.SchedulerProvider;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Each get() resolves the AppStore, io.reactivex.disposables.CompositeDisposable and scheduler providers again and asks the module for
 * a new presenter. Nothing is cached in this class.
 */
public final class PresenterFactory implements Provider<PhotoUploadPresenter> {
  @Override
  public PhotoUploadPresenter get() {
    return providePresenter(editProfileModuleInstance, editProfileModuleInstanceProvider.get(), compositeDisposableProvider.get(), schedulerProvider.get());
  }

  public static PhotoUploadPresenter providePresenter(EditProfileModule editProfileModule, AppStore appStore,
      io.reactivex.disposables.CompositeDisposable compositeDisposable, SchedulerProvider schedulers) {
    PhotoUploadPresenter instance = editProfileModule.provideEditProfilePresenter(appStore, compositeDisposable, schedulers);
    // checkNotNullFromProvides throws a NullPointerException if the module returns null, so
    // neither path ever hands back a null presenter.
    return Preconditions.checkNotNullFromProvides(instance);
  }

  private final EditProfileModule editProfileModuleInstance;

  private final Provider<AppStore> editProfileModuleInstanceProvider;

  private final Provider<io.reactivex.disposables.CompositeDisposable> compositeDisposableProvider;

  private final Provider<SchedulerProvider> schedulerProvider;

  /**
   * Only stores the references, without calling get(). A null provider is not caught here and
   * fails only when get() reads it.
   */
  public PresenterFactory(EditProfileModule editProfileModuleInstance,
      Provider<AppStore> editProfileModuleInstanceProvider,
      Provider<io.reactivex.disposables.CompositeDisposable> compositeDisposableProvider,
      Provider<SchedulerProvider> schedulerProvider) {
    this.editProfileModuleInstance = editProfileModuleInstance;
    this.editProfileModuleInstanceProvider = editProfileModuleInstanceProvider;
    this.compositeDisposableProvider = compositeDisposableProvider;
    this.schedulerProvider = schedulerProvider;
  }
}
