// Stand-in for RxWebSocket's Config (com.dhh:websocket, not served): the OkHttp client, logging and reconnect
// interval RxWebSocket uses.
package com.dhh.websocket;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public final class Config {
    final OkHttpClient client;
    final boolean showLog;
    final String logTag;
    final long reconnectMillis;

    private Config(Builder builder) {
        this.client = builder.client != null ? builder.client : new OkHttpClient();
        this.showLog = builder.showLog;
        this.logTag = builder.logTag;
        this.reconnectMillis = builder.reconnectMillis;
    }

    public static final class Builder {
        private OkHttpClient client;
        private boolean showLog;
        private String logTag = "RxWebSocket";
        private long reconnectMillis = 1000L;

        public Builder setShowLog(boolean showLog) {
            this.showLog = showLog;
            return this;
        }

        public Builder setShowLog(boolean showLog, String logTag) {
            this.showLog = showLog;
            this.logTag = logTag;
            return this;
        }

        public Builder setClient(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public Builder setReconnectInterval(long interval, TimeUnit unit) {
            this.reconnectMillis = unit.toMillis(interval);
            return this;
        }

        public Config build() {
            return new Config(this);
        }
    }
}
