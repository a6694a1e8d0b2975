package com.talvara.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The server certificates the HTTP clients trust, kept as their encoded bytes. The application
 * adds those bundled under assets/certs before it builds its clients; with none, the clients keep
 * the system's trust.
 */
public class CertificateStore {

    private static final List<byte[]> certificates = new ArrayList<>();

    /**
     * Reads the whole stream as one certificate and closes it.
     */
    public static synchronized void addCertificate(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            certificates.add(out.toByteArray());
        } finally {
            in.close();
        }
    }

    /**
     * A copy of the certificates added so far, in the order they were added.
     */
    public static synchronized List<byte[]> getCertificates() {
        return new ArrayList<>(certificates);
    }
}
