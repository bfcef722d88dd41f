/*
 * Koin definition that builds a MainViewModel from the MainDatasourceHolder resolved in the
 * calling scope.
 */
package app.definitions.modules

import app.data.auth.MainDatasourceHolder
import com.features.home.MainViewModel
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ViewModelDefinition : Function2<Scope, ParametersHolder, MainViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): MainViewModel {
        // Koin throws if MainDatasourceHolder has no definition; the parameters are ignored.
        return MainViewModel(scope.get<MainDatasourceHolder>())
    }
}
