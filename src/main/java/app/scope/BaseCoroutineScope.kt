package app.scope

import kotlinx.coroutines.CoroutineScope

// Base type for coroutine scopes; subclasses supply the coroutine context.
abstract class BaseCoroutineScope : CoroutineScope
