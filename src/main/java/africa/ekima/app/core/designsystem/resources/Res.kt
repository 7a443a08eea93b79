/*
 * Image resources for the design system, reached as Res.drawable.ic_ekima_logo and the like. Each
 * property builds its DrawableResource once, on first use, and then reuses it.
 */
package africa.ekima.app.core.designsystem.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.ResourceItem

/** The design system's images, under composeResources/africa.ekima.app.core.designsystem.resources/. */
internal object Res {
  public object drawable
}

internal val Res.drawable.ic_ekima_logo: DrawableResource
  get() = Drawables.ic_ekima_logo

internal val Res.drawable.login_pattern_overlay: DrawableResource
  get() = Drawables.login_pattern_overlay

private object Drawables {
  val ic_ekima_logo: DrawableResource by lazy { drawable("ic_ekima_logo") }

  val login_pattern_overlay: DrawableResource by lazy { drawable("login_pattern_overlay") }
}

/**
 * The resource id is drawable: followed by the name, with one PNG item and no qualifiers, so the
 * same file serves every locale, density and theme.
 */
private fun drawable(name: String): DrawableResource =
    DrawableResource(
        "drawable:$name",
        setOf(
            ResourceItem(
                setOf(),
                "composeResources/africa.ekima.app.core.designsystem.resources/drawable/$name.png",
                -1,
                -1,
            ),
        ),
    )
