/*
 * Restores content from a file made of a fixed header area followed by encrypted content, where
 * the header holds a 4-byte length and then a PKCS#7 structure of that length. decode reads the
 * length and the structure, gives the structure to the parser through setDetachedData, and seeks
 * past the header area. It then streams the rest of the file through parser.update and writes each
 * result out, ending with the output of doFinal. readBuffer and writeBuffer from FileCommon are
 * reused for every read and write, so their position and limit are reset between steps.
 */
package com.sg.welleza.api.pkcs7;

import com.sg.welleza.api.SGAPI;
import com.sg.welleza.api.crypto.SGFile;
import com.sg.welleza.api.exception.SGException;
import com.sg.welleza.api.key.SGCertificateFactory;
import com.sg.welleza.api.key.SGCertificateSet;
import com.sg.welleza.api.key.SGKeyFactory;
import com.sg.welleza.common.util.ByteUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.channels.FileChannel;
import java.security.AccessController;
import java.security.PrivilegedAction;

public class SGP7FileDecoder extends FileCommon
{
    /**
     * Gets setDetachedData with the header structure, then update per content chunk, then doFinal,
     * in that order.
     */
    private DataParser parser;
    
    public SGP7FileDecoder(final DataParser parser) {
        this.parser = parser;
    }
    
    /**
     * Demo run that loads signing and key-management certificates and keys from myCert, deletes
     * earlier output, and decodes p7.out into BerReader.exe with a parser built from the
     * key-management pair.
     */
    public static void main(final String[] args) throws Exception {
        SGAPI.init();
        final SGCertificateSet dstCertSet = new SGCertificateSet();
        dstCertSet.setSignCertificate(SGCertificateFactory.getInstance().generateCertificate(new File("myCert/signCert.der")));
        dstCertSet.setSignPrivateKey(SGKeyFactory.getInstance().generatePrivate(SGFile.readBytes("myCert/signPri.key"), "<KEY_PASSWORD>"));
        dstCertSet.setKmCertificate(SGCertificateFactory.getInstance().generateCertificate(new File("myCert/kmCert.der")));
        dstCertSet.setKmPrivateKey(SGKeyFactory.getInstance().generatePrivate(SGFile.readBytes("myCert/kmPri.key"), "<KEY_PASSWORD>"));
        new File("BerReader.exe").delete();
        final SGSignedAndEnvelopedData p7Data = new SGSignedAndEnvelopedData();
        p7Data.init(1, dstCertSet.getKmCertificate(), dstCertSet.getKmPrivateKey());
        final SGP7FileDecoder decoder = new SGP7FileDecoder(p7Data);
        final long decodedSize = decoder.decode("p7.out", "BerReader.exe");
        System.out.println("Decoded fileSize = " + decodedSize);
    }
    
    /**
     * Reads end - start bytes one readBuffer-sized chunk at a time and returns the total placed by
     * readValue. Every read must fill the buffer to its limit, so a short read or end of file (-1)
     * throws. Example: with capacity 8 and 20 bytes wanted, the reads are 8, 8, then 4. readBuffer
     * is left cleared, which lets decode's content loop read at full capacity.
     */
    private int readFully(final FileChannel inFileChannel, final byte[] buffer, final int start, final int end) throws IOException {
        int len2Read = end - start;
        int bufOffset = 0;
        while (len2Read > 0) {
            ((Buffer) this.readBuffer).clear();
            // Only the last partial chunk needs a smaller limit.
            if (this.readBuffer.capacity() > len2Read) {
                ((Buffer) this.readBuffer).limit(len2Read);
            }
            final int readCount = inFileChannel.read(this.readBuffer);
            if (readCount < this.readBuffer.limit()) {
                System.out.println("readCount = " + readCount);
                System.out.println("readBuffer.limit() = " + this.readBuffer.limit());
                throw new IOException("Fail to read the full buffer!");
            }
            len2Read -= readCount;
            bufOffset += this.readValue(this.readBuffer, buffer, bufOffset, readCount);
        }
        ((Buffer) this.readBuffer).clear();
        return bufOffset;
    }
    
    /**
     * Returns the output size, which equals the decoded byte count because the file is truncated
     * first. Any failure yields -1 instead of a thrown exception.
     */
    public long decode(final String pkcs7FileName, final String encryptedFileName) throws IOException, SGException {
        return AccessController.doPrivileged((PrivilegedAction<Long>)new PrivilegedAction() {
            @Override
            public Object run() {
                FileChannel outFileChannel = null;
                FileChannel inFileChannel = null;
                try {
                    final RandomAccessFile file = new RandomAccessFile(encryptedFileName, "rw");
                    outFileChannel = file.getChannel();
                    // Truncation stops bytes of a longer earlier file from trailing the decoded
                    // content.
                    file.setLength(0L);
                    final RandomAccessFile raFile = new RandomAccessFile(pkcs7FileName, "r");
                    inFileChannel = raFile.getChannel();
                    // The file starts with the length of the PKCS#7 structure, followed by the structure itself
                    ((Buffer) SGP7FileDecoder.this.readBuffer).limit(4);
                    // A short read means the file cannot even hold the length field.
                    if (inFileChannel.read(SGP7FileDecoder.this.readBuffer) < SGP7FileDecoder.this.readBuffer.limit()) {
                        throw new IOException("Failed to read the size field!");
                    }
                    final byte[] pkcs7Len = new byte[4];
                    SGP7FileDecoder.this.readValue(SGP7FileDecoder.this.readBuffer, pkcs7Len);
                    // The accepted range matches the encoder, which refuses structures longer than
                    // the header area minus the 4 length bytes. A negative or larger value means
                    // the file is not in this layout.
                    final int len = ByteUtils.bytesToInt(pkcs7Len);
                    if (len < 0 || len > FileCommon.empty.length - pkcs7Len.length) {
                        throw new IOException("Invalid size field: " + len);
                    }
                    final byte[] pkcs7Data = new byte[len];
                    SGP7FileDecoder.this.readFully(inFileChannel, pkcs7Data, 0, len);
                    System.out.println("pkcs7Data.length = " + pkcs7Data.length);
                    // The structure has to reach the parser before any content goes to update.
                    SGP7FileDecoder.this.parser.setDetachedData(pkcs7Data);
                    // The encrypted content follows the reserved header area
                    inFileChannel.position(FileCommon.empty.length);
                    // Holds one chunk copied from readBuffer per pass; only its first readSize
                    // bytes are valid.
                    final byte[] encryptedBuf = new byte[10000];
                    int readTotalSize = 0;
                    int writeTotalSize = 0;
                    int readSize;
                    // The loop ends at end of file. Read and written counts are kept apart because
                    // update's output length is its own. Both buffers are cleared after each pass
                    // so the next read and copy start at position zero.
                    while ((readSize = inFileChannel.read(SGP7FileDecoder.this.readBuffer)) > 0) {
                        SGP7FileDecoder.this.readValue(SGP7FileDecoder.this.readBuffer, encryptedBuf, 0, readSize);
                        final byte[] tmpData = SGP7FileDecoder.this.parser.update(encryptedBuf, 0, readSize);
                        writeTotalSize += tmpData.length;
                        SGP7FileDecoder.this.copyValue(tmpData, SGP7FileDecoder.this.writeBuffer);
                        outFileChannel.write(SGP7FileDecoder.this.writeBuffer);
                        readTotalSize += readSize;
                        ((Buffer) SGP7FileDecoder.this.readBuffer).clear();
                        ((Buffer) SGP7FileDecoder.this.writeBuffer).clear();
                    }
                    System.out.println("readSize = " + readTotalSize);
                    // doFinal output is written after all chunks, so it ends the decoded file.
                    final byte[] tmpData = SGP7FileDecoder.this.parser.doFinal();
                    SGP7FileDecoder.this.copyValue(tmpData, SGP7FileDecoder.this.writeBuffer);
                    outFileChannel.write(SGP7FileDecoder.this.writeBuffer);
                    writeTotalSize += tmpData.length;
                    System.out.println("writeSize = " + writeTotalSize);
                    System.out.println("decrypted.length = " + file.length());
                    return new Long(outFileChannel.size());
                }
                catch (Exception ex) {
                    // Errors are printed, the channels are closed, and control falls through to
                    // return -1.
                    ex.printStackTrace();
                }
                finally {
                    if (outFileChannel != null) {
                        try {
                            outFileChannel.close();
                        }
                        catch (IOException ex2) {}
                    }
                    try {
                        if (inFileChannel != null) {
                            inFileChannel.close();
                        }
                    }
                    catch (IOException ex3) {}
                }
                return new Long(-1L);
            }
        });
    }
}
