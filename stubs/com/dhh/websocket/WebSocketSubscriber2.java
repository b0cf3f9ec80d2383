// Stand-in for RxWebSocket's WebSocketSubscriber2 (com.dhh:websocket, RxJava 1, not served): turns the socket's
// events into onOpen(webSocket), onMessage(T) (the text message parsed with Gson into the subclass's type
// argument T), onReconnect() and onClose() (when the stream ends).
package com.dhh.websocket;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.WebSocket;
import rx.Subscriber;

public abstract class WebSocketSubscriber2<T> extends Subscriber<WebSocketInfo> {
    private static final Gson GSON = new Gson();
    private final Type type;

    protected WebSocketSubscriber2() {
        Type superType = getClass().getGenericSuperclass();
        type = superType instanceof ParameterizedType
                ? ((ParameterizedType) superType).getActualTypeArguments()[0] : String.class;
    }

    @Override
    public final void onNext(WebSocketInfo info) {
        if (info.isOnOpen()) {
            onOpen(info.getWebSocket());
        } else if (info.isOnReconnect()) {
            onReconnect();
        } else if (info.getString() != null) {
            T message;
            try {
                message = parse(info.getString());
            } catch (JsonSyntaxException e) {
                Log.w("WebSocketSubscriber2", "message not understood: " + info.getString(), e);
                return;
            }
            if (message != null) {
                onMessage(message);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private T parse(String text) {
        if (type == String.class) {
            return (T) text;
        }
        try {
            return GSON.fromJson(text, type);
        } catch (JsonSyntaxException e) {
            // a JSON object sent inside a JSON string
            String inner = GSON.fromJson(text, String.class);
            return GSON.fromJson(inner, type);
        }
    }

    public void onOpen(WebSocket webSocket) {
    }

    protected abstract void onMessage(T message);

    protected void onReconnect() {
    }

    protected void onClose() {
    }

    @Override
    public final void onCompleted() {
        onClose();
    }

    @Override
    public void onError(Throwable e) {
        Log.w("WebSocketSubscriber2", "socket stream failed", e);
        onClose();
    }
}
