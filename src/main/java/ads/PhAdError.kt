package ads

/** An ad error as the helper reports it to its callers. */
class PhAdError(val code: Int, val message: String?, val domain: String)
