/*
 * Decodes a MaxiCode symbol from an image that holds only the barcode. The image is binarized, the
 * bounding box of its dark pixels is sampled onto a fixed module grid, and that grid goes to the
 * ZXing MaxiCode decoder. The decoded text, raw bytes and any error correction level are wrapped
 * in a Result that has no located points. No symbol search is done, so decoding is refused unless
 * the PURE_BARCODE hint is given.
 */
package maxicode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.ChecksumException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.FormatException;
import com.google.zxing.maxicode.decoder.Decoder;

import java.util.Map;

public final class MaxiCodeReader implements Reader
{
  private static final int MATRIX_WIDTH = 30;
  private static final int MATRIX_HEIGHT = 33;
  private static final ResultPoint[] NO_POINTS = new ResultPoint[0];

  /**
   * One decoder instance is reused for every decode call on this reader.
   */
  private final Decoder decoder = new Decoder();

  @Override
  public Result decode(BinaryBitmap image) throws NotFoundException,
      ChecksumException, FormatException {
    return decode(image, null);
  }

  @Override
  public Result decode(BinaryBitmap image, Map<DecodeHintType,?> hints)
      throws NotFoundException, ChecksumException, FormatException {
    // Only the presence of the PURE_BARCODE key is checked, not its value. A null map or a map
    // without the key ends in NotFoundException before any image work.
    if (hints == null || !hints.containsKey(DecodeHintType.PURE_BARCODE)) {
      throw NotFoundException.getNotFoundInstance();
    }
    BitMatrix bits = image.getBlackMatrix();
    BitMatrix matrix = sampleBitMatrix(bits);
    // Checksum and format failures from the decoder pass straight out to the caller.
    DecoderResult decoderResult = decoder.decode(matrix, hints);
    Result result = new Result(decoderResult.getText(),
                                            decoderResult.getRawBytes(),
                                            NO_POINTS,
                                            BarcodeFormat.MAXICODE);
    String ecLevel = decoderResult.getECLevel();
    if (ecLevel != null) {
      result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
    }
    return result;
  }

  /**
   * Nothing but the reused decoder is kept between calls, so there is nothing to reset.
   */
  @Override
  public void reset() {
    
  }

  // Samples the pure barcode into a 30x33 grid; odd rows are shifted by half a module
  private static BitMatrix sampleBitMatrix(BitMatrix image)
      throws NotFoundException {
    int[] enclosingRectangle = image.getEnclosingRectangle();
    // A null rectangle means the image has no dark pixel at all.
    if (enclosingRectangle == null) {
      throw NotFoundException.getNotFoundInstance();
    }

    int left = enclosingRectangle[0];
    int top = enclosingRectangle[1];
    int width = enclosingRectangle[2];
    int height = enclosingRectangle[3];

    BitMatrix matrix = new BitMatrix(MATRIX_WIDTH, MATRIX_HEIGHT);
    for (int y = 0; y < MATRIX_HEIGHT; y++) {
      // Each row is read at the centre of its band. For example, with height 330, row 0 reads top
      // + 165/33 = top + 5 and row 1 reads top + 495/33 = top + 15.
      int iy = top + (y * height + height / 2) / MATRIX_HEIGHT;
      for (int x = 0; x < MATRIX_WIDTH; x++) {
        // With width 300, x = 0 reads left + 5 on even rows and left + 10 on odd rows. At x = 29
        // on an odd row the sum gives left + 300, which the min clamps to left + 299 so the read
        // stays inside the box.
        int ix = Math.min(left + (x * width + width / 2 + (y & 0x01) * width / 2) / MATRIX_WIDTH,
                          left + width - 1);
        if (image.get(ix, iy)) {
          matrix.set(x, y);
        }
      }
    }
    return matrix;
  }

}
