// Small working replacement for the feedback e-mail API (a server that can't be had here). It
// listens on this machine's loopback, takes the form that FCFeedBackFragment POSTs, keeps each
// message that it accepts, and answers "Thank you" or names the fields that are missing.
package feedbackserver

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Collections

class FeedbackServer(port: Int = 0) {
    val messages: MutableList<Map<String, String>> = Collections.synchronizedList(ArrayList())
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    /** The address to put in FCFeedbackData.emailAPI. */
    val url: String get() = "http://127.0.0.1:${server.address.port}/api/email/app_feedback_email.php"

    init {
        server.createContext("/api/email/app_feedback_email.php") { exchange ->
            val form = exchange.requestBody.readBytes().toString(Charsets.UTF_8).split("&").filter { it.contains("=") }
                .associate { URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
            val missing = FIELDS.filter { it !in form }
            val answer = if (exchange.requestMethod == "POST" && missing.isEmpty()) {
                messages.add(form)
                "Thank you. Your message has been sent."
            } else {
                "Error: missing ${missing.joinToString(", ")}"
            }
            val bytes = answer.toByteArray()
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
    }

    fun start(): FeedbackServer = apply { server.start() }

    fun stop() = server.stop(0)

    companion object {
        val FIELDS = listOf("feelcom_app_name", "feelcom_full_name", "feelcom_email_address", "feelcom_subject", "feelcom_message")

        @JvmStatic
        fun main(args: Array<String>) {
            val server = FeedbackServer(args.firstOrNull()?.toInt() ?: 8080).start()
            println("Feedback server listening at ${server.url}")
        }
    }
}
