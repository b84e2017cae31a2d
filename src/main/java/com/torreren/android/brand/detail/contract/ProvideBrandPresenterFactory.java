package com.torreren.android.brand.detail.contract;

import com.torreren.android.brand.detail.presenter.BrandDetailPresenter;
import com.torreren.android.datamanager.AppStore;
import com.torreren.android.utils.schedulers.SchedulerProvider;

public final class ProvideBrandPresenterFactory {
    /**
     * The module builds the brand detail presenter, and the result passes through f.a.b.c before
     * it is returned to the component.
     */
    public static BrandDetailPresenter provide(BrandDetailModule module, AppStore repository, io.reactivex.disposables.CompositeDisposable rxBus,
                                               SchedulerProvider utils) {
        BrandDetailPresenter presenter = module.providePresenter(repository, rxBus, utils);
        f.a.b.c(presenter);
        return presenter;
    }
}
