package com.budiyev.android.codescanner;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.WriterException;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Collections;
import java.util.Map;
import java.util.Objects;

/**
 * 条形码工具类，提供条形码的编码、解码、转换功能
 */
public final class BarcodeUtils {
    /**
     * 不旋转
     */
    public static final int ROTATION_0 = 0;

    /**
     * 旋转90度
     */
    public static final int ROTATION_90 = 90;

    /**
     * 旋转180度
     */
    public static final int ROTATION_180 = 180;

    /**
     * 旋转270度
     */
    public static final int ROTATION_270 = 270;

    /**
     * Static helpers only; no instances.
     */
    private BarcodeUtils() {
    }

    /**
     * 将位矩阵转换为Bitmap
     *
     * @param bitMatrix 输入的位矩阵
     * @return 转换后的位图
     */
    @NonNull
    public static Bitmap toBitmap(@NonNull com.google.zxing.common.BitMatrix bitMatrix) {
        Objects.requireNonNull(bitMatrix);

        // Pixels are row-major: index i maps to x = i % width and y = i / width. For width 3, i =
        // 4 gives (1, 1). Set bits become opaque black, unset bits opaque white.
        int width = bitMatrix.getWidth();
        int height = bitMatrix.getHeight();
        int pixelCount = width * height;
        int[] pixels = new int[pixelCount];

        for (int i = 0; i < pixelCount; i++) {
            pixels[i] = bitMatrix.get(i % width, i / width) ? 0xFF000000 : 0xFFFFFFFF;
        }

        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    @NonNull
    private static com.google.zxing.MultiFormatReader createReader(@Nullable Map<DecodeHintType, ?> hints) {
        // With null hints the reader is limited to ScannerConfig.DEFAULT_FORMATS. A non-null map
        // replaces that default entirely, so it must carry its own POSSIBLE_FORMATS to keep a
        // restriction.
        com.google.zxing.MultiFormatReader reader = new com.google.zxing.MultiFormatReader();
        if (hints != null) {
            reader.setHints(hints);
        } else {
            reader.setHints(Collections.singletonMap(DecodeHintType.POSSIBLE_FORMATS, ScannerConfig.DEFAULT_FORMATS));
        }
        return reader;
    }

    /**
     * 将位图解码为条形码结果
     *
     * @param bitmap 包含条形码的位图
     * @return 解码结果
     */
    @Nullable
    public static Result decode(@NonNull Bitmap bitmap) {
        return decode(bitmap, null);
    }

    /**
     * 将位图解码为条形码结果，支持指定解码提示
     *
     * @param bitmap 包含条形码的位图
     * @param hints  解码提示
     * @return 解码结果
     */
    @Nullable
    public static Result decode(@NonNull Bitmap bitmap, @Nullable Map<DecodeHintType, ?> hints) {
        Objects.requireNonNull(bitmap);

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] bitmapData = new int[w * h];

        // Copies the whole bitmap as ARGB ints with stride w, so the array holds exactly w * h
        // entries in row-major order.
        bitmap.getPixels(bitmapData, 0, w, 0, 0, w, h);

        return decode(bitmapData, w, h, hints);
    }

    /**
     * 将像素数据解码为条形码结果
     *
     * @param pixels 像素数据
     * @param width  图像宽度
     * @param height 图像高度
     * @return 解码结果
     */
    @Nullable
    public static Result decode(@NonNull int[] pixels, int width, int height) {
        return decode(pixels, width, height, null);
    }

    /**
     * 将像素数据解码为条形码结果，支持指定解码提示
     *
     * @param pixels 像素数据
     * @param width  图像宽度
     * @param height 图像高度
     * @param hints  解码提示
     * @return 解码结果
     */
    @Nullable
    public static Result decode(@NonNull int[] pixels, int width, int height,
                             @Nullable Map<DecodeHintType, ?> hints) {
        // pixels must hold at least width * height values in row-major order.
        Objects.requireNonNull(pixels);

        com.google.zxing.MultiFormatReader reader = createReader(hints);
        // A thrown ReaderException is turned into a null return rather than propagated.
        try {
            return Utils.decodeLuminanceSource(reader, new com.google.zxing.RGBLuminanceSource(width, height, pixels));
        } catch (ReaderException e) {
            return null;
        }
    }

    /**
     * 将YUV数据解码为条形码结果
     *
     * @param data  YUV数据
     * @param width 图像宽度
     * @param height 图像高度
     * @return 解码结果
     */
    @Nullable
    public static Result decode(@NonNull byte[] data, int width, int height) {
        // No rotation and no horizontal mirroring.
        return decode(data, width, height, 0, false, null);
    }

    /**
     * 将YUV数据解码为条形码结果，支持旋转和反转
     *
     * @param data     YUV数据
     * @param width    图像宽度
     * @param height   图像高度
     * @param rotation 旋转角度
     * @param reverse  是否反转
     * @param hints    解码提示
     * @return 解码结果
     */
    @Nullable
    public static Result decode(@NonNull byte[] data, int width, int height,
                             int rotation, boolean reverse,
                             @Nullable Map<DecodeHintType, ?> hints) {
        Objects.requireNonNull(data);

        // The data is rotated before decoding. For 90 and 270 the frame turns into height by
        // width, so the sizes are swapped. For example, 640 x 480 becomes 480 x 640. For 0 and 180
        // they stay as given.
        data = Utils.rotateYuv(data, width, height, rotation);
        if (rotation == ROTATION_90 || rotation == ROTATION_270) {
            width ^= height;
            height ^= width;
            width ^= height;
        }

        com.google.zxing.MultiFormatReader reader = createReader(hints);
        try {
            // The crop covers the whole frame, and reverse mirrors it horizontally.
            return Utils.decodeLuminanceSource(reader, new com.google.zxing.PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, reverse));
        } catch (ReaderException e) {
            return null;
        }
    }

    /**
     * 将字符串编码为位矩阵
     *
     * @param content 要编码的字符串
     * @param format  条形码格式
     * @param width   位矩阵的宽度
     * @param height  位矩阵的高度
     * @return 编码后的位矩阵
     */
    @Nullable
    public static com.google.zxing.common.BitMatrix encode(@NonNull String content,
                                                     @NonNull BarcodeFormat format,
                                                     int width, int height) {
        return encode(content, format, width, height, null);
    }

    /**
     * 将字符串编码为位矩阵，支持指定编码提示
     *
     * @param content 要编码的字符串
     * @param format  条形码格式
     * @param width   位矩阵的宽度
     * @param height  位矩阵的高度
     * @param hints   编码提示
     * @return 编码后的位矩阵
     */
    @Nullable
    public static com.google.zxing.common.BitMatrix encode(@NonNull String content,
                                                     @NonNull BarcodeFormat format,
                                                     int width, int height,
                                                     @Nullable Map<EncodeHintType, ?> hints) {
        Objects.requireNonNull(content);
        Objects.requireNonNull(format);

        com.google.zxing.MultiFormatWriter writer = new com.google.zxing.MultiFormatWriter();
        try {
            // Null hints use the writer's overload without hints. A WriterException gives null.
            if (hints != null) {
                return writer.encode(content, format, width, height, hints);
            }
            return writer.encode(content, format, width, height);
        } catch (WriterException e) {
            return null;
        }
    }

    /**
     * 将字符串编码为位图
     *
     * @param content 要编码的字符串
     * @param format  条形码格式
     * @param width   位图的宽度
     * @param height  位图的高度
     * @return 编码后的位图
     */
    @Nullable
    public static Bitmap encodeToBitmap(@NonNull String content,
                                        @NonNull BarcodeFormat format,
                                        int width, int height) {
        return encodeToBitmap(content, format, width, height, null);
    }

    /**
     * 将字符串编码为位图，支持指定编码提示
     *
     * @param content 要编码的字符串
     * @param format  条形码格式
     * @param width   位图的宽度
     * @param height  位图的高度
     * @param hints   编码提示
     * @return 编码后的位图
     */
    @Nullable
    public static Bitmap encodeToBitmap(@NonNull String content,
                                        @NonNull BarcodeFormat format,
                                        int width, int height,
                                        @Nullable Map<EncodeHintType, ?> hints) {
        // A failed encode yields null here too, instead of a bitmap.
        com.google.zxing.common.BitMatrix bitmatrix = encode(content, format, width, height, hints);
        return bitmatrix != null ? toBitmap(bitmatrix) : null;
    }

    /**
     * Source retention only: the compiler drops it, so reflection cannot see it.
     */
    @Retention(RetentionPolicy.SOURCE)
    public
    @interface SourceRetention {
    }
}
