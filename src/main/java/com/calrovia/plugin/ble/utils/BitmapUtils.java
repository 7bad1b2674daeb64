/*
 * Turns Android bitmaps into byte payloads. renderText draws black text on a white canvas bounded
 * by an ATImageSize. toMonochromeBitmap reduces a bitmap to one bit per pixel, pads each row to a
 * multiple of 32 pixels and compresses the result with ByteCompressor. toRgb565Bytes packs each
 * pixel into two bytes behind a four-byte size header, using quantizeColor to round each channel.
 */
package com.calrovia.plugin.ble.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.calrovia.plugin.ble.data.tracker.ATImageSize;
import com.calrovia.plugin.ble.data.tracker.ImageData;

import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class BitmapUtils {

    /**
     * Rounds a color component to the nearest step of the given bit precision.
     *
     * @param pc        Precision of color
     */
    public static int quantizeColor(int component, int pc) {
        // Step between representable values: for pc = 5 it is 1 << 3 = 8, and for pc = 6 it is 4.
        int ab = 1 << (8 - pc);
        // Divides into steps and rounds, with an exact half going down: 203 / 8 = 25.375 gives 25,
        // so 200, and 12 / 8 = 1.5 gives 1, so 8. Near the top the result can pass 8 bits: 255 / 8
        // = 31.875 rounds to 32, giving 256, which callers must clamp.
        int index = new BigDecimal((float) component / ab).setScale(0, BigDecimal.ROUND_HALF_DOWN).intValue();
        return index * ab;
    }

    public static Bitmap renderText(String text, ATImageSize imageSize) {
        // A null size, or null or empty text, yields null rather than a blank bitmap.
        if(imageSize == null || TextUtils.isEmpty(text)) return null;
        TextPaint textPaint = new TextPaint();
        // The image size's quality value is used as the font size in pixels.
        textPaint.setTextSize(imageSize.quality);
        // Antialiasing and filtering are off so glyphs are drawn in solid black rather than
        // blended grays.
        textPaint.setAntiAlias(false);
        textPaint.setFilterBitmap(false);
        textPaint.setColor(Color.BLACK);
        // Width is the single-line width of the text, capped at imageSize.width; text wider than
        // the cap wraps onto more lines in the StaticLayout.
        int canvasWidth = (int) Math.ceil(textPaint.measureText(text));
        canvasWidth = Math.min(imageSize.width, canvasWidth);
        StaticLayout sl = new StaticLayout(text, textPaint, canvasWidth, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
        // Layout height plus a 3-pixel margin, capped at imageSize.height; lines below the cap are
        // cut off.
        int canvasHeight = Math.min(sl.getHeight() + 3,imageSize.height);
        Bitmap bitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        // The white fill makes the background read as 0 in toMonochromeBitmap, where only red
        // values below 0xFF count as ink.
        c.drawColor(Color.WHITE);
        sl.draw(c);
        return bitmap;
    }

    public static byte[] toRgb565Bytes(Bitmap bitmap) {
        try {
            int height = bitmap.getHeight();
            int width = bitmap.getWidth();

            // Two bytes per pixel; the header goes into a second buffer below.
            ByteBuffer buffer = ByteBuffer.allocate(width * height * 2);
            // Byte order does not affect the single-byte puts, so each pixel is written high byte
            // first.
            buffer.order(ByteOrder.LITTLE_ENDIAN);

            for (int h = 0; h < bitmap.getHeight(); h++) {
                for (int w = 0; w < bitmap.getWidth(); w++) {
                    int color565 = 0;
                    // Alpha is dropped, so transparent pixels are encoded by their color channels
                    // alone.
                    int pixel = bitmap.getPixel(w, h) & 0x00FFFFFF;
                    int r = (pixel & 0x00FF0000) >> 16;
                    int g = (pixel & 0x0000FF00) >> 8;
                    int b = (pixel & 0x000000FF) >> 0;
                    r = quantizeColor(r, 5);
                    g = quantizeColor(g, 6);
                    b = quantizeColor(b, 5);
                    // Clamps the case where quantizeColor rounds 255 up to 256, keeping each
                    // channel within its 5 or 6 bits.
                    r = r > 0xF8 ? 0xF8 : r;
                    g = g > 0xFC ? 0xFC : g;
                    b = b > 0xF8 ? 0xF8 : b;
                    // Each quantized channel keeps only its top bits, so r << 8 fills bits 11-15,
                    // g << 3 fills bits 5-10 and b >> 3 fills bits 0-4. White becomes 0xF800 |
                    // 0x07E0 | 0x001F = 0xFFFF.
                    color565 = (r << 8) | (g << 3) | (b >> 3);
                    byte b0 = (byte) ((color565 >> 8) & 0xFF);
                    byte b1 = (byte) ((color565) & 0xFF);
                    buffer.put(b0);
                    buffer.put(b1);
                }
            }
            byte[] result = Arrays.copyOf(buffer.array(), buffer.position());
            ByteBuffer finalBytes = ByteBuffer.allocate(result.length + 4);
            finalBytes.order(ByteOrder.LITTLE_ENDIAN);
            int colorCode = 4;
            // The header word holds color code 4 in the low bits, width from bit 10 and height
            // from bit 21. putInt writes it little-endian. A 240 x 240 image gives 4 + 245760 +
            // 503316480 = 503562244. Width must stay below 2048 to keep out of the height bits.
            int data = colorCode + (width << 10) + (height << 21);
            finalBytes.putInt(data);
            finalBytes.put(result, 0, result.length);
            return Arrays.copyOf(finalBytes.array(), finalBytes.position());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static ImageData toMonochromeBitmap(Bitmap bitmap){
        if(bitmap == null) return null;
        final int w = bitmap.getWidth();
        final int h = bitmap.getHeight();
        // Row length is rounded up to a multiple of 32 pixels: w = 100 gives (100 + 31) / 32 = 4,
        // times 32 = 128.
        int alignedLength = (w + 0x1F) / 32 * 4 * 8;
        // Holds one byte per pixel, 0 or 1, before packing. The packed map needs an eighth of
        // that, which divides evenly because each row is a multiple of 32.
        byte[] colorBytes = new byte[alignedLength * h];
        byte[] byteMap = new byte[colorBytes.length / 8];
        int index = 0;
        for (int row = 0; row < h; row++) {
            for (int col = 0; col < w; col++) {
                int color = bitmap.getPixel(col,row);
                int red = Color.red(color);
                int green = Color.green(color);
                int blue = Color.blue(color);

                // Only red is tested. Any pixel with red below 0xFF counts as ink (1), so white
                // and any other color with full red reads as 0.
                if(red < 0xFF){
                    colorBytes[index] = 1;
                }else {
                    colorBytes[index] = 0;
                }

                index++;
            }
            // Pads the row with zeros to the aligned length so every row starts on a 32-pixel
            // boundary.
            if(alignedLength > w){
                for(int i = w; i < alignedLength; i++){
                    colorBytes[index] = 0;
                    index++;
                }
            }
        }
        index = 0;
        // Packs eight flags per byte with the first pixel in the most significant bit: flags
        // 1,0,1,1,0,0,0,0 give 0xB0.
        for(int i = 0; i < colorBytes.length; i+=8){
            byte h0 = 0;
            for(int k = 0; k < 8; k++){
                h0 = (byte) (h0 << 1);
                h0 = (byte) (h0 | (colorBytes[i+k] & 1));
            }
            byteMap[index] = h0;
            index++;
        }
        byte[] compressBytes = ByteCompressor.compress(byteMap,3);
        // The reported width is the padded row length, not the bitmap's own width.
        return new ImageData(alignedLength,h,compressBytes);
    }



}
