package app.dialog

import app.catalog.Logger
import com.cc.net.entity.ResultData
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Splits a ResultData response into onSuccess (code 1) and showError; a network failure is an
 * error with its message.
 */
abstract class ResultObserver<T> : Observer<ResultData<T>> {
    override fun onSubscribe(d: Disposable) {}

    override fun onNext(response: ResultData<T>) {
        // Success is whatever ResultData.isSuccess() decides.
        if (response.isSuccess()) onSuccess(response) else showError(response)
    }

    override fun onError(e: Throwable) {
        // A failure becomes code -1, with toString() used when the throwable has no message.
        showError(ResultData(code = -1, message = e.message ?: e.toString()))
    }

    override fun onComplete() {}

    abstract fun onSuccess(response: ResultData<T>)

    /**
     * Only logs by default; override to show the error.
     */
    open fun showError(response: ResultData<T>) {
        Logger.error("request-->code:" + response.code + ",message:" + response.error())
    }
}
