package app.data.auth

// Suspension state of WeatherRemoteDataSource.requestLogin; resuming re-enters that function.
internal class RequestLoginContinuation(
    private val owner: WeatherRemoteDataSource
)
