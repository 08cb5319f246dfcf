package com.telriro.premiumhelper.util

/** The outcome of a request: its value, or the failure. */
sealed class Result<out T> {
    class Success<T>(val value: T) : Result<T>()

    class Failure(val error: Exception) : Result<Nothing>()
}

fun <T : Any> Result<T>.onSuccess(action: (T) -> Unit): Result<T> {
    if (this is Result.Success) action(value)
    return this
}

fun <T> Result<T>.onFailure(action: (Result.Failure) -> Unit): Result<T> {
    if (this is Result.Failure) action(this)
    return this
}
