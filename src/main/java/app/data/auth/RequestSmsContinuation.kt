package app.data.auth

// Suspension state of WeatherRemoteDataSource.requestSMS; resuming re-enters that function.
internal class RequestSmsContinuation(
    private val owner: WeatherRemoteDataSource
)
