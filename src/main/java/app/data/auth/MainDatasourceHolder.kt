/*
 * Builds from one WeatherRemoteDataSource; without val, that parameter is visible only during
 * construction.
 */
package app.data.auth

class MainDatasourceHolder(mainDatasource: WeatherRemoteDataSource)
