// Stand-in for RxWebSocket (com.dhh:websocket, RxJava 1, not served): get(url) is an Observable of the socket's
// events over OkHttp's WebSocket (served). It connects on subscribe, emits open / text messages, reconnects after
// the configured interval when the connection fails or closes, and closes the socket on unsubscribe.
package com.dhh.websocket;

import android.util.Log;

import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

public final class RxWebSocket {
    private static volatile Config config = new Config.Builder().build();

    private RxWebSocket() {
    }

    public static void setConfig(Config newConfig) {
        config = newConfig;
    }

    /**
     * Each subscription opens its own socket here, while the library shares one connection per URL
     * among its subscribers. This stub also has no static send methods, so text goes out through
     * the WebSocket carried in each WebSocketInfo.
     */
    public static Observable<WebSocketInfo> get(String url) {
        return Observable.unsafeCreate(subscriber -> new Connection(url, config, subscriber).connect());
    }

    private static final class Connection {
        private final String url;
        private final Config config;
        private final Subscriber<? super WebSocketInfo> subscriber;
        private final Scheduler.Worker worker = Schedulers.io().createWorker();
        private volatile WebSocket socket;

        Connection(String url, Config config, Subscriber<? super WebSocketInfo> subscriber) {
            this.url = url;
            this.config = config;
            this.subscriber = subscriber;
            subscriber.add(worker);
            subscriber.add(Subscriptions.create(() -> {
                WebSocket open = socket;
                if (open != null) {
                    open.close(1000, "unsubscribed");
                }
            }));
        }

        void connect() {
            if (subscriber.isUnsubscribed()) {
                return;
            }
            log("connect " + url);
            socket = config.client.newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
                @Override
                public void onOpen(WebSocket webSocket, Response response) {
                    emit(new WebSocketInfo(webSocket, null, true, false));
                }

                @Override
                public void onMessage(WebSocket webSocket, String text) {
                    emit(new WebSocketInfo(webSocket, text, false, false));
                }

                @Override
                public void onClosed(WebSocket webSocket, int code, String reason) {
                    log("closed " + code + " " + reason);
                    reconnect(webSocket);
                }

                @Override
                public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                    log("failure " + t);
                    reconnect(webSocket);
                }
            });
        }

        private void emit(WebSocketInfo info) {
            if (!subscriber.isUnsubscribed()) {
                subscriber.onNext(info);
            }
        }

        private void reconnect(WebSocket closed) {
            if (subscriber.isUnsubscribed() || closed != socket) {
                return;
            }
            socket = null;
            emit(new WebSocketInfo(null, null, false, true));
            worker.schedule(this::connect, config.reconnectMillis, TimeUnit.MILLISECONDS);
        }

        private void log(String message) {
            if (config.showLog) {
                Log.d(config.logTag, message);
            }
        }
    }
}
