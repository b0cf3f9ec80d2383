/*
 * Builds an SSLSocketFactory together with the X509TrustManager it uses. The inputs are an
 * optional BKS client keystore and password, and optional X.509 certificate streams.
 * createSslSocketFactory hands off to buildSslContext. That method gets key managers from
 * createKeyManagers and trust managers from createTrustManagers. If the second returns null, it
 * falls back to the platform trust store. defaultTrustManager is a separate trust manager that
 * passes each check to a newly built platform trust manager.
 */
package com.cymemex.csxing.util;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 功能：ssl工具类
 **/

public class SslUtil {

    /**
     * Returns the factory and its trust manager together, since code that sets up a TLS client may
     * need both.
     */
    public static class SslSocketHolder {
        public SSLSocketFactory socketFactory;

        public X509TrustManager trustManager;
    }

    /**
     * Returns the first X509TrustManager in the array, or null if there is none.
     */
    private static X509TrustManager findX509TrustManager(TrustManager[] tmArr) {
        for (TrustManager tm : tmArr) {
            if (tm instanceof X509TrustManager) {
                return (X509TrustManager) tm;
            }
        }
        return null;
    }

    private static X509TrustManager systemTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default CA store.
            factory.init((KeyStore) null);
            X509TrustManager tm = findX509TrustManager(factory.getTrustManagers());
            if (tm == null) {
                throw new IllegalStateException("No X509TrustManager available");
            }
            return tm;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (KeyStoreException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Builds a fresh platform trust manager for every check and every getAcceptedIssuers call, and
     * returns or throws whatever that manager does.
     */
    public static X509TrustManager defaultTrustManager = new X509TrustManager() {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            systemTrustManager().checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            systemTrustManager().checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return systemTrustManager().getAcceptedIssuers();
        }
    };

    // 以Socket Holder对象创建一个SSL上下文
    public static SslSocketHolder createSslSocketFactory(
            InputStream bksFile, String password,
            InputStream... certificates) {

        // Passing null makes buildSslContext pick the trust manager itself.
        return buildSslContext(null, bksFile, password, certificates);
    }

    // 未指定证书时使用系统默认的信任管理器
    private static SslSocketHolder buildSslContext(X509TrustManager trustManager,
                                                   InputStream bksFile, String password, InputStream... certificates) {

        SslSocketHolder socketHolder = new SslSocketHolder();
        try {
            KeyManager[] keyManagers = createKeyManagers(bksFile, password);
            TrustManager[] trustManagers = createTrustManagers(certificates);
            // A null from createTrustManagers selects the platform store, whether it came from no
            // certificates or from a failed parse; otherwise the CAs from the given streams are
            // the only ones trusted.
            if (trustManager == null) {
                if (trustManagers != null) {
                    trustManager = findX509TrustManager(trustManagers);
                } else {
                    TrustManagerFactory systemTrustManagerFactory = TrustManagerFactory
                            .getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    systemTrustManagerFactory.init((KeyStore) null);
                    trustManager = findX509TrustManager(systemTrustManagerFactory.getTrustManagers());
                }
            }
            // 创建TLS类型的SslContext对象， that uses our TrustManager
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // 用上面得到的trustManagers初始化SSLContext，这样sslContext就会信任keyStore中的证书
            sslContext.init(keyManagers, new TrustManager[] { trustManager },
                    null); // keyManagers是被服务器用来校验客户端的，trustManagers是被客户端用来校验服务器端的

            // 通过sslContext获取SSLSocketFactory对象
            socketHolder.socketFactory = sslContext.getSocketFactory();
            // Stores the same trust manager the context was built with, so the factory and the
            // manager agree.
            socketHolder.trustManager = trustManager;

        } catch (NoSuchAlgorithmException e) {
            // Checked JSSE failures are rethrown unchecked as AssertionError, so callers never see
            // a checked exception.
            throw new AssertionError(e);
        } catch (KeyManagementException e) {
            throw new AssertionError(e);
        } catch (KeyStoreException e) {
            throw new AssertionError(e);
        }

        return socketHolder;
    }

    // 返回一个KeyManager的实例
    private static KeyManager[] createKeyManagers(InputStream bksFile,
                                                  String password) {
        // With no keystore or password, no key managers are made and the context sends no client
        // certificate of its own.
        if (bksFile == null || password == null)
            return null;

        try {
            // The keystore must be BKS, and one password opens both the store and its private key.
            KeyStore clientKeyStore = KeyStore.getInstance("BKS");
            clientKeyStore.load(bksFile, password.toCharArray());
            KeyManagerFactory keyManagerFactory = KeyManagerFactory
                    .getInstance(KeyManagerFactory.getDefaultAlgorithm());

            keyManagerFactory.init(clientKeyStore, password.toCharArray());
            return keyManagerFactory.getKeyManagers();
        } catch (Exception e) {
            // Any failure, such as a wrong password or a bad stream, returns null, and the context
            // is then built without client keys.
            return null;
        }
    }

    // SSL设置可信任的证书
    private static TrustManager[] createTrustManagers(
            InputStream... certificates) {
        // Null or empty varargs mean no custom CAs.
        if (certificates == null || certificates.length <= 0)
            return null;

        try {
            CertificateFactory certificateFactory = CertificateFactory
                    .getInstance("X.509");
            // Create a KeyStore containing our trusted CAs
            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            // Loading with null creates an empty keystore to hold only the given certificates.
            keyStore.load(null);

            int index = 0;
            for (InputStream is : certificates) {
                // Certificates are stored under the aliases "0", "1" and so on, in argument order.
                String certificateAlias = Integer.toString(index++);
                // 用CertificateFactory生成证书
                keyStore.setCertificateEntry(certificateAlias,
                        certificateFactory.generateCertificate(is));

                try {
                    if (is != null)
                        is.close();
                } catch (IOException e) {
                }
            }

            // Create a TrustManager that trusts the CAs in our KeyStore
            TrustManagerFactory trustManagerFactory = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Trust is limited to the certificates just added; the platform store is not included.
            trustManagerFactory.init(keyStore);
            TrustManager[] trustManagers = trustManagerFactory
                    .getTrustManagers();

            return trustManagers;
        } catch (Exception e) {
            // Any parse or keystore error returns null, which buildSslContext handles by falling
            // back to the platform store.
            return null;
        } finally {
            // Closes every stream, including ones the loop never reached because of an earlier
            // failure.
            for (InputStream is : certificates) {
                try {
                    if (is != null)
                        is.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
