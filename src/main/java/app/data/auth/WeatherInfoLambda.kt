/*
 * Captures a headers map and a second map, then passes both to getWeather when invokeSuspend runs.
 */
package app.data.auth

class WeatherInfoLambda(val outer: WeatherRemoteDataSource, val headers: Map<String, Any>, val map: Map<String, Any>) {
    suspend fun invokeSuspend(): Any {
        return outer.getWeather(headers, map)
    }
}
