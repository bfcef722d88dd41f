package app.definitions.modules

import app.data.auth.FeedbackRepository
import app.data.auth.WeatherRemoteDataSource
import app.data.auth.WeatherRepository
import app.login.ui.SmsRepository
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

// View-model definitions; a screen keeps the view model it gets until it ends.
val serviceDefinition = module {
    // Factory kind: the lambda builds a new FeedbackPresenter for each lookup.
    // override = false: a later definition of FeedbackPresenter may not replace this one.
    viewModel { ViewModelPairDefinition(this, it) }

    viewModel { ScopedDefinition(this, it) }

    viewModel { ViewModelRecordDefinition(this, it) }

    viewModel { ViewModelDefinition(this, it) }
}

// Single-instance definitions.
val moduleDefinition = module {
    // Single kind: one instance is kept and shared by every lookup, unlike the Factory entries in
    // serviceDefinition.
    single<WeatherRemoteDataSource> { SingleDefinition(this, it) }

    single { FeedbackRepository(get()) }

    single { SingletonDefinition(this, it) }

    single { SmsRepository(get()) }

    single<WeatherRepository> { SingleFactoryDefinition(this, it) }
}

/**
 * No type is declared in both modules, so loading them together never trips the override = false
 * checks.
 */
val definitions = listOf(
    serviceDefinition,
    moduleDefinition
)
