/*
 * Koin definition that builds a FeedbackPresenter from the FeedbackRepository resolved in the
 * calling scope, ignoring the parameters.
 */
package app.definitions.modules

import app.data.auth.FeedbackRepository
import com.mvp.presenter.FeedbackPresenter
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ViewModelPairDefinition : Function2<Scope, ParametersHolder, FeedbackPresenter> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): FeedbackPresenter {
        // Koin throws here if FeedbackRepository is not declared.
        return FeedbackPresenter(scope.get<FeedbackRepository>())
    }
}
