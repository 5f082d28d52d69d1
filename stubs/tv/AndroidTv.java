/*
 * Answers the TV side of pairing and remote sessions like a real Android TV, except that the
 * pairing code goes to standard output instead of the screen and received keys are only recorded
 * and printed, never acted on.
 */
package tv;

import static i.f.i.w.AndroidTvProtocol.Message;
import static i.f.i.w.AndroidTvProtocol.STATUS_OK;
import static i.f.i.w.AndroidTvProtocol.expect;
import static i.f.i.w.AndroidTvProtocol.pairing;
import static i.f.i.w.AndroidTvProtocol.send;

import i.f.i.w.AndroidTvProtocol;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;

/**
 * Stand-in for an Android TV's Remote Service v2: TLS servers on ports 6467 and 6466 that pair
 * (print the code, check the secret, remember the client's certificate) and then record and print
 * each key a paired client sends.
 * Start: mvn -q compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt &&
 *        java -cp target/classes:$(cat target/cp.txt) tv.AndroidTv [host 127.0.0.1]
 */
public class AndroidTv {
    public volatile String code;
    public final List<Long> keys = new CopyOnWriteArrayList<>();
    /**
     * Paired client keys live only in memory, so every pairing is lost when the process ends,
     * whereas a real TV keeps its paired clients.
     */
    private final Set<PublicKey> paired = ConcurrentHashMap.newKeySet();
    private final List<SSLServerSocket> servers = new CopyOnWriteArrayList<>();
    private final RSAPublicKey ownKey;

    interface Session {
        void run(InputStream in, OutputStream out, RSAPublicKey client) throws Exception;
    }

    public AndroidTv(String host, File keyFile) throws Exception {
        KeyStore identity = AndroidTvProtocol.identity(keyFile);
        ownKey = AndroidTvProtocol.publicKey(identity);
        SSLContext tls = AndroidTvProtocol.tls(identity);
        listen(tls, host, AndroidTvProtocol.PAIRING_PORT, this::pair);
        listen(tls, host, AndroidTvProtocol.REMOTE_PORT, this::remote);
    }

    private void listen(SSLContext tls, String host, int port, Session session) throws Exception {
        SSLServerSocket server = (SSLServerSocket) tls.getServerSocketFactory().createServerSocket(port, 5, InetAddress.getByName(host));
        server.setNeedClientAuth(true);
        servers.add(server);
        new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    SSLSocket socket = (SSLSocket) server.accept();
                    new Thread(() -> {
                        try (SSLSocket s = socket) {
                            s.startHandshake();
                            session.run(s.getInputStream(), s.getOutputStream(),
                                    (RSAPublicKey) s.getSession().getPeerCertificates()[0].getPublicKey());
                        } catch (Exception e) {
                            System.out.println("AndroidTv: connection ended: " + e);
                        }
                    }).start();
                } catch (Exception e) {
                    return;
                }
            }
        }).start();
    }

    private void pair(InputStream in, OutputStream out, RSAPublicKey client) throws Exception {
        expect(in, 10, true);
        send(out, pairing(STATUS_OK, 11, new Message().string(1, "AndroidTv stand-in")));
        expect(in, 20, true);
        Message encoding = new Message().varint(1, 3).varint(2, 6);
        send(out, pairing(STATUS_OK, 20, new Message().message(1, encoding).varint(2, 1)));
        expect(in, 30, true);
        byte[] tail = new byte[2];
        new SecureRandom().nextBytes(tail);
        byte[] secret = AndroidTvProtocol.secret(client, ownKey, tail);
        code = String.format("%02X%02X%02X", secret[0], tail[0], tail[1]);
        System.out.println("AndroidTv: pairing code " + code);
        send(out, pairing(STATUS_OK, 31, new Message()));
        byte[] sent = (byte[]) AndroidTvProtocol.parse((byte[]) expect(in, 40, true).get(40)).get(1);
        if (!Arrays.equals(sent, secret)) {
            send(out, pairing(AndroidTvProtocol.STATUS_BAD_SECRET, 0, null));
            System.out.println("AndroidTv: wrong secret");
            return;
        }
        paired.add(client);
        send(out, pairing(STATUS_OK, 41, new Message().bytes(1, secret)));
        System.out.println("AndroidTv: paired");
    }

    private void remote(InputStream in, OutputStream out, RSAPublicKey client) throws Exception {
        if (!paired.contains(client)) {
            System.out.println("AndroidTv: refused an unpaired client");
            return;
        }
        send(out, new Message().message(1, new Message().varint(1, 622)));
        expect(in, 1, false);
        send(out, new Message().message(2, new Message().varint(1, 622)));
        expect(in, 2, false);
        // Field 8 is a ping request, sent just once here, whereas a real TV keeps sending them
        // during a session.
        send(out, new Message().message(8, new Message().varint(1, 1)));
        while (true) {
            Object key = AndroidTvProtocol.parse((byte[]) expect(in, 10, false).get(10)).get(1);
            keys.add((Long) key);
            System.out.println("AndroidTv: key " + key);
        }
    }

    public void stop() throws Exception {
        for (SSLServerSocket server : servers) server.close();
    }

    public static void main(String[] args) throws Exception {
        new AndroidTv(args.length > 0 ? args[0] : "127.0.0.1", new File(System.getProperty("java.io.tmpdir"), "androidtv-stand-in.p12"));
    }
}
