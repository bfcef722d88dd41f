package app.definitions.modules

import app.data.auth.WeatherRepository
import com.appvm.weather.WeatherViewModel
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ViewModelRecordDefinition : Function2<Scope, ParametersHolder, WeatherViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): WeatherViewModel {
        // Chains through WeatherRepository, which itself needs WeatherRemoteDataSource; any missing link
        // fails here.
        return WeatherViewModel(scope.get<WeatherRepository>())
    }
}
