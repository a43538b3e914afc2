/*
 * Keeps a cached list of house ads in the "settings" preferences and hands them out in turn.
 * fetchIfStale starts a thread that downloads the ad JSON and stores it, with the fetch time, only
 * when at least one ad parses from it. nextAd parses that stored JSON again on each call and
 * advances a saved index to rotate through the ads. Both paths use parseAdList, so a stored
 * response is read by the same rules that accepted it.
 */
package master.app.screentime.modules.adfancy

import android.content.Context
import android.content.Context.MODE_PRIVATE
import android.content.SharedPreferences
import android.text.TextUtils
import android.util.Log
import master.app.screentime.utils.Logger
import master.app.screentime.utils.Prefs
import org.json.JSONException
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.util.UUID

object FancyAdRepository {
    /**
     * Returns at once, because any download runs on a new thread. With no saved time the stored
     * value reads as 0, so the first call always fetches. The time is written only after a
     * successful fetch, so a failed one leaves the cache stale and the next call tries again.
     */
    fun fetchIfStale(context: Context) {
        val preferences = context.getSharedPreferences("settings", MODE_PRIVATE)
        val now = System.currentTimeMillis()
        val lastTime = preferences.getLong("fancy_ad_time", 0)
        val diff = now - lastTime
        // Refetch at most once every two days
        if (diff >= 48 * 60 * 60 * 1000L) {
            FancyAdFetchThread(context, preferences).start()
        } else {
            Log.d("fancy", "<< 2 day.")
        }
    }

    /**
     * Hands out ads round-robin. With three stored ads and a saved index of 3, the index wraps to
     * 0, ad 0 is returned and 1 is saved. Returns null when nothing is cached or no entry parses.
     */
    fun nextAd(context: Context): AdItem? {
        val preferences = context.getSharedPreferences("settings", MODE_PRIVATE)
        val json = preferences.getString("fancy_ad_json", null)
        if (json == null) {
            return null
        } else {
            var index = preferences.getInt("fancy_ad_index", 0)
            var result: AdItem? = null
            if (!TextUtils.isEmpty(json)) {
                val adList: MutableList<AdItem> = parseAdList(json)
                if (adList.size == 0) {
                    return null
                }
                if (index >= adList.size) {
                    index = 0
                }
                result = adList[index]
                index++
                preferences.edit().putInt("fancy_ad_index", index).apply()
            }
            return result
        }
    }

    /**
     * Reads the "app_list" array from the top-level object. If that object or array can't be read,
     * the outer catch returns the empty list, so bad JSON counts as having no ads.
     */
    private fun parseAdList(json: String): MutableList<AdItem> {
        val result: MutableList<AdItem> = ArrayList()
        try {
            val jsonFancyAds = JSONObject(json)
            val jsonArray = jsonFancyAds.getJSONArray("app_list")
            val size = jsonArray.length()
            var i = 0
            while (i < size) {
                // An entry that lacks a field is left out; the entries after it still count.
                try {
                    val jsonAd = jsonArray.getJSONObject(i)
                    val ad = parseAd(jsonAd)
                    result.add(ad)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                i++;
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    /**
     * getString throws JSONException when one of the six required fields is absent, and
     * parseAdList then drops the entry. rating, style and ad_id fall back to 4.7, "default" and
     * "abc".
     */
    private fun parseAd(json: JSONObject): AdItem {
        val pn = json.getString("package_name")
        val title = json.getString("title")
        val body = json.getString("body")
        val cta = json.getString("cta")
        val image = json.getString("image_url")
        val icon = json.getString("icon_url")
        val rate = json.optDouble("rating", 4.7)
        val style = json.optString("style", "default")
        val ad_id = json.optString("ad_id", "abc")
        val result = AdItem(
                pn!!,
                icon!!,
                title!!,
                body!!,
                cta!!,
                image!!,
                rate.toFloat(),
                style, ad_id)
        return result
    }

    /**
     * Builds the request from the configured server, this app's package name and its persistent
     * uid, then caches the raw body. The cached body is replaced only when it yields at least one
     * ad, so an empty or malformed answer keeps the previous ads.
     */
    private class FancyAdFetchThread(private val context: Context, private val preferences: SharedPreferences) : Thread() {
        override fun run() {
            val packageName = context.packageName
            // The "ad_server" setting points the fetch at another server than the one named here.
            val server = Prefs.get(context, "ad_server", "https://ad.server.example:8080")
            val url = "$server/adserver/get_all_ads?package_name=$packageName&package_version=120501&uid=${loadOrCreateUid(context)}"
            Logger.log("fancy_fetcher", "url:[$url]")
            val content = downloadText(url)
            Logger.log("fancy_fetcher", "content-> $content")
            if (content != null) {
                val adList = parseAdList(content)
                Logger.log("fancy_fetcher", "fancy load + ${adList.size}")
                if (adList.size > 0) {
                    preferences.edit().putString("fancy_ad_json", content)
                            .putLong("fancy_ad_time", System.currentTimeMillis())
                            .apply()
                }
            }
        }
    }

    private fun downloadText(url: String): String? {
        val content = downloadBytes(url)
        // Decodes the downloaded bytes as UTF-8. A null download passes through as null.
        return if (null != content) {
            String(content)
        } else {
            null
        }
    }

    /**
     * Copies the body into memory in 8 KB chunks until read reports the end of the stream. A
     * malformed URL or an IOException becomes null, and getInputStream throws such an exception
     * for an HTTP error status.
     */
    private fun downloadBytes(url: String): ByteArray? {
        val bytes: ByteArray?
        try {
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.doInput = true
            var inputStream: InputStream? = null
            try {
                inputStream = connection.getInputStream()
                val os = ByteArrayOutputStream()
                val buffer = ByteArray(8 * 1024)
                var size: Int = 0
                while (inputStream.read(buffer).also { size = it } > 0) {
                    os.write(buffer, 0, size)
                }
                os.flush()
                bytes = os.toByteArray()
                return bytes
            } finally {
                inputStream?.close()
            }
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null;
    }

    /**
     * Creates and saves a random UUID when the stored value is missing or empty, so later fetches
     * send the same uid.
     */
    private fun loadOrCreateUid(context: Context): String {
        val preferences = context.getSharedPreferences("settings", MODE_PRIVATE)
        var uid = preferences.getString("fancy_uid", null)
        if (TextUtils.isEmpty(uid)) {
            uid = UUID.randomUUID().toString()
            preferences.edit().putString("fancy_uid", uid).apply()
        }
        return uid!!
    }
}
