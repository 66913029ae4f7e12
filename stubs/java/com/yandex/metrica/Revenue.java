// Stand-in for AppMetrica's revenue report (the SDK reports to its vendor's servers).
package com.yandex.metrica;

import java.util.Currency;

public class Revenue {
    public final long priceMicros;
    public final Currency currency;
    public final String productID;
    public final String payload;

    private Revenue(Builder builder) {
        priceMicros = builder.mPriceMicros;
        currency = builder.mCurrency;
        productID = builder.mProductID;
        payload = builder.mPayload;
    }

    public static Builder newBuilderWithMicros(long priceMicros, Currency currency) {
        return new Builder(priceMicros, currency);
    }

    public static class Builder {
        private final long mPriceMicros;
        private final Currency mCurrency;
        private String mProductID;
        private String mPayload;

        Builder(long priceMicros, Currency currency) {
            mPriceMicros = priceMicros;
            mCurrency = currency;
        }

        public Builder withProductID(String productID) {
            mProductID = productID;
            return this;
        }

        public Builder withPayload(String payload) {
            mPayload = payload;
            return this;
        }

        public Revenue build() {
            return new Revenue(this);
        }
    }
}
