package app.definitions.modules

import app.data.auth.MainDatasourceHolder
import app.data.auth.WeatherRemoteDataSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** Koin `single` definition that builds the holder from the scope's remote data source. */
object SingletonDefinition : (Scope, ParametersHolder) -> MainDatasourceHolder {

    /**
     * Definition parameters are unused; only the scope supplies the holder's input.
     */
    override fun invoke(scope: Scope, definitionParameters: ParametersHolder): MainDatasourceHolder {
        // Null qualifier and parameters resolve the unqualified WeatherRemoteDataSource binding
        // without passing any arguments.
        return MainDatasourceHolder(scope.get<WeatherRemoteDataSource>(WeatherRemoteDataSource::class, null, null))
    }
}
