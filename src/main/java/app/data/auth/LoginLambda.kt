/*
 * Captures a map, phone and code, then forwards all three to requestLogin when invokeSuspend runs.
 */
package app.data.auth

class LoginLambda(val outer: WeatherRemoteDataSource, val map: Map<String, Any?>, val phone: String, val code: String) {
    suspend fun invokeSuspend(): Any {
        return outer.requestLogin(map, phone, code)
    }
}
