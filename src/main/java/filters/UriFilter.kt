package filters

interface UriFilter {
    fun apply(key: Any?): Boolean
}
