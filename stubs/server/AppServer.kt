// Stand-in for the app's server (SMS sign-in, token, weather, feedback), which can't be had here: a small
// HTTP server on this machine, at the address of the string resource base_url. It keeps the SMS codes it
// sends (and writes them to its SMS gateway log, target/sms-gateway.log, where a run reads them), checks
// them at login, issues tokens and stores feedback. Weather, which no package provides, is a plain
// seasonal forecast for the requested city. Every answer is {code, message, data}.
package server

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.time.LocalDate
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.cos
import kotlin.math.roundToInt

class AppServer(private val port: Int, private val smsLog: File = File("target/sms-gateway.log")) {
    private val gson = Gson()
    private val random = SecureRandom()
    private val codes = ConcurrentHashMap<String, String>()
    private val tokens = ConcurrentHashMap.newKeySet<String>()
    val feedback: MutableList<Map<*, *>> = java.util.Collections.synchronizedList(mutableListOf())
    private var server: HttpServer? = null

    fun start(): AppServer {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
            createContext("/sms/send") { answer(it) { f -> sendSms(f) } }
            createContext("/user/token") { answer(it) { f -> token(f) } }
            createContext("/user/login") { answer(it) { f -> login(f) } }
            createContext("/feedback") { ex -> answer(ex) { feedback(ex) } }
            createContext("/weather/info") { answer(it) { f -> weather(f) } }
            start()
        }
        return this
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun reply(code: Int, message: String, data: Any? = null) =
        mapOf("code" to code, "message" to message, "data" to data)

    private fun sendSms(f: Map<String, String>): Map<String, Any?> {
        val phone = f["phone"].orEmpty()
        if (!phone.matches(Regex("1\\d{10}"))) return reply(400, "手机号码格式错误")
        val code = (1000 + random.nextInt(9000)).toString()
        codes[phone] = code
        smsLog.parentFile?.mkdirs()
        smsLog.appendText("$phone $code\n")
        return reply(200, "短信已发送")
    }

    private fun token(f: Map<String, String>): Map<String, Any?> {
        if (f["appSource"].isNullOrEmpty()) return reply(400, "缺少应用来源")
        val token = UUID.randomUUID().toString()
        tokens.add(token)
        return reply(200, "success", mapOf("token" to token))
    }

    private fun login(f: Map<String, String>): Map<String, Any?> {
        if (f["token"] !in tokens) return reply(401, "token过期，请重新获取")
        val phone = f["phone"].orEmpty()
        if (codes[phone] == null || codes[phone] != f["code"]) return reply(400, "验证码错误")
        codes.remove(phone)
        val token = UUID.randomUUID().toString()
        tokens.add(token)
        return reply(200, "登录成功", mapOf("token" to token))
    }

    private fun feedback(exchange: HttpExchange): Map<String, Any?> {
        val bean = gson.fromJson(exchange.requestBody.reader().readText(), Map::class.java)
        if ((bean["content"] as? String).isNullOrBlank()) return reply(400, "反馈内容不能为空")
        feedback.add(bean)
        return reply(200, "success", "感谢您的反馈")
    }

    private fun weather(f: Map<String, String>): Map<String, Any?> {
        val city = f["city"].orEmpty()
        if (city.isEmpty()) return reply(400, "城市不能为空")
        val today = LocalDate.now()
        val forecast = (0..2).map { i ->
            // a plain seasonal curve: warmest in mid-July, coldest in mid-January
            val day = today.plusDays(i.toLong()).dayOfYear
            val mean = 15 - 13 * cos(2 * Math.PI * (day - 15) / 365.0)
            mapOf("conditionIdDay" to (if (mean > 20) "0" else "1"), "tempDay" to (mean + 5).roundToInt().toString(),
                "tempNight" to (mean - 4).roundToInt().toString())
        }
        val tips = "${f["province"].orEmpty()}$city${f["area"].orEmpty()}明日气温${forecast[1]["tempNight"]}到${forecast[1]["tempDay"]}度，请注意增减衣物"
        return reply(200, "success", mapOf("weatherProvider" to "moji",
            "mojiData" to mapOf("forecast" to forecast, "alert" to emptyList<Any>(), "condition" to mapOf("tips" to tips))))
    }

    private fun answer(exchange: HttpExchange, handle: (Map<String, String>) -> Map<String, Any?>) {
        val body = if (exchange.requestHeaders.getFirst("Content-Type").orEmpty().contains("json")) ""
        else exchange.requestBody.reader().readText()
        val form = (body.split("&") + exchange.requestURI.rawQuery.orEmpty().split("&")).filter { "=" in it }
            .associate { it.substringBefore("=").decode() to it.substringAfter("=").decode() }
        val bytes = gson.toJson(handle(form)).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun String.decode() = URLDecoder.decode(this, "UTF-8")
}
