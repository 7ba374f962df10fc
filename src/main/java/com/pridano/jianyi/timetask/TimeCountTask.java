/*
 * Runs a counter on the main thread's Handler. One Runnable reports the current value, moves it
 * one step toward end and reposts itself after interval ms, until it has reported end. Values go
 * through the use case's callback, which UseCaseHandler posts once more to the main thread.
 */
package com.pridano.jianyi.timetask;

import android.os.Handler;
import android.os.Looper;

/**
 * Counts from a start time to an end time in steps of an interval (all in ms), reporting each
 * value, the start first, on the main thread.
 */
public class TimeCountTask extends UseCase<TimeCountTask.RequestValues, TimeCountTask.ResponseValue> {

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void executeUseCase(final RequestValues values) {
        // Counting down subtracts the interval on each tick, counting up adds it; interval must be
        // positive for end to be reached.
        final long step = values.countDown ? -values.interval : values.interval;
        mHandler.post(new Runnable() {
            // The counter is the Runnable's own field, so each execute keeps a separate count.
            long now = values.start;

            @Override
            public void run() {
                getUseCaseCallback().onSuccess(new ResponseValue(now));
                if (now != values.end) {
                    // The clamp stops the last step at end. Counting down from 10000 to 2500 by
                    // 3000 reports 10000, 7000, 4000 and then 2500, where it stops. A start
                    // already past end jumps straight to end.
                    now = values.countDown ? Math.max(now + step, values.end) : Math.min(now + step, values.end);
                    // The delay is always the full interval, even before a shortened last step.
                    mHandler.postDelayed(this, values.interval);
                }
            }
        });
    }

    public static final class RequestValues implements UseCase.RequestValues {
        private final long start;
        private final long end;
        private final long interval;
        private final boolean countDown;

        public RequestValues(long start, long end, long interval, boolean countDown) {
            this.start = start;
            this.end = end;
            this.interval = interval;
            this.countDown = countDown;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {
        private final long now;

        public ResponseValue(long now) {
            this.now = now;
        }

        public long getNow() {
            return now;
        }
    }
}
