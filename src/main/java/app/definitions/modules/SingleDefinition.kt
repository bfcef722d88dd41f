/*
 * Koin definition that creates a new WeatherRemoteDataSource with no dependencies;
 * SingleFactoryDefinition resolves it to build WeatherRepository.
 */
package app.definitions.modules

import app.data.auth.WeatherRemoteDataSource
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object SingleDefinition : Function2<Scope, ParametersHolder, WeatherRemoteDataSource> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): WeatherRemoteDataSource {
        // Scope and parameters are both unused.
        return WeatherRemoteDataSource()
    }
}
