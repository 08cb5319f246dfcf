package ads

/** What a caller of the helper hears about an ad it asked for. */
abstract class AdDisplayCallback {
    open fun onAdOpened() {}

    open fun onSuccess() {}

    open fun onError(error: PhAdError?) {}

    open fun onAdShown() {}

    open fun onAdDismissed() {}
}
