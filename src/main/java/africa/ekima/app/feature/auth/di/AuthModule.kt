/*
 * Registers the auth feature's four view models with Koin, each built with constructor arguments
 * that Koin resolves by type through get().
 */
package africa.ekima.app.feature.auth.di

import africa.ekima.app.feature.auth.independent.IndependentLoginViewModel
import africa.ekima.app.feature.auth.independent.SelfRegistrationViewModel
import africa.ekima.app.feature.auth.login.LoginViewModel
import africa.ekima.app.feature.auth.schoolpicker.SchoolPickerViewModel
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module

val authFeatureModule = module {
    // Takes two injected dependencies; the other three take one.
    viewModel { LoginViewModel(get(), get()) }
    viewModel { SchoolPickerViewModel(get()) }
    viewModel { IndependentLoginViewModel(get()) }
    viewModel { SelfRegistrationViewModel(get()) }
}
