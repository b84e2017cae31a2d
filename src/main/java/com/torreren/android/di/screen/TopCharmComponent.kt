package com.torreren.android.di.screen

import com.torreren.android.cards.adapter.CardsFragment
import dagger.Component

/**
 * Screen-scoped graph that takes its shared bindings from AppComponent.
 */
@Component(dependencies = arrayOf(AppComponent::class), modules = arrayOf(TopCharmModule::class))
@ScreenScope
interface TopCharmComponent {

    fun inject(fragment: CardsFragment)
}
