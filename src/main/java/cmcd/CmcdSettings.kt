package cmcd

/** Where the per-request CMCD data comes from. */
interface RequestConfig

/** Mode 0 sends the CMCD data in request headers, mode 1 in the query. */
class CmcdSettings(val sessionId: String, val contentId: String, val config: RequestConfig, val mode: Int)
