/*
 * Builds the Retrofit service for the app's server and declares its endpoints. Every call is a
 * suspend function returning a BaseResponse read from JSON by Gson. Form endpoints send fields,
 * while the weather and feedback posts send a JSON body.
 */
package app.network.api

import com.appdata.entity.weather.WeatherResponse
import com.common.model.FeedbackBean
import com.jj.blood.zhijian.R
import com.model.bean.LoginData
import com.tusais.zzxkcl.PermissionChecker
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.POST

/** Every answer of the app's server. */
class BaseResponse<T>(val code: Int, val message: String?, val data: T?)

/** The app's server, at the base_url setting. */
class ApiClient(val type: Int) {

    /**
     * Each call builds a new Retrofit instance. The base URL comes from the string resource
     * through the shared context, and Retrofit requires it to end with a slash.
     */
    fun create(): ApiService = Retrofit.Builder()
        .baseUrl(PermissionChecker.context.getString(R.string.base_url))
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(ApiService::class.java)

    /**
     * Same service as create; weather calls share the one base URL.
     */
    fun weatherApi(): ApiService = create()
}

// Kotlin would write Map<String, Any> as Map<String, ?>, which Retrofit refuses.
@JvmSuppressWildcards
interface ApiService {
    @FormUrlEncoded
    @POST("sms/send")
    suspend fun sendSms(@HeaderMap headers: Map<String, Any>, @Field("phone") phone: String, @Field("from") from: String): BaseResponse<Any>

    /**
     * Every map entry needs a non-null value, because Retrofit throws on a null value in a
     * FieldMap.
     */
    @FormUrlEncoded
    @POST("user/token")
    suspend fun getToken(@FieldMap params: Map<String, Any?>, @Header("deviceId") deviceId: String): BaseResponse<LoginData>

    @FormUrlEncoded
    @POST("user/login")
    suspend fun login(@FieldMap params: Map<String, Any?>, @Field("phone") phone: String, @Field("code") code: String): BaseResponse<LoginData>

    @FormUrlEncoded
    @POST("weather/info")
    suspend fun getWeatherInfo(@HeaderMap headers: Map<String, Any?>, @FieldMap params: Map<String, Any?>): BaseResponse<WeatherResponse>

    /**
     * The body map is written as JSON by Gson; token and verify go as headers.
     */
    @POST("weather/get")
    suspend fun getWeather(@Header("token") token: String, @Header("verify") verify: String, @Body locationData: Map<*, *>): BaseResponse<Any>

    @POST("weather/post")
    suspend fun postWeather(@Body weatherData: Map<*, *>, @Header("token") token: String, @Header("verify") verify: String): BaseResponse<Any>

    @POST("feedback")
    suspend fun postFeedback(@Body feedback: FeedbackBean): BaseResponse<String>
}
