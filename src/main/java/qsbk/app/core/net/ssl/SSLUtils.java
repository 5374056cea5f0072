package qsbk.app.core.net.ssl;

import android.content.Context;

import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class SSLUtils {

    /**
     * A socket factory that trusts the certificates of the keystore in raw resource rawResId,
     * opened with password. Null when the keystore cannot be read.
     */
    public static SSLSocketFactory newSslSocketFactory(Context context, int rawResId, String password) {
        try (InputStream in = context.getResources().openRawResource(rawResId)) {
            KeyStore keyStore = KeyStore.getInstance("BKS");
            keyStore.load(in, password != null ? password.toCharArray() : null);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, tmf.getTrustManagers(), null);
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            return null;
        }
    }
}
