/*
 * Dagger singleton component that combines BrandDetailModule with AppModule as a dependency and
 * injects the result into a BrandDetailActivity.
 */
package com.torreren.android.brand.detail.contract

import com.torreren.android.di.module.AppModule
import com.torreren.android.ui.brand.activity.view.BrandDetailActivity
import dagger.Component
import javax.inject.Singleton

@Singleton
@Component(modules = [(BrandDetailModule::class)], dependencies = [(AppModule::class)])
interface BrandDetailComponent {
    fun inject(activity: BrandDetailActivity)

}
