/*
 * Exposes the view model's last-name update as a plain String callback.
 */
package africa.ekima.app.feature.auth.login

fun lastNameChangeHandler(viewModel: LoginViewModel): (String) -> Unit = viewModel::onLastNameChange
