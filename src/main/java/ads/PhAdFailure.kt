package ads

/** An ad failure as the ad network reports it. */
class PhAdFailure(val message: String?)
