/*
 * Models a weather answer: the provider's name plus optional Moji data holding forecast days,
 * alerts and the current condition, all nullable.
 */
package com.appdata.entity.weather

class WeatherResponse(val weatherProvider: String?, val mojiData: MojiWeather?)

/** forecast[0] is today, forecast[1] tomorrow. */
class MojiWeather(val forecast: List<Forecast>?, val alert: List<Alert>?, val condition: Condition?) {
    class Forecast(val conditionIdDay: String?, val tempDay: String?, val tempNight: String?)
    class Alert(val content: String?)
    class Condition(val tips: String?)
}
