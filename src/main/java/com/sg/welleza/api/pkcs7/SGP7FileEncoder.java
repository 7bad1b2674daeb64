/*
 * Writes files in the layout the decoder reads. It first writes placeholder bytes from
 * FileCommon.empty as a header area, then the generator's output for each content chunk, then the
 * output of doFinal. Only after that does getEncoded supply the PKCS#7 structure, so the code
 * seeks back to offset 0 and overwrites the placeholder with a 4-byte length followed by the
 * structure. Any failure is printed and reported as size 0.
 */
package com.sg.welleza.api.pkcs7;

import com.sg.welleza.api.SGAPI;
import com.sg.welleza.api.crypto.SGFile;
import com.sg.welleza.api.key.SGCertificateFactory;
import com.sg.welleza.api.key.SGCertificateSet;
import com.sg.welleza.api.key.SGKeyFactory;
import com.sg.welleza.common.util.ByteUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.channels.FileChannel;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;

public class SGP7FileEncoder extends FileCommon
{
    /**
     * Gets update per chunk, doFinal once, then getEncoded.
     */
    private DataGenerator generator;
    
    public SGP7FileEncoder(final DataGenerator generator) {
        this.generator = generator;
    }
    
    /**
     * Demo run that builds an AES256/CBC/PKCS5 generator with SHA-256, adds the key-management
     * certificate as recipient and the certificate set as signer, and encodes c:\BerReader.exe
     * into p7.out.
     */
    public static void main(final String[] args) throws Exception {
        SGAPI.init();
        final SGCertificateSet dstCertSet = new SGCertificateSet();
        dstCertSet.setSignCertificate(SGCertificateFactory.getInstance().generateCertificate(new File("myCert/signCert.der")));
        dstCertSet.setSignPrivateKey(SGKeyFactory.getInstance().generatePrivate(SGFile.readBytes("myCert/signPri.key"), "<KEY_PASSWORD>"));
        dstCertSet.setKmCertificate(SGCertificateFactory.getInstance().generateCertificate(new File("myCert/kmCert.der")));
        dstCertSet.setKmPrivateKey(SGKeyFactory.getInstance().generatePrivate(SGFile.readBytes("myCert/kmPri.key"), "<KEY_PASSWORD>"));
        final SGSignedAndEnvelopedDataGenerator p7Data = new SGSignedAndEnvelopedDataGenerator("AES256/CBC/PKCS5", "SHA-256");
        p7Data.init(1);
        p7Data.addRecipient(dstCertSet.getKmCertificate());
        p7Data.addSignerCertificate(dstCertSet);
        new File("p7.out").delete();
        final SGP7FileEncoder encoder = new SGP7FileEncoder(p7Data);
        final long encodedSize = encoder.encode("c:\\BerReader.exe", "p7.out");
        System.out.println("Encoded fileSize = " + encodedSize);
    }
    
    /**
     * Returns the output file size, header area included, or 0 on any failure. Exceptions inside
     * the privileged block are caught, not thrown.
     */
    public long encode(final String srcFileName, final String targetFileName) throws PrivilegedActionException {
        return AccessController.doPrivileged((PrivilegedAction<Long>)new PrivilegedAction() {
            // Resources live as fields of the action so the finally block can close whichever were
            // opened before a failure.
            RandomAccessFile file = null;
            FileChannel outFileChannel = null;
            FileInputStream fis = null;
            FileChannel inFileChannel = null;
            
            @Override
            public Object run() {
                try {
                    this.file = new RandomAccessFile(targetFileName, "rw");
                    // Truncation keeps leftovers of a longer earlier file out of the result.
                    this.file.setLength(0L);
                    this.outFileChannel = this.file.getChannel();
                    this.fis = new FileInputStream(srcFileName);
                    this.inFileChannel = this.fis.getChannel();
                    // Reserve the header area; it is filled in once the PKCS#7 structure is known
                    this.outFileChannel.write(SGP7FileEncoder.this.copyValue(FileCommon.empty, SGP7FileEncoder.this.writeBuffer));
                    // Receives one chunk from readBuffer; only its first readSize bytes go to
                    // update.
                    final byte[] dataBuf = new byte[10000];
                    int readSize = 0;
                    int readTotalSize = 0;
                    int writeSize = 0;
                    final long startTime = System.currentTimeMillis();
                    // readBuffer is cleared after each pass so the next read fills it from
                    // position zero.
                    while ((readSize = this.inFileChannel.read(SGP7FileEncoder.this.readBuffer)) > 0) {
                        SGP7FileEncoder.this.readValue(SGP7FileEncoder.this.readBuffer, dataBuf, 0, readSize);
                        final byte[] tmpData = SGP7FileEncoder.this.generator.update(dataBuf, 0, readSize);
                        this.outFileChannel.write(SGP7FileEncoder.this.copyValue(tmpData, SGP7FileEncoder.this.writeBuffer));
                        // Counts content bytes only, so the final file size is the header area
                        // plus this total.
                        writeSize += tmpData.length;
                        readTotalSize += readSize;
                        ((Buffer) SGP7FileEncoder.this.readBuffer).clear();
                    }
                    final byte[] tmpData = SGP7FileEncoder.this.generator.doFinal();
                    this.outFileChannel.write(SGP7FileEncoder.this.copyValue(tmpData, SGP7FileEncoder.this.writeBuffer));
                    writeSize += tmpData.length;
                    final long stopTime = System.currentTimeMillis();
                    System.out.println("time: " + (stopTime - startTime) + " ms");
                    System.out.println("readSize = " + readTotalSize);
                    System.out.println("writeSize = " + writeSize);
                    // The structure is requested only after doFinal, once all content has passed
                    // through the generator.
                    final byte[] pkcs7Data = SGP7FileEncoder.this.generator.getEncoded();
                    final byte[] pkcs7Len = new byte[4];
                    System.out.println("pkcs7Data.length = " + pkcs7Data.length);
                    // Written with intToBytes and read back in the decoder with bytesToInt, so
                    // both sides share one byte order.
                    ByteUtils.intToBytes(pkcs7Data.length, pkcs7Len);
                    // Back to offset 0 to overwrite the placeholder with the length and the
                    // structure. The structure must be at most the header size minus 4 bytes. A
                    // longer one would run into the content, so it is refused here.
                    if (pkcs7Data.length > FileCommon.empty.length - 4) {
                        // Example: with a header area of H bytes, a structure of H - 4 bytes fills
                        // it exactly, while one of H - 3 bytes is refused.
                        throw new IOException("PKCS#7 structure exceeds header size: " + pkcs7Data.length);
                    }
                    this.outFileChannel.position(0L);
                    // Length first, then structure, matching the decoder's read order; the second
                    // write continues where the first ended.
                    this.outFileChannel.write(SGP7FileEncoder.this.copyValue(pkcs7Len, SGP7FileEncoder.this.writeBuffer));
                    this.outFileChannel.write(SGP7FileEncoder.this.copyValue(pkcs7Data, SGP7FileEncoder.this.writeBuffer));
                    // Rewriting inside the header area does not grow the file, so the size is
                    // header area plus content.
                    return new Long(this.outFileChannel.size());
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    return new Long(0L);
                }
                finally {
                    // Channels close before their streams, and each close error is ignored so the
                    // remaining closes still run.
                    if (this.inFileChannel != null) {
                        try {
                            this.inFileChannel.close();
                        }
                        catch (IOException ex2) {}
                    }
                    if (this.outFileChannel != null) {
                        try {
                            this.outFileChannel.close();
                        }
                        catch (IOException ex3) {}
                    }
                    if (this.fis != null) {
                        try {
                            this.fis.close();
                        }
                        catch (IOException ex4) {}
                    }
                    if (this.file != null) {
                        try {
                            this.file.close();
                        }
                        catch (IOException ex5) {}
                    }
                }
            }
        });
    }
}
