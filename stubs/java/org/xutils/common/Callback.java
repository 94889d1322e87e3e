// Stand-in for the xUtils3 library's callback types (org.xutils.common.Callback), written from the app's calls.
package org.xutils.common;

public interface Callback {

    interface CommonCallback<ResultType> extends Callback {
        void onSuccess(ResultType result);

        void onError(Throwable ex, boolean isOnCallback);

        void onCancelled(CancelledException cex);

        void onFinished();
    }

    interface ProgressCallback<ResultType> extends CommonCallback<ResultType> {
        void onWaiting();

        void onStarted();

        void onLoading(long total, long current, boolean isDownloading);
    }

    interface Cancelable {
        /**
         * xUtils3's Cancelable also declares isCancelled; this stub has cancel only.
         */
        void cancel();
    }

    class CancelledException extends RuntimeException {
    }
}
