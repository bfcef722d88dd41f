package app.definitions.modules

import app.data.auth.WeatherRemoteDataSource
import app.data.auth.WeatherRepository
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object SingleFactoryDefinition : Function2<Scope, ParametersHolder, WeatherRepository> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): WeatherRepository {
        // Needs WeatherRemoteDataSource resolvable from this scope, e.g. via SingleDefinition, or Koin
        // throws.
        return WeatherRepository(scope.get<WeatherRemoteDataSource>())
    }
}
