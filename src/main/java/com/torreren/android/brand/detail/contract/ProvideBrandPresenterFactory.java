package com.torreren.android.brand.detail.contract;

import com.torreren.android.brand.detail.presenter.BrandDetailPresenter;
import com.torreren.android.datamanager.AppStore;
import com.torreren.android.utils.schedulers.SchedulerProvider;
import dagger.internal.Preconditions;

public final class ProvideBrandPresenterFactory {
    /**
     * The module builds the brand detail presenter, and the result passes through Preconditions.checkNotNullFromProvides before
     * it is returned to the component.
     */
    public static BrandDetailPresenter provide(BrandDetailModule module, AppStore repository, io.reactivex.disposables.CompositeDisposable rxBus,
                                               SchedulerProvider utils) {
        BrandDetailPresenter presenter = module.providePresenter(repository, rxBus, utils);
        Preconditions.checkNotNullFromProvides(presenter);
        return presenter;
    }
}
