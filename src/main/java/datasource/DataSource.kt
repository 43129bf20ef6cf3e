/*
 * Declares data sources, their factory and a prebuilt source.
 */
package datasource

interface DataSource

interface DataSourceFactory {
    fun createDataSource(): DataSource
}

/** A data source made in advance and handed out as it is. */
class PresetDataSource : DataSource
