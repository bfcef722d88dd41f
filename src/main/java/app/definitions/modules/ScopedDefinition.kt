/*
 * Koin definition that builds an SmsRemoteSource around the SmsRepository resolved from the
 * calling scope.
 */
package app.definitions.modules

import app.login.ui.SmsRepository
import com.health.ui.login.SmsRemoteSource
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ScopedDefinition : Function2<Scope, ParametersHolder, SmsRemoteSource> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): SmsRemoteSource {
        // Koin throws if no SmsRepository is resolvable; the parameters go unused.
        return SmsRemoteSource(scope.get<SmsRepository>())
    }
}
