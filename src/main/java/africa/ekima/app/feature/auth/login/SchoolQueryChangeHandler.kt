/*
 * Exposes the view model's school search-text update as a String callback.
 */
package africa.ekima.app.feature.auth.login

fun schoolQueryChangeHandler(viewModel: LoginViewModel): (String) -> Unit = viewModel::onSchoolQueryChange
