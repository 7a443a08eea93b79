/*
 * Moves the carousel back one page; adding the slide count before the modulo turns page 0 into the
 * last page instead of a negative index.
 */
package africa.ekima.app.feature.auth.login

import androidx.compose.foundation.pager.PagerState

suspend fun scrollToPreviousSlide(pagerState: PagerState) {
    val prev = (pagerState.currentPage - 1 + LOGIN_CAROUSEL_SLIDES.size) % LOGIN_CAROUSEL_SLIDES.size
    pagerState.animateScrollToPage(prev)
}
