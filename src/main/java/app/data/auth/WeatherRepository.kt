package app.data.auth

import com.common.model.ApiResult
import com.common.model.weather.WeatherInfo
import kotlinx.coroutines.coroutineScope

class WeatherRepository constructor(
    private val weatherRemoteDataSource: WeatherRemoteDataSource,
) {
    suspend fun getWeatherInfo(
        locationData: Map<String, Any?>,
        weatherData: Map<String, Any?>
    ): ApiResult<WeatherInfo> {
        // The cast is unchecked under erasure, so a payload that isn't WeatherInfo fails only
        // where callers read it.
        return coroutineScope {
            weatherRemoteDataSource.getWeather(locationData, weatherData) as ApiResult<WeatherInfo>
        }
    }


}
