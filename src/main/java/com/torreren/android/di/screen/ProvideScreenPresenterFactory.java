/*
 * Builds the CardsPresenter that DaggerScreenPresenterComponent injects into a CardsFragment,
 * leaving its construction to TopCharmModule.
 */
package com.torreren.android.di.screen;

import com.torreren.android.cards.presenter.CardsPresenter;
import com.torreren.android.datamanager.AppStore;
import com.torreren.android.utils.schedulers.SchedulerProvider;
import dagger.internal.Preconditions;

public final class ProvideScreenPresenterFactory {
    /**
     * This uses the module's provideCharmPresenter, not providePresenter. The result passes
     * through Preconditions.checkNotNullFromProvides before being returned.
     */
    public static CardsPresenter provide(TopCharmModule module, AppStore repository, io.reactivex.disposables.CompositeDisposable rxBus,
                                         SchedulerProvider utils) {
        CardsPresenter presenter = module.provideCharmPresenter(repository, rxBus, utils);
        // Throws if the module returned null, so the component never passes a null presenter to
        // CardsPresenterInjector.
        Preconditions.checkNotNullFromProvides(presenter);
        return presenter;
    }
}
