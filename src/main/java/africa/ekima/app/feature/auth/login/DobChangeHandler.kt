/*
 * Exposes the view model's date-of-birth update as a plain String callback.
 */
package africa.ekima.app.feature.auth.login

fun dobChangeHandler(viewModel: LoginViewModel): (String) -> Unit = viewModel::onDobChange
