/*
 * One shared holder caches the province list; cityList stays null until something stores it.
 */
package app.cache.area

import com.jdhzn.uriajsd.ahshzj.ProvinceBean

/** Keeps the parsed province list, so the area file is read once. */
class GetSmsSuspendLambda {
    var cityList: List<ProvinceBean>? = null

    companion object {
        val instance = GetSmsSuspendLambda()
    }
}
