package app.data.auth

import com.common.model.ApiResult
import com.appdata.entity.weather.WeatherResponse
import kotlinx.coroutines.coroutineScope

class WeatherRepository constructor(
    private val weatherRemoteDataSource: WeatherRemoteDataSource,
) {
    suspend fun getWeatherInfo(
        locationData: Map<String, Any?>,
        weatherData: Map<String, Any?>
    ): ApiResult<WeatherResponse> {
        // The cast is unchecked under erasure, so a payload that isn't WeatherResponse fails only
        // where callers read it.
        return coroutineScope {
            weatherRemoteDataSource.getWeather(locationData, weatherData) as ApiResult<WeatherResponse>
        }
    }


}
