// Stand-in for Google Play services' PendingResult: here the result is already known and goes to the callback at once.
package com.google.android.gms.common.api;

public final class PendingResult<R extends Result> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    /** Calls the callback synchronously, on the caller's thread. */
    public void setResultCallback(ResultCallback<R> callback) {
        callback.onResult(result);
    }
}
