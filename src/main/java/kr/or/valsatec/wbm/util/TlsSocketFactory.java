/*
 * SSLSocketFactory that wraps the socket factory of an SSLContext requested as TLSv1.2, falling
 * back to TLSv1 only when that protocol name is unavailable. Every createSocket overload lets the
 * delegate build the socket and then sets its enabled cipher suites to the delegate's default
 * list. Any connection given this factory gets those suites on every socket.
 */
package kr.or.valsatec.wbm.util;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class TlsSocketFactory extends SSLSocketFactory {
    private SSLSocketFactory delegate;

    public TlsSocketFactory() {
        try {
            SSLContext sc = SSLContext.getInstance("TLSv1.2");
            // Null key and trust managers select the installed defaults, so server certificates
            // are checked against the platform's default trust store.
            sc.init(null, null, new SecureRandom());
            this.delegate = sc.getSocketFactory();
        } catch (NoSuchAlgorithmException e1){
            e1.printStackTrace();
            try{
                SSLContext sc = SSLContext.getInstance("TLSv1");
                sc.init(null, null, new SecureRandom());
                this.delegate = sc.getSocketFactory();
            }catch (NoSuchAlgorithmException e2){
                e2.printStackTrace();
            }catch (KeyManagementException e2){
                e2.printStackTrace();
            }
        } catch (KeyManagementException e1) {
            e1.printStackTrace();
        }

    }

    /**
     * Has the same signature as SSLSocketFactory.getDefault, so it hides rather than overrides it,
     * and it builds a new instance on each call.
     */
    public static SocketFactory getDefault() {
        return new TlsSocketFactory();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        SSLSocket sslSocket = (SSLSocket) this.delegate.createSocket(s, host, port, autoClose);
        sslSocket.setEnabledCipherSuites(this.delegate.getDefaultCipherSuites());
        return sslSocket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return this.delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return this.delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        SSLSocket sslSocket = (SSLSocket) this.delegate.createSocket(address, port, localAddress, localPort);
        sslSocket.setEnabledCipherSuites(this.delegate.getDefaultCipherSuites());
        return sslSocket;
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        SSLSocket sslSocket = (SSLSocket) this.delegate.createSocket(host, port);
        sslSocket.setEnabledCipherSuites(this.delegate.getDefaultCipherSuites());
        return sslSocket;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        SSLSocket sslSocket = (SSLSocket) this.delegate.createSocket(host, port, localHost, localPort);
        sslSocket.setEnabledCipherSuites(this.delegate.getDefaultCipherSuites());
        return sslSocket;
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        SSLSocket sslSocket = (SSLSocket) this.delegate.createSocket(host, port);
        sslSocket.setEnabledCipherSuites(this.delegate.getDefaultCipherSuites());
        return sslSocket;
    }
}
