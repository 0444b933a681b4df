/*
 * Immutable settings passed to Lehopay.init, made with a Builder that needs an Application and may
 * set a ChequerHandler.
 */
package com.selritra.lehopay;

import android.app.Application;
import android.content.Context;

import com.selritra.lehopay.chequer.ChequerHandler;

public final class LehopayConfiguration {

    /**
     * Package-private so the Lehopay constructor can read the values directly.
     */
    Context context;
    ChequerHandler chequerHandler;

    public static Builder newBuilder(Application context) {
        return new Builder(context);
    }

    private LehopayConfiguration(Builder builder) {
        this.context = builder.context;
        this.chequerHandler = builder.chequerHandler;
    }

    public static class Builder {

        private Context context;
        private ChequerHandler chequerHandler;

        /**
         * Typing the argument as Application keeps an Activity from being held by the static
         * Lehopay instance.
         */
        private Builder(Application context) {
            this.context = context;
        }

        /**
         * Leaving this unset or null makes Lehopay use ChequerHandler.DEFAULT.
         */
        public Builder setChequerHandler(ChequerHandler chequerHandler) {
            this.chequerHandler = chequerHandler;
            return this;
        }

        public LehopayConfiguration build() {
            return new LehopayConfiguration(this);
        }
    }

}
