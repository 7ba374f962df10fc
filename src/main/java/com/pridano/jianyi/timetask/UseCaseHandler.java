/*
 * Keeps one lazily created instance with a main-looper Handler. execute stores the request values
 * and wraps the caller's callback so that each success and error is posted to the main thread. It
 * then runs the use case at once on the calling thread.
 */
package com.pridano.jianyi.timetask;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs use cases and hands their results to the callback on the main thread.
 */
public class UseCaseHandler {

    private static UseCaseHandler INSTANCE;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * synchronized, so two threads calling it first at the same moment still share one instance.
     */
    public static synchronized UseCaseHandler getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new UseCaseHandler();
        }
        return INSTANCE;
    }

    public <T extends UseCase.RequestValues, R extends UseCase.ResponseValue> void execute(
            final UseCase<T, R> useCase, T values, final UseCase.UseCaseCallback<R> callback) {
        useCase.setRequestValues(values);
        useCase.setUseCaseCallback(new UseCase.UseCaseCallback<R>() {
            @Override
            public void onSuccess(final R response) {
                // Posting even from the main thread defers delivery to a later message, so the
                // caller's callback never runs inside executeUseCase.
                mHandler.post(() -> callback.onSuccess(response));
            }

            @Override
            public void onError(final int code, final String msg) {
                mHandler.post(() -> callback.onError(code, msg));
            }
        });
        // run must come after both setters, since executeUseCase reads the values and the wrapped
        // callback.
        useCase.run();
    }
}
