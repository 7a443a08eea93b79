/*
 * The login carousel's slides and how one slide is drawn. There are five slides, each an image
 * file from the feature's resources with a heading and a subheading. LoginScreen sizes its pager
 * from the length of this list, so adding a slide here adds a page.
 */
package africa.ekima.app.feature.auth.login

import africa.ekima.app.core.designsystem.theme.EkimaSpacing
import africa.ekima.app.core.designsystem.theme.EkimaWhite
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import priberex.feature.auth.generated.resources.Res

/**
 * Res.getUri gives each file's location as a string, which AsyncImage then loads.
 */
internal val LOGIN_CAROUSEL_SLIDES = listOf(
    LoginCarouselSlide(Res.getUri("files/carousel_welcome.png"), "Welcome to Ekima", "Learning that goes where you go"),
    LoginCarouselSlide(Res.getUri("files/carousel_school.png"), "Sign in with your school", "Your name, school and date of birth are all you need"),
    LoginCarouselSlide(Res.getUri("files/carousel_lessons.png"), "Lessons for your class", "Follow the syllabus one topic at a time"),
    LoginCarouselSlide(Res.getUri("files/carousel_practice.png"), "Practise and check", "Quizzes show you what to revise next"),
    LoginCarouselSlide(Res.getUri("files/carousel_independent.png"), "Not with a school?", "Register as an independent learner"),
)

/** The slide's image fills the page; its heading and subheading sit over the bottom. */
@Composable
internal fun LoginCarouselSlideContent(slide: LoginCarouselSlide, modifier: Modifier = Modifier) {
    Box(modifier.fillMaxSize()) {
        // Crop scales the image to cover the whole slide, keeping its proportions and cutting off
        // what overflows; with no description, screen readers skip it.
        AsyncImage(
            model = slide.imageUrl,
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier.fillMaxSize(),
        )
        // The side padding keeps the text clear of the previous and next buttons.
        Column(Modifier.align(Alignment.BottomStart).padding(horizontal = 48.dp, vertical = EkimaSpacing.base)) {
            // Heading and subheading are white to stand out over the image.
            Text(
                text = slide.heading,
                color = EkimaWhite,
                style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.Bold),
            )
            // Slides without a subheading show only the heading.
            slide.subheading?.let { Text(text = it, color = EkimaWhite, style = MaterialTheme.typography.bodyMedium) }
        }
    }
}
