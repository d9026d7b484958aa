package com.dorberel.kit.sdk.playback.core.validation

import android.webkit.URLUtil
import com.snap.adkit.internal.LogSettings
import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL

object UrlValidator {

    /**
     * Tests validity of given URL
     *
     * @param urlString url of media to attempt to verify
     * @return Boolean true if validation is successful, false otherwise
     *
     * @throws DecryptionException if the server responds to the given URL with 403 or 404
     */
    @Suppress("ComplexCondition")
    @Throws(DecryptionException::class)
    fun isReachable(urlString: String): Boolean {
        // File URLs skip the network check and count as reachable.
        if (URLUtil.isFileUrl(urlString)) {
            return true
        }

        var result = false
        var connection: HttpURLConnection? = null
        try {
            connection = URL(urlString).openConnection() as HttpURLConnection
            connection.requestMethod = "HEAD"
            when (val responseCode = connection.responseCode) {
                HttpURLConnection.HTTP_OK -> result = true
                // 403 and 404 throw instead of returning false; any other non-200 code leaves
                // result false.
                HttpURLConnection.HTTP_FORBIDDEN, HttpURLConnection.HTTP_NOT_FOUND -> throw DecryptionException("Validation failed with code $responseCode", null)
            }
            // For error codes this throws IOException, which is caught below with result
            // unchanged.
            connection.inputStream.close()
        } catch (exception: MalformedURLException) {
            if (LogSettings.config.isLoggingEnabled()) {
                exception.printStackTrace()
            }
        } catch (exception: IOException) {
            if (LogSettings.config.isLoggingEnabled()) {
                exception.printStackTrace()
            }
        } finally {
            // Also runs when DecryptionException propagates, releasing the connection on every
            // path.
            connection?.disconnect()
        }

        return result
    }
}
