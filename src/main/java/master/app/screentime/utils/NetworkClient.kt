/*
 * All public calls go through request, which returns the body of a 2xx response or null. getJson
 * and postJson then parse that body with the shared Gson instance, so a failed request and
 * unparsable JSON both come back as null. Passing a body to postJson serialises it to JSON and
 * makes the request a POST.
 */
package master.app.screentime.utils

import com.google.gson.Gson
import com.google.gson.JsonParseException
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/** Blocking HTTP calls for the workers: JSON through Gson, text as UTF-8; null on any failure. */
object NetworkClient {

    private val gson = Gson()

    @JvmStatic
    fun <T> getJson(url: String, type: Class<T>): T? = getText(url)?.let { parse(it, type) }

    @JvmStatic
    fun getText(url: String): String? = request(url, null)

    @JvmStatic
    fun <T> postJson(url: String, body: Any, type: Class<T>): T? = request(url, gson.toJson(body))?.let { parse(it, type) }

    /**
     * Only JsonParseException is caught here; it is logged and turned into null.
     */
    private fun <T> parse(json: String, type: Class<T>): T? = try {
        gson.fromJson(json, type)
    } catch (e: JsonParseException) {
        Logger.logException(e)
        null
    }

    private fun request(url: String, json: String?): String? {
        var connection: HttpURLConnection? = null
        return try {
            connection = URL(url).openConnection() as HttpURLConnection
            // Both timeouts are ten seconds, so a stalled server ends in an IOException, caught
            // below, rather than blocking the worker indefinitely.
            connection.connectTimeout = 10000
            connection.readTimeout = 10000
            if (json != null) {
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                connection.outputStream.use { it.write(json.toByteArray(Charsets.UTF_8)) }
            }
            // Integer division keeps only 200 to 299: 204 passes, while 304 or 404 return null
            // without the body being read.
            if (connection.responseCode / 100 != 2) null
            else connection.inputStream.use { String(it.readBytes(), Charsets.UTF_8) }
        } catch (e: IOException) {
            Logger.logException(e)
            null
        } finally {
            // The finally block disconnects on every path, including non-2xx responses and caught
            // exceptions.
            connection?.disconnect()
        }
    }
}
