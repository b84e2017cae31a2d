/*
 * Screen-scoped component that injects CardsFragment from TopCharmModule, with AppModule declared
 * as a component dependency rather than a module.
 */
package com.torreren.android.di.screen

import com.torreren.android.cards.adapter.CardsFragment
import com.torreren.android.di.module.AppModule
import dagger.Component

@Component(dependencies = arrayOf(AppModule::class), modules = arrayOf(TopCharmModule::class))
@ScreenScope
interface TopCharmComponent {

    fun inject(fragment: CardsFragment)
}
