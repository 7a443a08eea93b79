/*
 * Exposes the view model's submit action as a no-argument callback.
 */
package africa.ekima.app.feature.auth.login

fun submitHandler(viewModel: LoginViewModel): () -> Unit = viewModel::submit
