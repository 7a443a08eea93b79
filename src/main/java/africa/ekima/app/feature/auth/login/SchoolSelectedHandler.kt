/*
 * Exposes the view model's school selection as a callback taking a String.
 */
package africa.ekima.app.feature.auth.login

fun schoolSelectedHandler(viewModel: LoginViewModel): (String) -> Unit = viewModel::onSchoolSelected
