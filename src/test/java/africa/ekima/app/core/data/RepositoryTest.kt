/*
 * Checks that the repositories turn the stub server's answers into AppResult. A listing and a
 * matching login give Success, a wrong date gives Http 401, and an unused port gives Network.
 */
package africa.ekima.app.core.data

import africa.ekima.app.AppTest
import africa.ekima.app.core.common.error.AppError
import africa.ekima.app.core.common.result.AppResult
import africa.ekima.app.core.data.repository.AuthRepository
import africa.ekima.app.core.data.repository.SchoolRepository
import java.net.ServerSocket
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext

class RepositoryTest : AppTest() {
    /**
     * Resolves from the Koin graph that AppTest started for this test.
     */
    private inline fun <reified T : Any> get(): T = GlobalContext.get().get()

    @Test
    fun answersOfTheApiBecomeResults() = runBlocking {
        val schools = get<SchoolRepository>().getAllSchools()
        assertTrue((schools as AppResult.Success).data.any { it.name == "Kilimani Primary School" })
        val auth = get<AuthRepository>()
        // Names match here whatever their letter case; in the next call the date is one day later,
        // which gives 401.
        assertEquals(AppResult.Success(Unit), auth.loginStudent("amani", "JUMA", "Kilimani Primary School", "2012-03-14"))
        assertEquals(
            AppResult.Failure(AppError.Http(401)),
            auth.loginStudent("Amani", "Juma", "Kilimani Primary School", "2012-03-15"),
        )
    }

    @Test
    fun aServerThatIsNotThereIsANetworkError() = runBlocking {
        // The client reads the setting when Koin first creates it, which is here.
        System.setProperty("ekima.api.url", "http://localhost:${ServerSocket(0).use { it.localPort }}")
        assertEquals(AppResult.Failure(AppError.Network), get<SchoolRepository>().getAllSchools())
    }
}
