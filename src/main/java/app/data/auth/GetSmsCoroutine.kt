/*
 * Stores one SMS request's headers, phone and from, then passes them unchanged to owner.requestSMS
 * when computeSms runs.
 */
package app.data.auth

internal class GetSmsCoroutine(
    private val owner: WeatherRemoteDataSource,
    private val headers: Map<String, Any>,
    private val phone: String,
    private val from: String
) {
    suspend fun computeSms() = owner.requestSMS(headers, phone, from)
}
