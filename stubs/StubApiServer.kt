// Stand-in for the school's API server (not the real server), for local runs and tests.
// Serves the app's API contract from stubs/stub-data.json; registrations live in memory only.
package africa.ekima.app.stubs

import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.SecureRandom
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

@Serializable private data class Named(val uid: String, val name: String)
@Serializable private data class Student(val firstName: String, val lastName: String, val schoolName: String, val dob: String)
@Serializable private data class Credentials(val phone: String, val password: String)
@Serializable private data class StubData(
    val schools: List<Named>, val students: List<Student>, val regions: List<Named>, val districts: List<Named>,
    val educationLevels: List<Named>, val independentLearners: List<Credentials>,
)
// Just the checked fields; optional ones (middleName, dob, email, ...) fall under ignoreUnknownKeys.
@Serializable private data class Registration(
    val firstName: String = "", val lastName: String = "", val gender: String = "", val phone: String = "",
    val password: String = "", val confirmPassword: String = "", val declaredSchoolName: String = "", val regionName: String = "",
)
@Serializable private data class PhoneCode(val phone: String, val code: String = "")

private data class Account(val password: String, val code: String, val verified: Boolean = false)
private class Fail(val status: Int, message: String) : Exception(message)

private val json = Json { ignoreUnknownKeys = true }
private fun fail(status: Int, message: String): Nothing = throw Fail(status, message)
private fun String.same(other: String) = trim().equals(other.trim(), ignoreCase = true)
private val OK = 200 to "{}"

class StubApiServer(
    port: Int = 0,
    private val sendSms: (phone: String, code: String) -> Unit = { phone, code -> println("SMS to $phone: $code") },
) {
    private val data = json.decodeFromString<StubData>(
        StubApiServer::class.java.getResource("/stub-data.json")?.readText() ?: error("stub-data.json not on classpath"))
    private val accounts = ConcurrentHashMap<String, Account>() // registrations, keyed by phone
    private val random = SecureRandom()
    private val executor = Executors.newCachedThreadPool()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
        executor = this@StubApiServer.executor
        createContext("/") { ex ->
            val (status, body) = try {
                route("${ex.requestMethod} ${ex.requestURI.path}", ex.requestBody.readBytes().decodeToString())
            } catch (e: Fail) {
                e.status to """{"error":"${e.message}"}"""
            } catch (_: IllegalArgumentException) { // kotlinx.serialization's exceptions
                400 to """{"error":"malformed JSON"}"""
            }
            val bytes = body.encodeToByteArray()
            ex.responseHeaders["Content-Type"] = "application/json"
            ex.sendResponseHeaders(status, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        start()
    }
    val port: Int = server.address.port

    fun stop() {
        server.stop(0)
        executor.shutdown()
    }

    private inline fun <reified T> String.parse(): T = json.decodeFromString(this)
    private fun newCode() = "%06d".format(random.nextInt(1_000_000))

    private fun route(call: String, body: String): Pair<Int, String> = when (call) {
        "GET /schools" -> 200 to json.encodeToString(data.schools)
        "GET /registration/regions" -> 200 to json.encodeToString(data.regions)
        "GET /registration/districts" -> 200 to json.encodeToString(data.districts)
        "GET /registration/education-levels" -> 200 to json.encodeToString(data.educationLevels)
        "POST /auth/student-login" -> {
            val r = body.parse<Student>()
            val match = data.students.any {
                it.firstName.same(r.firstName) && it.lastName.same(r.lastName) &&
                    it.schoolName.equals(r.schoolName, ignoreCase = true) && it.dob == r.dob
            }
            if (!match) fail(401, "no matching student")
            OK
        }
        "POST /auth/independent-login" -> {
            val r = body.parse<Credentials>()
            // Data-file learners, or registrations verified by SMS code.
            val a = accounts[r.phone]
            if (r !in data.independentLearners && (a?.verified != true || a.password != r.password)) fail(401, "wrong phone or password")
            OK
        }
        "POST /registration" -> {
            val r = body.parse<Registration>()
            if (with(r) { listOf(firstName, lastName, gender, phone, password, regionName, declaredSchoolName) }.any(String::isBlank))
                fail(400, "a required field is missing")
            if (r.password != r.confirmPassword) fail(400, "passwords do not match")
            val code = newCode()
            if (data.independentLearners.any { it.phone == r.phone } || accounts.putIfAbsent(r.phone, Account(r.password, code)) != null)
                fail(409, "phone already registered")
            sendSms(r.phone, code)
            201 to json.encodeToString(mapOf("phone" to r.phone))
        }
        "POST /registration/verify" -> {
            val r = body.parse<PhoneCode>()
            var matched = false
            // Atomic check-and-set; a resend replaces the code, so only the latest one verifies.
            accounts.computeIfPresent(r.phone) { _, a -> matched = a.code == r.code; if (matched) a.copy(verified = true) else a }
                ?: fail(404, "unknown phone")
            if (!matched) fail(400, "wrong code")
            OK
        }
        "POST /registration/resend" -> {
            val r = body.parse<PhoneCode>()
            val code = newCode()
            accounts.computeIfPresent(r.phone) { _, a -> a.copy(code = code) } ?: fail(404, "unknown phone")
            sendSms(r.phone, code)
            OK
        }
        else -> fail(404, "not found")
    }
}

fun main(args: Array<String>) {
    val port = args.firstOrNull()?.toInt() ?: System.getenv("EKIMA_STUB_PORT")?.toInt() ?: 8089
    println("Stand-in API on http://localhost:${StubApiServer(port).port}")
}
