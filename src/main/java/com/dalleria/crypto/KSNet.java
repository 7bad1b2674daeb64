/*
 * Wraps one blocking TCP socket, opened in the constructor, with a DataInputStream for reads and
 * the raw output stream for flushed writes. Failures to open or close become KSNetException, while
 * read and write IOExceptions reach the caller unchanged.
 */
package com.dalleria.crypto;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

/** A TCP connection to a relay or CA server. */
public class KSNet {
    private final Socket socket;
    private final DataInputStream in;
    private final OutputStream out;

    public KSNet(String addr, int port) throws KSNetException {
        try {
            socket = new Socket(addr, port);
            in = new DataInputStream(socket.getInputStream());
            out = socket.getOutputStream();
        } catch (IOException e) {
            throw new KSNetException(e);
        }
    }

    public int read(byte[] buf) throws IOException {
        // May fill only part of buf and returns -1 at end of stream, so callers that need an exact
        // length use readFully instead.
        return in.read(buf);
    }

    public void readFully(byte[] buf) throws IOException {
        in.readFully(buf);
    }

    public void write(byte[] data) throws IOException {
        out.write(data);
        out.flush();
    }

    public void close() throws KSNetException {
        try {
            socket.close();
        } catch (IOException e) {
            throw new KSNetException(e);
        }
    }
}
