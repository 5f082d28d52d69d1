/*
 * Encodes and decodes the protobuf messages of Android TV Remote Service v2, frames them on a
 * stream, and builds the key store and TLS context that identify the phone. Callers build a
 * Message field by field. send writes it behind a varint length, and receive or expect read one
 * frame back and parse it into a map keyed by field number. identity makes the key file once and
 * reuses it after that. tls and publicKey read the same "atvremote" entry, and secret combines
 * both sides' RSA public keys with the pairing code.
 */
package i.f.i.w;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.ProtocolException;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Android TV Remote Service v2: the protobuf messages of pairing (polo, port 6467) and of the
 * remote (port 6466), each sent with its length as a varint before it, the pairing secret, and
 * the self-signed certificate that identifies a side.
 */
public class AndroidTvProtocol {
    /**
     * STATUS_OK is the value expect requires in field 2 of every pairing message.
     */
    public static final int PAIRING_PORT = 6467, REMOTE_PORT = 6466, STATUS_OK = 200, STATUS_BAD_SECRET = 402;
    /**
     * One password guards both the PKCS12 file and its key entry, so identity and tls must use the
     * same one.
     */
    private static final char[] PASSWORD = "atvremote".toCharArray();

    /** A protobuf message, written field by field. */
    public static class Message {
        /**
         * Holds the encoded fields in the order they were added; nothing goes out until send or
         * message copies these bytes.
         */
        final ByteArrayOutputStream out = new ByteArrayOutputStream();

        public Message varint(int field, long value) {
            // A wire type 0 key is the field number shifted left by three, so field 1 gives 0x08,
            // followed by the value as a varint.
            writeVarint(out, field << 3);
            writeVarint(out, value);
            return this;
        }

        public Message bytes(int field, byte[] value) {
            // A wire type 2 key for field 10 is 0x52, followed by the byte length and then the
            // bytes themselves.
            writeVarint(out, field << 3 | 2);
            writeVarint(out, value.length);
            out.write(value, 0, value.length);
            return this;
        }

        public Message string(int field, String value) {
            return bytes(field, value.getBytes(StandardCharsets.UTF_8));
        }

        public Message message(int field, Message value) {
            // A nested message is written as the bytes it holds at this moment; fields added to
            // value afterwards are not included.
            return bytes(field, value.out.toByteArray());
        }
    }

    /** A pairing message: protocol version 2, its status, and its one body field. */
    public static Message pairing(int status, int field, Message body) {
        // Field 1 is always 2 and field 2 is the status; with a null body the message carries only
        // these two fields.
        Message message = new Message().varint(1, 2).varint(2, status);
        return body == null ? message : message.message(field, body);
    }

    static void writeVarint(ByteArrayOutputStream out, long value) {
        // Writes seven bits at a time, low bits first, with the top bit set while more bytes
        // follow: 300 becomes 0xAC 0x02. The unsigned shift makes a negative value end after ten
        // bytes.
        while ((value & ~0x7FL) != 0) {
            out.write((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        out.write((int) value);
    }

    static long readVarint(InputStream in) throws IOException {
        long value = 0;
        for (int shift = 0; ; shift += 7) {
            int b = in.read();
            // A stream that ends in the middle of a varint raises EOFException instead of
            // returning a partial value.
            if (b < 0) throw new EOFException();
            value |= (long) (b & 0x7F) << shift;
            // A byte below 0x80 has no continuation bit and ends the number.
            if (b < 0x80) return value;
        }
    }

    /** The fields of a message: a varint as Long, a length-delimited field as byte[]. */
    public static Map<Integer, Object> parse(byte[] data) throws IOException {
        Map<Integer, Object> fields = new HashMap<>();
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        // available() on the in-memory stream is the count of unread bytes, so the loop stops
        // exactly at the end of data.
        while (in.available() > 0) {
            long key = readVarint(in);
            if ((key & 7) == 0) {
                // A repeated field number keeps only its last value, because put replaces the
                // earlier entry.
                fields.put((int) (key >>> 3), readVarint(in));
            } else if ((key & 7) == 2) {
                byte[] value = new byte[(int) readVarint(in)];
                // readFully raises EOFException when the declared length runs past the end of the
                // data.
                in.readFully(value);
                fields.put((int) (key >>> 3), value);
            } else {
                // Only wire types 0 and 2 are understood; any other type stops the parse with
                // ProtocolException.
                throw new ProtocolException("wire type " + (key & 7));
            }
        }
        return fields;
    }

    public static void send(OutputStream out, Message message) throws IOException {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        byte[] body = message.out.toByteArray();
        // The whole frame is built first, so it goes out in a single write.
        writeVarint(frame, body.length);
        frame.write(body, 0, body.length);
        // Locking on the stream object keeps frames from interleaving when two threads write to
        // the same stream. This happens when the key sender and the ping answerer share a socket.
        synchronized (out) {
            out.write(frame.toByteArray());
            out.flush();
        }
    }

    public static Map<Integer, Object> receive(InputStream in) throws IOException {
        // The length prefix sets the size of this message; readFully blocks until every byte has
        // arrived or the stream ends.
        byte[] body = new byte[(int) readVarint(in)];
        new DataInputStream(in).readFully(body);
        return parse(body);
    }

    /** Reads messages until one has the field; a pairing message whose status is not OK fails. */
    public static Map<Integer, Object> expect(InputStream in, int field, boolean pairing) throws IOException {
        while (true) {
            Map<Integer, Object> message = receive(in);
            // parse stores varints as Long, so the status is compared as a Long, and a missing
            // status also fails. Every pairing message must be OK, even one without the wanted
            // field.
            if (pairing && !Long.valueOf(STATUS_OK).equals(message.get(2))) {
                throw new ProtocolException("status " + message.get(2));
            }
            // Messages without the field are skipped, so this blocks until the wanted one arrives
            // or the stream fails.
            if (message.containsKey(field)) return message;
        }
    }

    /**
     * SHA-256 over the client's RSA modulus and exponent, the TV's modulus and exponent, and the
     * code's last 4 hex digits as 2 bytes. Its first byte is the code's first 2 digits.
     */
    public static byte[] secret(RSAPublicKey client, RSAPublicKey server, byte[] codeTail) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        for (BigInteger n : new BigInteger[]{client.getModulus(), client.getPublicExponent(),
                server.getModulus(), server.getPublicExponent()}) {
            byte[] bytes = n.toByteArray();
            // toByteArray adds a leading zero byte when the top bit is set, as in a 2048-bit
            // modulus, which gives 257 bytes. Dropping that byte hashes the plain 256-byte
            // magnitude. An exponent such as 65537 (01 00 01) goes in unchanged.
            digest.update(bytes[0] == 0 ? Arrays.copyOfRange(bytes, 1, bytes.length) : bytes);
        }
        // The code tail is hashed last. For the code A1B2C3 the tail is 0xB2 0xC3, and the caller
        // checks the result's first byte against 0xA1.
        return digest.digest(codeTail);
    }

    /** The RSA key and self-signed certificate kept in the file, made there on first use. */
    public static KeyStore identity(File file) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        // An existing file is loaded and returned as it is, so the phone keeps the certificate the
        // TVs already paired with.
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                store.load(in, PASSWORD);
            }
            return store;
        }
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        X500Name name = new X500Name("CN=atvremote");
        long now = System.currentTimeMillis();
        // The serial is the current time in milliseconds. Validity runs from one day (86400000 ms)
        // back to about 20 years ahead, and issuer and subject are the same name.
        X509Certificate certificate = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(
                name, BigInteger.valueOf(now), new Date(now - 86400000L), new Date(now + 20 * 365 * 86400000L), name,
                pair.getPublic()).build(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate())));
        // A KeyStore must be loaded before use; loading null creates it empty.
        store.load(null, null);
        // Stored under the alias that publicKey reads, with the private key protected by PASSWORD.
        store.setKeyEntry("atvremote", pair.getPrivate(), PASSWORD, new Certificate[]{certificate});
        try (OutputStream out = new FileOutputStream(file)) {
            store.store(out, PASSWORD);
        }
        return store;
    }

    public static RSAPublicKey publicKey(KeyStore identity) throws Exception {
        return (RSAPublicKey) identity.getCertificate("atvremote").getPublicKey();
    }

    /**
     * TLS that shows this side's certificate. Both sides' certificates are self-signed, so any is
     * taken: the pairing secret binds them.
     */
    public static SSLContext tls(KeyStore identity) throws Exception {
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        // The key manager presents this identity's certificate in the handshake, and the TV later
        // reads it as the peer certificate.
        keys.init(identity, PASSWORD);
        TrustManager anyCertificate = new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
        SSLContext context = SSLContext.getInstance("TLS");
        // A null SecureRandom lets the platform choose its default.
        context.init(keys.getKeyManagers(), new TrustManager[]{anyCertificate}, null);
        return context;
    }
}
