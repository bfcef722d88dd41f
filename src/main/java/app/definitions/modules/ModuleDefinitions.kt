package app.definitions.modules

import app.data.auth.FeedbackRepository
import app.data.source.WeatherLocalDataSource
import app.data.auth.WeatherRemoteDataSource
import app.data.auth.WeatherRepository
import app.ui.screens.login.LoginScreen
import com.account.login.remote.SmsRemoteSource
import com.support.feedback.FeedbackDataSource
import com.support.feedback.FeedbackPresenter
import com.support.feedback.FeedbackRemoteDataSource
import di.container.core.definition.BeanDefinition
import di.container.core.definition.Kind
import di.container.core.definition.Options
import inject.dsl.markDefinition
import inject.dsl.module

// Factory definitions; each one is marked after it is declared.
val serviceDefinition = module {
    // Every lambda in this file calls a no-argument constructor and resolves nothing else, so no
    // definition depends on another and their order can change freely.
    val feedbackPresenterDefinition = BeanDefinition<FeedbackPresenter>(null, null, FeedbackPresenter::class)
    feedbackPresenterDefinition.definition = { FeedbackPresenter() }
    // Factory kind: the lambda builds a new FeedbackPresenter for each lookup.
    feedbackPresenterDefinition.kind = Kind.Factory
    // override = false: a later definition of FeedbackPresenter may not replace this one.
    declareDefinition(feedbackPresenterDefinition, Options(override = false))
    markDefinition(feedbackPresenterDefinition)

    val feedbackDataSourceDefinition = BeanDefinition<FeedbackDataSource>(null, null, FeedbackDataSource::class)
    feedbackDataSourceDefinition.definition = { FeedbackDataSource() }
    feedbackDataSourceDefinition.kind = Kind.Factory
    declareDefinition(feedbackDataSourceDefinition, Options(override = false))
    markDefinition(feedbackDataSourceDefinition)

    val smsRemoteSourceDefinition = BeanDefinition<SmsRemoteSource>(null, null, SmsRemoteSource::class)
    smsRemoteSourceDefinition.definition = { SmsRemoteSource() }
    smsRemoteSourceDefinition.kind = Kind.Factory
    declareDefinition(smsRemoteSourceDefinition, Options(override = false))
    markDefinition(smsRemoteSourceDefinition)

    val feedbackRemoteDataSourceDefinition = BeanDefinition<FeedbackRemoteDataSource>(null, null, FeedbackRemoteDataSource::class)
    feedbackRemoteDataSourceDefinition.definition = { FeedbackRemoteDataSource() }
    feedbackRemoteDataSourceDefinition.kind = Kind.Factory
    declareDefinition(feedbackRemoteDataSourceDefinition, Options(override = false))
    markDefinition(feedbackRemoteDataSourceDefinition)
}

// Single-instance definitions.
val moduleDefinition = module {
    // Single kind: one instance is kept and shared by every lookup, unlike the Factory entries in
    // serviceDefinition.
    val weatherRemoteDataSourceDefinition = BeanDefinition<WeatherRemoteDataSource>(null, null, WeatherRemoteDataSource::class)
    weatherRemoteDataSourceDefinition.definition = { WeatherRemoteDataSource() }
    weatherRemoteDataSourceDefinition.kind = Kind.Single
    declareDefinition(weatherRemoteDataSourceDefinition, Options(false, false))

    val feedbackRepositoryDefinition = BeanDefinition<FeedbackRepository>(null, null, FeedbackRepository::class)
    feedbackRepositoryDefinition.definition = { FeedbackRepository() }
    feedbackRepositoryDefinition.kind = Kind.Single
    declareDefinition(feedbackRepositoryDefinition, Options(false, false))

    val weatherLocalDataSourceDefinition = BeanDefinition<WeatherLocalDataSource>(null, null, WeatherLocalDataSource::class)
    weatherLocalDataSourceDefinition.definition = { WeatherLocalDataSource() }
    weatherLocalDataSourceDefinition.kind = Kind.Single
    declareDefinition(weatherLocalDataSourceDefinition, Options(false, false))

    // A Single screen means every lookup gets the same LoginScreen object.
    val loginScreenDefinition = BeanDefinition<LoginScreen>(null, null, LoginScreen::class)
    loginScreenDefinition.definition = { LoginScreen() }
    loginScreenDefinition.kind = Kind.Single
    declareDefinition(loginScreenDefinition, Options(false, false))

    val weatherRepositoryDefinition = BeanDefinition<WeatherRepository>(null, null, WeatherRepository::class)
    weatherRepositoryDefinition.definition = { WeatherRepository() }
    weatherRepositoryDefinition.kind = Kind.Single
    declareDefinition(weatherRepositoryDefinition, Options(false, false))
}

/**
 * No type is declared in both modules, so loading them together never trips the override = false
 * checks.
 */
val definitions = listOf(
    serviceDefinition,
    moduleDefinition
)
