/*
 * Each createSocket call forwards to the wrapped factory and passes the new socket through
 * enableTls, while the cipher-suite queries forward unchanged; a socket that is not an SSLSocket
 * comes back untouched.
 */
package qsbk.app.core.net.ssl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Wraps a socket factory so every socket it makes offers TLS 1.1 and 1.2, which old systems
 * support but do not turn on.
 */
public class TLSSocketFactory extends SSLSocketFactory {

    /**
     * The list replaces the socket's enabled protocols rather than adding to them, so TLS 1.0
     * stays on and any protocol outside the list that the delegate had enabled is turned off;
     * setEnabledProtocols throws IllegalArgumentException for a name the platform does not
     * support.
     */
    private static final String[] PROTOCOLS = {"TLSv1", "TLSv1.1", "TLSv1.2"};
    private final SSLSocketFactory mDelegate;

    public TLSSocketFactory(SSLSocketFactory delegate) {
        mDelegate = delegate;
    }

    private Socket enableTls(Socket socket) {
        if (socket instanceof SSLSocket) {
            ((SSLSocket) socket).setEnabledProtocols(PROTOCOLS);
        }
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return mDelegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return mDelegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return enableTls(mDelegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTls(mDelegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableTls(mDelegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTls(mDelegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTls(mDelegate.createSocket(address, port, localAddress, localPort));
    }
}
