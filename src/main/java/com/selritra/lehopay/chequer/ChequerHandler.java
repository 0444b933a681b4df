/*
 * Stage that Lehopay.chequer applies to a stream of payment results, so an app can plug in its own
 * handling of them.
 */
package com.selritra.lehopay.chequer;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public interface ChequerHandler extends Function<Observable<ChequerSource>, Observable<ChequerSource>> {

    /**
     * Returns the stream unchanged and is used when no handler is configured.
     */
    ChequerHandler DEFAULT = new ChequerHandler() {
        @Override
        public Observable<ChequerSource> apply(Observable<ChequerSource> chequerSourceObservable) throws Exception {
            return chequerSourceObservable;
        }
    };
}
