/*
 * Groups resource accessors under one object and turns module-relative paths into full paths by
 * adding a fixed directory prefix. The five nested objects declare no members.
 */
package priberex.feature.auth.generated.resources

import org.jetbrains.compose.resources.ExperimentalResourceApi
import org.jetbrains.compose.resources.getResourceUri
import org.jetbrains.compose.resources.readResourceBytes

internal object Res {
  public object drawable

  public object string

  public object array

  public object plurals

  public object font

  /**
   * Both paths are resolved under this module's resource directory. For example, "a.png" becomes
   * composeResources/priberex.feature.auth.generated.resources/a.png.
   */
  @OptIn(ExperimentalResourceApi::class)
  public suspend fun readBytes(path: String): ByteArray =
      readResourceBytes("composeResources/priberex.feature.auth.generated.resources/" + path)

  /**
   * This adds the same prefix as readBytes, but returns a URI string instead of loading the bytes.
   */
  public fun getUri(path: String): String =
      getResourceUri("composeResources/priberex.feature.auth.generated.resources/" + path)
}
