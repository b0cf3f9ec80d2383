/*
 * Builds the Retrofit service used for the app's HTTP calls. Each call to createApi assembles a
 * new OkHttp client that stamps headers on every request, logs full bodies only in debuggable
 * builds, and waits up to 30 seconds to connect or read. The client also uses a client certificate
 * and trust setup loaded from assets. It is then bound to a Retrofit instance with Gson and
 * RxJava2 on the secure API host.
 */
package com.cymemex.csxing.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.haoge.easyandroid.easy.EasyLog;
import com.cymemex.csxing.base.AppConfig;
import com.cymemex.csxing.util.AppUtils;
import com.cymemex.csxing.util.SslUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiFactory {

    public static ApiService createApi(Context context) {
        final Context api = context;
        OkHttpClient httpClient;
        OkHttpClient.Builder builder = new OkHttpClient.Builder();


        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Request.Builder builder = request.newBuilder();
                // Headers are added per request, so the version name is read from the context on
                // each call.
                builder.addHeader("osType", "0");
                builder.addHeader("mobile_band", Build.MANUFACTURER);
                builder.addHeader("version", AppUtils.getVersionName(api));
                Request newRequest = builder.build();
                return chain.proceed(newRequest);
            }
        };
        builder.addInterceptor(interceptor);
        // Log lines go through EasyLog; the level set next turns them off unless the app is marked
        // debuggable.
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(message -> EasyLog.k.b().e(message));
        //设置Debug Log模式
        logging.setLevel((api.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        builder.addInterceptor(logging);
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);

        // Both asset streams and the password go to SslUtil; if any step throws, the error is
        // printed and the client keeps OkHttp's default TLS settings.
        try {
            InputStream keyStore = context.getAssets().open("client.bks");
            InputStream crtpath = context.getAssets().open("client.crt");
            String sslPwd = "KEYSTORE_PASSWORD";
            SslUtil.SslSocketHolder holder = SslUtil.createSslSocketFactory(keyStore, sslPwd, crtpath);

            builder.sslSocketFactory(holder.socketFactory, holder.trustManager);
            builder.hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String s, SSLSession sslSession) {
                    // Only the socket setup is replaced; host names are still checked by the
                    // platform's default verifier.
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);//使用默认主机名验证
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        httpClient = builder.build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(AppConfig.apiHostSecure)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(httpClient)
                .build();

        return retrofit.create(ApiService.class);
    }


}
