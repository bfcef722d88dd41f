package app.definitions.modules

import app.data.auth.FourthTabFragment
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object SingleDefinition : Function2<Scope, ParametersHolder, FourthTabFragment> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): FourthTabFragment {
        // Needs nothing from the scope; every invocation constructs a new instance.
        return FourthTabFragment()
    }
}
