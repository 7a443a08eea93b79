/*
 * Exposes the view model's first-name update as a plain String callback.
 */
package africa.ekima.app.feature.auth.login

fun firstNameChangeHandler(viewModel: LoginViewModel): (String) -> Unit = viewModel::onFirstNameChange
