/*
 * Installs a JVM-wide security provider at the top of the list that serves SSLContext "TLSv1".
 * Each context it creates delegates to the TLSv1 context of the provider ranked just below it. The
 * socket factory of that context wraps every client socket in PlatformSocket, whose public
 * setHostname forwards to Conscrypt. A call goes install(), then SSLContext.getInstance("TLSv1"),
 * then Service.newInstance, then Context, then Factory, then PlatformSocket. Only contexts created
 * while the provider is installed get the wrapper. A context created earlier keeps its own
 * delegate after remove().
 */
package com.melvedex.am.example;

import org.conscrypt.Conscrypt;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;

import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLContextSpi;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSessionContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * The device's TLS socket API on the JVM. NetCipher, the https client of JSONPostTask, turns on
 * SNI by calling the socket's public setHostname(String) through reflection; on Android the
 * platform socket offers it, but the JVM refuses the call on Conscrypt's non-public socket
 * classes. While installed, TLSv1 contexts come from the next provider with their sockets wrapped
 * in a public class that offers setHostname as the platform does.
 */
public final class PlatformTls extends Provider {

    /**
     * The constructor is private, so only install() creates a provider. The name given to super
     * must match the string that remove() looks up.
     */
    private PlatformTls() {
        super("PlatformTls", 1.0, "TLSv1 sockets with the platform's setHostname");
        // The anonymous Service overrides newInstance, so Context is built directly instead of
        // through a reflective lookup of the class name, and the param argument is ignored.
        putService(new Service(this, "SSLContext", "TLSv1", Context.class.getName(), null, null) {
            @Override
            public Object newInstance(Object param) throws NoSuchAlgorithmException {
                return new Context();
            }
        });
    }

    public static void install() {
        // Position 1 is the most preferred, so getInstance("TLSv1") with no named provider picks
        // this one. insertProviderAt returns -1 and changes nothing when a provider with this name
        // is already present, so a second install is a no-op.
        Security.insertProviderAt(new PlatformTls(), 1);
    }

    public static void remove() {
        // Removing by name is a no-op when the provider is absent. Sockets and contexts already
        // handed out keep working, because each one holds its own delegate.
        Security.removeProvider("PlatformTls");
    }

    /**
     * Forwards every engine call to one delegate context, and wraps only the client socket
     * factory. Server socket factories and SSLEngines come back from the delegate unwrapped.
     */
    static final class Context extends SSLContextSpi {
        private final SSLContext context;

        Context() throws NoSuchAlgorithmException {
            // getProviders returns the TLSv1 providers in preference order. With this provider
            // installed at position 1, index 0 is this provider and index 1 is the next one, which
            // avoids creating another Context recursively. The index throws
            // ArrayIndexOutOfBoundsException when no other provider offers TLSv1.
            context = SSLContext.getInstance("TLSv1", Security.getProviders("SSLContext.TLSv1")[1]);
        }

        /**
         * As with any SSLContext, init must run before engineGetSocketFactory, because the
         * delegate refuses to give out a factory until it is initialised.
         */
        @Override protected void engineInit(KeyManager[] km, TrustManager[] tm, SecureRandom sr) throws KeyManagementException { context.init(km, tm, sr); }
        /**
         * Each call makes a new Factory around the delegate's current factory. The Factory holds
         * no other state.
         */
        @Override protected SSLSocketFactory engineGetSocketFactory() { return new Factory(context.getSocketFactory()); }
        @Override protected SSLServerSocketFactory engineGetServerSocketFactory() { return context.getServerSocketFactory(); }
        @Override protected SSLEngine engineCreateSSLEngine() { return context.createSSLEngine(); }
        @Override protected SSLEngine engineCreateSSLEngine(String host, int port) { return context.createSSLEngine(host, port); }
        @Override protected SSLSessionContext engineGetServerSessionContext() { return context.getServerSessionContext(); }
        @Override protected SSLSessionContext engineGetClientSessionContext() { return context.getClientSessionContext(); }
    }

    /**
     * Every createSocket overload, including the layered one over an existing socket, passes its
     * result through wrap, so no plain delegate socket escapes this factory.
     */
    static final class Factory extends SSLSocketFactory {
        private final SSLSocketFactory factory;

        Factory(SSLSocketFactory factory) {
            this.factory = factory;
        }

        @Override public String[] getDefaultCipherSuites() { return factory.getDefaultCipherSuites(); }
        @Override public String[] getSupportedCipherSuites() { return factory.getSupportedCipherSuites(); }
        /**
         * With autoClose the delegate owns the underlying socket s. Closing the returned wrapper
         * closes the delegate socket, and through it s.
         */
        @Override public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException { return wrap(factory.createSocket(s, host, port, autoClose)); }
        @Override public Socket createSocket(String host, int port) throws IOException { return wrap(factory.createSocket(host, port)); }
        @Override public Socket createSocket(String host, int port, InetAddress local, int localPort) throws IOException { return wrap(factory.createSocket(host, port, local, localPort)); }
        @Override public Socket createSocket(InetAddress host, int port) throws IOException { return wrap(factory.createSocket(host, port)); }
        @Override public Socket createSocket(InetAddress host, int port, InetAddress local, int localPort) throws IOException { return wrap(factory.createSocket(host, port, local, localPort)); }

        /**
         * The cast holds because the delegate is a TLS socket factory. A factory returning a
         * non-SSL socket would throw ClassCastException here.
         */
        private static Socket wrap(Socket socket) {
            return new PlatformSocket((SSLSocket) socket);
        }
    }

    /** A platform socket: the provider's socket plus setHostname. */
    public static final class PlatformSocket extends SSLSocket {
        /**
         * The delegate owns the connection and all TLS state. The wrapper adds only setHostname.
         */
        private final SSLSocket s;

        PlatformSocket(SSLSocket s) {
            this.s = s;
        }

        /**
         * Public, so a caller outside this package can reach it by reflection. It acts only when s
         * is a Conscrypt socket and does nothing otherwise. Because SNI travels in the
         * ClientHello, it must run before startHandshake or the first read or write.
         */
        public void setHostname(String host) {
            if (Conscrypt.isConscrypt(s))
                Conscrypt.setHostname(s, host);
        }

        /**
         * Each override below passes the call straight to s, so settings made through the wrapper
         * take effect on the real socket.
         */
        @Override public String[] getSupportedCipherSuites() { return s.getSupportedCipherSuites(); }
        @Override public String[] getEnabledCipherSuites() { return s.getEnabledCipherSuites(); }
        @Override public void setEnabledCipherSuites(String[] suites) { s.setEnabledCipherSuites(suites); }
        @Override public String[] getSupportedProtocols() { return s.getSupportedProtocols(); }
        @Override public String[] getEnabledProtocols() { return s.getEnabledProtocols(); }
        @Override public void setEnabledProtocols(String[] protocols) { s.setEnabledProtocols(protocols); }
        @Override public SSLSession getSession() { return s.getSession(); }
        @Override public SSLSession getHandshakeSession() { return s.getHandshakeSession(); }
        @Override public void addHandshakeCompletedListener(HandshakeCompletedListener l) { s.addHandshakeCompletedListener(l); }
        @Override public void removeHandshakeCompletedListener(HandshakeCompletedListener l) { s.removeHandshakeCompletedListener(l); }
        @Override public void startHandshake() throws IOException { s.startHandshake(); }
        @Override public void setUseClientMode(boolean mode) { s.setUseClientMode(mode); }
        @Override public boolean getUseClientMode() { return s.getUseClientMode(); }
        @Override public void setNeedClientAuth(boolean need) { s.setNeedClientAuth(need); }
        @Override public boolean getNeedClientAuth() { return s.getNeedClientAuth(); }
        @Override public void setWantClientAuth(boolean want) { s.setWantClientAuth(want); }
        @Override public boolean getWantClientAuth() { return s.getWantClientAuth(); }
        @Override public void setEnableSessionCreation(boolean flag) { s.setEnableSessionCreation(flag); }
        @Override public boolean getEnableSessionCreation() { return s.getEnableSessionCreation(); }
        @Override public SSLParameters getSSLParameters() { return s.getSSLParameters(); }
        @Override public void setSSLParameters(SSLParameters params) { s.setSSLParameters(params); }
        /**
         * The streams come from the delegate, so data is encrypted by it and the wrapper never
         * buffers.
         */
        @Override public InputStream getInputStream() throws IOException { return s.getInputStream(); }
        @Override public OutputStream getOutputStream() throws IOException { return s.getOutputStream(); }
        /**
         * Closing the wrapper closes the delegate, and isClosed then reports the delegate's state.
         */
        @Override public void close() throws IOException { s.close(); }
        @Override public boolean isClosed() { return s.isClosed(); }
        @Override public boolean isConnected() { return s.isConnected(); }
        @Override public boolean isInputShutdown() { return s.isInputShutdown(); }
        @Override public boolean isOutputShutdown() { return s.isOutputShutdown(); }
        @Override public void shutdownInput() throws IOException { s.shutdownInput(); }
        @Override public void shutdownOutput() throws IOException { s.shutdownOutput(); }
        @Override public InetAddress getInetAddress() { return s.getInetAddress(); }
        @Override public InetAddress getLocalAddress() { return s.getLocalAddress(); }
        @Override public int getPort() { return s.getPort(); }
        @Override public int getLocalPort() { return s.getLocalPort(); }
        @Override public void setSoTimeout(int timeout) throws SocketException { s.setSoTimeout(timeout); }
        @Override public int getSoTimeout() throws SocketException { return s.getSoTimeout(); }
        @Override public void setTcpNoDelay(boolean on) throws SocketException { s.setTcpNoDelay(on); }
        @Override public boolean getTcpNoDelay() throws SocketException { return s.getTcpNoDelay(); }
        @Override public void setKeepAlive(boolean on) throws SocketException { s.setKeepAlive(on); }
        @Override public void setSoLinger(boolean on, int linger) throws SocketException { s.setSoLinger(on, linger); }
    }
}
