/*
 * A view model that only keeps the MainDatasourceHolder it is given.
 */
package com.features.home

import androidx.lifecycle.ViewModel
import app.data.auth.MainDatasourceHolder

class MainViewModel(val holder: MainDatasourceHolder) : ViewModel()
