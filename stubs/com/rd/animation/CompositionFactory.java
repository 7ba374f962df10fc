// Stand-in for the maker's Lottie-style model com.rd.animation.CompositionFactory (not served): the
// served com.airbnb.android:lottie parses the JSON.
package com.rd.animation;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieResult;

import java.io.InputStream;

public class CompositionFactory {

    /**
     * Parses a template; the value is null when the JSON is not a template.
     */
    public static Result fromInputStream(InputStream stream, String cacheKey) {
        LottieResult<LottieComposition> result = LottieCompositionFactory.fromJsonInputStreamSync(stream, cacheKey, false);
        LottieComposition value = result.getValue();
        return new Result(value == null ? null : new Composition(value), result.getException());
    }

    public static class Result {
        private final Composition value;
        private final Throwable exception;

        Result(Composition value, Throwable exception) {
            this.value = value;
            this.exception = exception;
        }

        public Composition getValue() {
            return value;
        }

        public Throwable getException() {
            return exception;
        }
    }
}
