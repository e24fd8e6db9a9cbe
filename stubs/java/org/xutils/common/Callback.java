// Stand-in for xUtils3 (org.xutils): a small working replacement written for this project from
// its callers. The callback types of x.http().
package org.xutils.common;

public interface Callback {

    interface CommonCallback<ResultType> extends Callback {
        void onSuccess(ResultType result);

        /** isOnCallback: the error was thrown by onSuccess itself. */
        void onError(Throwable ex, boolean isOnCallback);

        void onCancelled(CancelledException cex);

        void onFinished();
    }

    interface CacheCallback<ResultType> extends CommonCallback<ResultType> {
        /** Offered a cached result first; this replacement keeps no cache and never calls it. */
        boolean onCache(ResultType result);
    }

    class CancelledException extends RuntimeException {
    }
}
