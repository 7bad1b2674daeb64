/*
 * Reads and writes whole files and answers path queries through a FileSPI strategy that the static
 * initializer chooses once and all instances share. Each SGFile holds only a path string and
 * forwards every call to that strategy. The static read and write helpers build an SGFile for the
 * name, open its stream, and move bytes through NIO FileChannels using ByteBuffers. The fallback
 * strategy wraps each java.io.File operation in AccessController.doPrivileged, so calls run with
 * this code's own permissions under a security manager, and it rejects null paths with
 * AccessControlException.
 */
package com.sg.welleza.api.crypto;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.AccessControlException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

public class SGFile {

    /**
     * Taken from the chosen strategy at class load, so it is the separator as that strategy
     * reports it.
     */
    public final static String separator;

    private static FileSPI spi;

    static {
        try {
            // Any failure here, such as the class being absent or not a FileSPI, is swallowed and
            // leaves spi null, which selects the fallback below.
            spi = (FileSPI)Class.forName("com.sg.welleza.api.crypto.impl.PrivilegedFileSPI").newInstance();
        } catch (Exception e) {
        }
        if (spi == null) {
            spi = new DefaultFileSPI2();
        }
        separator = spi.getSeparator();
    }

    /**
     * Reads the whole file in chunks up to the caller's buffer capacity into an array sized from
     * the channel size at open time. Example: a 2500-byte file with a 1024-byte buffer is copied
     * in reads of 1024, 1024 and 452 bytes at positions 0, 1024 and 2048. The next read returns
     * -1, which ends the loop.
     */
    public static byte[] readBytes(String filename, ByteBuffer buf) throws IOException {
        if (buf == null) {
            throw new IllegalArgumentException("direct Buffer is null");
        }

        FileInputStream fis = null;
        FileChannel fc = null;
        byte[] barray;

        try {
        	SGFile f = new SGFile(filename);
            fis = f.getInputStream();
            fc = fis.getChannel();
            barray = new byte[(int) fc.size()];

            int read = 0;
            int pos = 0;
            while (true) {
                // Clearing before each read and flipping after it makes get copy only the bytes
                // just read, starting at index 0 of the buffer.
                buf.clear();
                read = fc.read(buf);
                if (read < 0) {
                    break;
                }

                buf.flip();
                buf.get(barray, pos, read);
                pos += read;
            }
        } finally {
            // Channel and stream are closed in separate try blocks, so a failure closing one does
            // not skip the other. Close errors are ignored and never replace an exception from the
            // try block.
            try {
                if (fc != null) {
                    fc.close();
                }
            } catch (Exception ignore) {
            }
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception ignore) {
            }
        }

        return barray;
    }

    public static String readString(String filename) throws IOException {
        // Bytes are decoded with the platform default charset.
        return new String(readBytes(filename));
    }

    /**
     * Streams the array through a 1024-byte direct buffer, writing it out only when it is full
     * before the next put, then writing whatever remains. Example: for 2500 bytes the buffer is
     * written at i = 1024 and i = 2048, and the last 452 bytes go out after the loop. An empty
     * array writes nothing but still opens the file, which FileOutputStream creates or truncates.
     */
    public static void writeBytes(byte[] bArr, String filename) throws IOException {
        ByteBuffer buf = ByteBuffer.allocateDirect(1024);

        FileOutputStream out = null;
        FileChannel fc = null;

        try {
        	SGFile f = new SGFile(filename);
            out = f.getOutputStream();
            fc = out.getChannel();

            for (int i = 0; i < bArr.length; i++) {
                if (buf.remaining() == 0) {
                    buf.flip();
                    fc.write(buf);
                    buf.clear();
                }

                buf.put(bArr[i]);
            }

            buf.flip();
            fc.write(buf);

        } catch (FileNotFoundException e) {
            // When the FileNotFoundException is rethrown as a plain IOException, only its message
            // is kept.
            throw new IOException(e.getMessage());
        } finally {
            try {
                if (fc != null) {
                    fc.close();
                }
            } catch (IOException ioe) {
                ioe.getStackTrace();
            }
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException ioe) {
                ioe.getStackTrace();
            }
        }
    }
    /**
     * Stored as given; the strategy interprets the path, and null-checks it in the fallback, on
     * each call.
     */
    private String path;

    /**
     * SGFile 생성자
     * @param path 파일의 경로
     */
    public SGFile(String path) {
        this.path = path;
    }

    /**
     * 해당하는 경로의 파일을 삭제한다.
     * @return 성공하면 true
     */
    public boolean delete() {
        return spi.delete(path);
    }

    /**
     * 해당하는 경로의 파일이 존재하는지 결정한다.
     * @return 존재하면 true
     */
    public boolean exists() {
        return spi.exists(path);
    }

    /**
     * 해당하는 파일의 입력 스트림을 얻어낸다.
     * @return 파일의 입력 스트림
     */
    public FileInputStream getInputStream() throws IOException {
        return spi.getInputStream(path);
    }

    /**
     * 해당하는 파일의 출력 스트림을 얻어낸다.
     * @return 파일의 출력 스트림
     */
    public FileOutputStream getOutputStream() throws IOException {
        return spi.getOutputStream(path);
    }

    /**
     * 해당하는 경로가 디렉토리인지를 판단한다.
     * @return 디렉토리이면 true
     */
    public boolean isDirectory() {
        return spi.isDirectory(path);
    }

    /**
     * 해당하는 경로가 파일인지를 판단한다.
     * @return 파일이면 true
     */
    public boolean isFile() {
        return spi.isFile(path);
    }

    /**
     * 파일의 길이를 얻어낸다.
     * @return 파일의 길이
     */
    public long length() {
        return spi.length(path);
    }

    /**
     * 디렉토리를 생성한다.
     * @return 성공하면 true
     */
    public boolean mkdir() {
        return spi.mkdir(path);
    }

    /**
     * 디렉토리 및 부모디렉토리를 모두 생성한다.
     * @return 성공하면 true
     */
    public boolean mkdirs() {
        return spi.mkdirs(path);
    }

    /**
     * Reads the file with one channel read into a direct buffer sized to the file length, then
     * copies the buffer into an array of the same length.
     */
    public static byte[] readBytes(String filename) throws IOException {
        byte[] barray;

        FileInputStream fis = null;
        FileChannel fc = null;

        try {
        	SGFile f = new SGFile(filename);
            fis = f.getInputStream();
            fc = fis.getChannel();
            ByteBuffer buf = ByteBuffer.allocateDirect((int) fc.size());
            barray = new byte[(int) fc.size()];
            fc.read(buf);
            buf.flip();

            buf.get(barray);

        } finally {
            try {
                if (fc != null) {
                    fc.close();
                }
            } catch (Exception ignore) {
                ignore.getStackTrace();
            }
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception ignore) {
                ignore.getStackTrace();
            }
        }

        return barray;
    }

    /**
     * Direct java.io strategy with no privilege handling. It is public but is not the strategy the
     * static initializer falls back to.
     */
    public static class DefaultFileSPI implements FileSPI {

        public boolean delete(String path) {
            File tempFile = getFile(path);
            return tempFile.delete();
        }

        public boolean exists(String path) {
            File tempFile = getFile(path);
            return tempFile.exists();
        }

        /**
         * Every query builds a new File from the path, so no File object is kept between calls.
         */
        public File getFile(String path) {
            return new File(path);
        }

        public FileInputStream getInputStream(String path) throws IOException {
            return new FileInputStream(path);
        }

        public FileOutputStream getOutputStream(String path) throws IOException {
            return new FileOutputStream(path);
        }

        public String getSeparator() {
            getFile("/");
            return File.separator;
        }

        public boolean isDirectory(String path) {
            File tempFile = getFile(path);
            return tempFile.isDirectory();
        }

        public boolean isFile(String path) {
            File tempFile = getFile(path);
            return tempFile.isFile();
        }

        public long length(String path) {
            return getFile(path).length();
        }

        public boolean mkdir(String path) {
            return getFile(path).mkdir();
        }

        public boolean mkdirs(String path) {
            return getFile(path).mkdirs();
        }
    }

    /**
     * Fallback strategy: each path-taking method checks for null first, then performs the java.io
     * call inside doPrivileged and unboxes the result.
     */
    static class DefaultFileSPI2 implements FileSPI {

        String checkNULL(String path) {
            if (path == null) {
                // A null path is reported as AccessControlException, an unchecked
                // SecurityException, rather than as NullPointerException.
                throw new AccessControlException("File path is null.");
            }
            return path;
        }

        public boolean delete(String path) {
        	// The path is copied into a final local because the anonymous action class can only
        	// capture final variables.
        	final String checkedPath = checkNULL(path);
            return ((Boolean) AccessController.doPrivileged( new PrivilegedAction() {
                public Object run() {
                    return Boolean.valueOf(new File(checkedPath).delete());
                }
            } )).booleanValue();
        }

        public boolean exists(String path) {
        	final String checkedPath = checkNULL(path);
            return ((Boolean) AccessController.doPrivileged( new PrivilegedAction() {
                public Object run() {
                    return Boolean.valueOf(new File(checkedPath).exists());
                }
            } )).booleanValue();
        }

        public FileInputStream getInputStream(String path) throws IOException {
        	final String checkedPath = checkNULL(path);
            try {
                return (FileInputStream) AccessController.doPrivileged( new PrivilegedExceptionAction() {
                    public Object run() throws IOException {
                        return new FileInputStream(checkedPath);
                    }
                } );
            } catch (PrivilegedActionException e) {
            	// The action can throw only IOException (from the FileInputStream constructor), so
            	// the wrapped exception is unwrapped and rethrown as that type.
            	throw (IOException)e.getException();
            }
        }

        public FileOutputStream getOutputStream(String path) throws IOException {
            final String checkedPath = checkNULL(path);
            try {
                return (FileOutputStream) AccessController.doPrivileged( new PrivilegedExceptionAction() {
                    public Object run() throws IOException {
                        return new FileOutputStream(checkedPath);
                    }
                } );
            } catch (PrivilegedActionException e) {
                // Unlike input, an output open failure becomes an unchecked AccessControlException
                // with the PrivilegedActionException as its cause, so callers that catch only
                // IOException will not catch it.
                throw (AccessControlException)new AccessControlException(e.getMessage()).initCause(e);
            }
        }

        public String getSeparator() {
            // The separator needs no path, so there is no null check here.
            return (String) AccessController.doPrivileged(new PrivilegedAction() {
                public Object run() {
                    return File.separator;
                }
            });
        }

        public boolean isDirectory(String path) {
        	final String checkedPath = checkNULL(path);
            return ((Boolean) AccessController.doPrivileged( new PrivilegedAction() {
                public Object run() {
                    return Boolean.valueOf(new File(checkedPath).isDirectory());
                }
            } )).booleanValue();
        }

        public boolean isFile(String path) {
        	final String checkedPath = checkNULL(path);
            return ((Boolean) AccessController.doPrivileged( new PrivilegedAction() {
                public Object run() {
                    return Boolean.valueOf(new File(checkedPath).isFile());
                }
            } )).booleanValue();
        }

        public long length(String path) {
        	final String checkedPath = checkNULL(path);
            return ((Long)AccessController.doPrivileged( new PrivilegedAction() {
                public Object run() {
                    // The length is boxed as Long because PrivilegedAction returns an Object.
                    return Long.valueOf(new File(checkedPath).length());
                }
            } )).longValue();
        }

        public boolean mkdir(String path) {
        	final String checkedPath = checkNULL(path);
            return ((Boolean) AccessController.doPrivileged( new PrivilegedAction() {
                public Object run() {
                    return Boolean.valueOf(new File(checkedPath).mkdir());
                }
            } )).booleanValue();
        }

        public boolean mkdirs(String path) {
        	final String checkedPath = checkNULL(path);
            return ((Boolean) AccessController.doPrivileged( new PrivilegedAction() {
                public Object run() {
                    return Boolean.valueOf(new File(checkedPath).mkdirs());
                }
            } )).booleanValue();
        }
    }
}
