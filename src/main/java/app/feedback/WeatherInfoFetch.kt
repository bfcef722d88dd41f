/*
 * Runs the weather-info request off the caller's thread and hands the data or an exception to the
 * view model's result callback.
 */
package app.feedback

import com.appvm.weather.WeatherViewModel
import com.common.model.ApiResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException

suspend fun WeatherViewModel.fetchWeatherInfo(headers: Map<String, Any>, map: Map<String, Any>) {
    // Only the network call runs on Dispatchers.IO; the branches below resume on the caller's
    // context.
    when (val result = withContext(Dispatchers.IO) {
        remoteDataSource.getWeatherInfo(headers,map)
    }) {
        is ApiResult.Success -> {
            resultCallback.let {
                if (result.data != null) {
                    it.onResult(result.data)
                } else {
                    // A success carrying null data is reported as an IOException instead of null.
                    it.onResult(IOException("Failed to get data"))
                }
            }
        }
        is ApiResult.Error -> {
            resultCallback.onResult(result.exception)
        }
    }
}
