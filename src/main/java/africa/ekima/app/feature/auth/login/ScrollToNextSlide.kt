/*
 * Advances the carousel one page, and from the last page wraps back to page 0.
 */
package africa.ekima.app.feature.auth.login

import androidx.compose.foundation.pager.PagerState

suspend fun scrollToNextSlide(pagerState: PagerState) {
    val next = (pagerState.currentPage + 1) % LOGIN_CAROUSEL_SLIDES.size
    pagerState.animateScrollToPage(next)
}
