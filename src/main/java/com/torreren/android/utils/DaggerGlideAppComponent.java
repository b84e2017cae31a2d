package com.torreren.android.utils;

import com.torreren.android.App;
import com.torreren.android.utils.image.AppContextProvider;
import dagger.internal.Preconditions;

/**
 * Application component built once by App.initComponent. App declares no injected members, so
 * inject only completes the graph; the AppContextProvider module is kept for the component's
 * lifetime.
 */
public final class DaggerGlideAppComponent implements AppDependencies {
  private final AppContextProvider appContextProvider;

  private DaggerGlideAppComponent(AppContextProvider appContextProviderParam) {
    this.appContextProvider = appContextProviderParam;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public void inject(App app) {
    injectApp(app);
  }

  private App injectApp(App instance) {
    return instance;
  }

  public static final class Builder {
    private AppContextProvider appContextProvider;

    private Builder() {}

    public Builder appContextProvider(AppContextProvider appContextProvider) {
      this.appContextProvider = Preconditions.checkNotNull(appContextProvider);
      return this;
    }

    public AppDependencies build() {
      Preconditions.checkBuilderRequirement(appContextProvider, AppContextProvider.class);
      return new DaggerGlideAppComponent(appContextProvider);
    }
  }
}
