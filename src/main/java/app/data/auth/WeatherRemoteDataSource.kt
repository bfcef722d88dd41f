/*
 * Turns server calls for weather, feedback, SMS codes and login into ApiResult values. Each method
 * builds a new ApiClient(1), makes one suspending request, and maps a response code of 200 to
 * Success with the response data and any other code to Error wrapping an IOException built from
 * the server message. No state is kept between calls, so the methods can be called in any order,
 * and an exception thrown by a request is not caught here.
 */
package app.data.auth

import android.util.Log
import com.common.model.ApiResult
import com.common.model.FeedbackBean
import com.model.bean.LoginData
import java.io.IOException
import app.network.api.ApiClient

class WeatherRemoteDataSource {

    suspend fun fetchWeather(locationData: Map<*, *>,token:String,verify:String): ApiResult<Any?> {
        val api = ApiClient(1).weatherApi()
        val response = api.getWeather(token,verify,locationData)
        return if (response.code == 200) {
            ApiResult.Success(response.data)
        } else {
            ApiResult.Error(exception = IOException(response.message.toString()))
        }
    }
    suspend fun getWeather(locationData: Map<String, Any?>, weatherData: Map<String, Any?>): ApiResult<Any?>{
        val api = ApiClient(1).weatherApi()
        val response = api.getWeatherInfo(locationData,weatherData)
        // Logs the response code at error level on every call, whether or not it succeeded.
        Log.e("天气数据","获取数据"+response.code)
        return if (response.code == 200) {
            ApiResult.Success(response.data)
        } else {
            // Unlike fetchWeather, this puts a fixed text before the server message.
            ApiResult.Error(exception = IOException("Failed to get weather${response.message}"))
        }
    }
    suspend fun submitWeather(weatherData: Map<*, *>,token:String,verify:String): ApiResult<Any?> {
        val api = ApiClient(1).weatherApi()
        val response = api.postWeather(weatherData,token,verify)
        return if (response.code == 200) {
            // A 200 response with null data still counts as Success, carrying the string
            // "success", so callers of this method never get a null payload on success.
            if(response.data!=null) {
                ApiResult.Success(response.data)
            }else{
                ApiResult.Success("success")
            }
        } else {
            ApiResult.Error(exception = IOException(response.message.toString()))
        }
    }
    suspend fun submitFeedback(feedback: FeedbackBean): ApiResult<Any?> {
        val api = ApiClient(1).weatherApi()
        val response = api.postFeedback(feedback)
        return if (response.code == 200) {
            ApiResult.Success(response.data)
        } else {
            ApiResult.Error(exception = IOException("Failed to get feedback${response.message}"))
        }
    }
    suspend fun requestSMS(headers: Map<String, Any>, phone: String, from: String): ApiResult<Any?> {
        // SMS and login use create() instead of weatherApi(), but their results are mapped in the
        // same way.
        val response = ApiClient(1).create().sendSms(headers, phone, from)
        return if (response.code == 200) {
            ApiResult.Success(response.data)
        } else {
            ApiResult.Error(exception = IOException(response.message.toString()))
        }
    }
    suspend fun requestLogin(map: Map<String, Any?>, phone: String, code: String): ApiResult<LoginData?> {
        val response = ApiClient(1).create().login(map, phone, code)
        // The server's message is what the login screen shows, or reacts to when the token expired.
        return if (response.code == 200) {
            ApiResult.Success(response.data)
        } else {
            ApiResult.Error(exception = IOException(response.message.toString()))
        }
    }
}
