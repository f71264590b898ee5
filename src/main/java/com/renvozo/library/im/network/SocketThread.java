/*
 * Runs one TLS connection on its own thread. run builds a socket that trusts only the IM
 * certificate, connects, and passes each received package to the ChannelHandler. This continues
 * until the peer ends the stream, an error occurs, or close() is called from another thread. send
 * may write from any thread in the meantime. The volatile isClose flag links run, send and close:
 * once it is set, send refuses and the read loop stops. setChannelHandler must be called before
 * start, because run uses the handler without a null check.
 */
package com.renvozo.library.im.network;

import com.renvozo.library.im.IM;
import com.renvozo.library.im.protobuf.base.DataBuffer;
import com.renvozo.library.im.protobuf.header.BizHeaderEntity;
import com.renvozo.library.im.protobuf.header.SystemEntity;
import com.renvozo.library.im.utils.IMDoggy;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import io.netty.buffer.Unpooled;

/**
 * The TLS connection to one IM host:port. It trusts only the IM certificate
 * (IEngine.getCertStream: the asset im.cer, or the newer one downloaded by checkCertVersion),
 * splits the stream into packets by the system header's package_len and hands each packet to the
 * ChannelHandler. A connection ended by close() is not reported; one ended by the server or by an
 * error is reported once through ChannelHandler.channelInactive.
 */
public class SocketThread extends Thread {

    private static final int CONNECT_TIMEOUT = 15 * 1000;

    /** Longest package accepted; a longer package_len means the stream is broken. */
    private static final int MAX_PACKAGE_LEN = 8 * 1024 * 1024;

    private static final int MIN_PACKAGE_LEN = SystemEntity.SYSTEM_HEADER_LENGTH + BizHeaderEntity.BIZ_HEADER_LENGTH;

    private final String host;
    private final String port;
    private ChannelHandler channelHandler;
    private volatile Socket socket;
    private volatile OutputStream outputStream;
    private volatile boolean isClose = false;

    public SocketThread(String host, String port) {
        super("im.socket.thread");
        this.host = host;
        this.port = port;
    }

    public void setChannelHandler(ChannelHandler channelHandler) {
        this.channelHandler = channelHandler;
    }

    @Override
    public void run() {
        Throwable cause = null;
        try {
            Socket s = createSocket();
            // Publishing the socket before testing isClose closes the gap with close(). Either
            // close() finds this socket and closes it, or this test sees the flag and returns
            // before connecting.
            socket = s;
            if (isClose) {
                return;
            }
            s.connect(new InetSocketAddress(host, Integer.parseInt(port)), CONNECT_TIMEOUT);
            s.setSoTimeout(CONNECT_TIMEOUT);
            ((SSLSocket) s).startHandshake();
            // From here on, reads block without a limit, so an idle connection stays open until
            // the peer, an error or close() ends it.
            s.setSoTimeout(0);
            outputStream = s.getOutputStream();
            IMDoggy.log().d("socketThread connected " + host + ":" + port);
            channelHandler.channelActive();
            readPackages(new DataInputStream(new BufferedInputStream(s.getInputStream())));
        } catch (Throwable t) {
            cause = t;
        } finally {
            closeSocket();
        }
        // close() called by the owner: nothing to report
        if (!isClose) {
            isClose = true;
            IMDoggy.log().d("socketThread closed " + host + ":" + port + " cause=" + cause);
            // cause is null only when the peer closed at a package boundary. Any exception arrives
            // here, including a stream cut inside a package.
            channelHandler.channelInactive(cause);
        }
    }

    /**
     * The socket is returned unconnected so run can connect with its own timeout. Its trust
     * managers accept only certificates that chain to the single IM certificate.
     */
    private Socket createSocket() throws Exception {
        InputStream cerIn = IM.getInstance().getIMEngine().getCertStream();
        if (cerIn == null) {
            throw new IOException("no IM certificate");
        }
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        keyStore.load(null, null);
        try {
            Certificate certificate = CertificateFactory.getInstance("X.509").generateCertificate(cerIn);
            keyStore.setCertificateEntry("im", certificate);
        } finally {
            cerIn.close();
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keyStore);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, tmf.getTrustManagers(), null);
        return sslContext.getSocketFactory().createSocket();
    }

    /**
     * Reads packets until the server closes the connection at a packet boundary (normal end) or
     * an error is thrown.
     */
    private void readPackages(DataInputStream in) throws IOException {
        byte[] systemHeader = new byte[SystemEntity.SYSTEM_HEADER_LENGTH];
        while (!isClose) {
            // Reading one byte first separates two cases. At a clean end, -1 returns normally and
            // run reports a null cause. On a cut inside a package, readFully throws EOFException.
            int first = in.read();
            if (first < 0) {
                return;
            }
            systemHeader[0] = (byte) first;
            in.readFully(systemHeader, 1, systemHeader.length - 1);
            // magic u8, version u8, header_len i16, package_len i32 (whole package)
            int packageLen = ByteBuffer.wrap(systemHeader).getInt(4);
            // Bytes 00 00 01 00 at offsets 4 to 7 give 256, because ByteBuffer is big-endian by
            // default. A value outside the two limits ends the connection before any array is
            // allocated.
            if (packageLen < MIN_PACKAGE_LEN || packageLen > MAX_PACKAGE_LEN) {
                throw new IOException("invalid package_len " + packageLen);
            }
            // Each package gets a fresh array holding all of it, system header included, so the
            // handler may keep the buffer after channelRead returns.
            byte[] frame = new byte[packageLen];
            System.arraycopy(systemHeader, 0, frame, 0, systemHeader.length);
            in.readFully(frame, systemHeader.length, packageLen - systemHeader.length);
            channelHandler.channelRead(Unpooled.wrappedBuffer(frame));
        }
    }

    public boolean send(DataBuffer dataBuffer) {
        // outputStream is read once, so the test and the write use the same stream. It is still
        // null before the connection is up.
        OutputStream out = outputStream;
        if (isClose || out == null) {
            return false;
        }
        try {
            // The lock keeps writes from different threads from interleaving, so each package goes
            // out whole.
            synchronized (this) {
                out.write(dataBuffer.array());
                out.flush();
            }
            return true;
        } catch (IOException e) {
            IMDoggy.log().e("socketThread send", e);
            return false;
        }
    }

    public boolean isClose() {
        return isClose;
    }

    public void close() {
        // The flag is set before the socket closes. When run is woken by the resulting exception,
        // it finds isClose true and reports nothing.
        isClose = true;
        closeSocket();
    }

    private void closeSocket() {
        Socket s = socket;
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
