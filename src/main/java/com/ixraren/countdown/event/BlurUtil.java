/*
 * Blurs a bitmap into a new drawable with repeated separable box blurs followed by a
 * fractional-radius pass. Every pass reads rows and writes its result transposed, so blurBitmap
 * calls each pass twice with width and height swapped: the first call blurs rows, and the second
 * blurs the original columns and restores the upright layout. The static radius and iteration
 * settings are shared by all calls.
 */
package com.ixraren.countdown.event;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class BlurUtil {

    /**
     * Only the integer part drives the box passes and only the fractional part drives the triangle
     * passes; at 10f the fraction is 0.
     */
    private static float horizontalRadius = 10f;
    private static float verticalRadius = 10f;
    private static int iterations = 7;

    public static Drawable blurBitmap(Bitmap bitmap) {
        int[] inPixels;
        int[] outPixels;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();


        inPixels = new int[width * height];
        outPixels = new int[width * height];

        Bitmap bitmap1 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        bitmap.getPixels(inPixels, 0, width, 0, 0, width, height);
        // Both passes transpose, so inPixels is upright again after each iteration, which the
        // triangle passes and setPixels rely on.
        for (int i = 0; i < iterations; i++) {
            boxBlurPass(inPixels, outPixels, width, height, horizontalRadius);
            boxBlurPass(outPixels, inPixels, height, width, verticalRadius);
        }
        triangleBlurPass(inPixels, outPixels, width, height, horizontalRadius);
        triangleBlurPass(outPixels, inPixels, height, width, verticalRadius);
        bitmap1.setPixels(inPixels, 0, width, 0, 0, width, height);
        return new BitmapDrawable(bitmap1);
    }

    // 按行做盒式模糊，结果转置写入 outPixels
    public static void boxBlurPass(int[] inPixels, int[] outPixels, int width, int height, float hRadius) {
        // The table turns a window sum straight into its average. Radius 10 gives a 21-sample
        // window and 256*21 = 5376 entries, which covers the largest sum 255*21 = 5355; a sum of
        // 2100 maps to 100.
        int radius = (int) hRadius;
        int[] table = new int[256 * (radius * 2 + 1)];
        int widthMinus1 = width - 1;
        int tableSize = 256 * (radius * 2 + 1);
        for (int i = 0; i < tableSize; i++) {
            table[i] = i / (radius * 2 + 1);
        }

        int inIndex = 0;

        for (int y = 0; y < height; y++) {
            int outIndex = y;
            int ta = 0, tr = 0, tg = 0, tb = 0;

            // Seeds the sum for x = 0; positions before the row start clamp to its first pixel.
            for (int i = -radius; i <= radius; i++) {
                int rgb = inPixels[inIndex + clamp(i, 0, width - 1)];
                ta += (rgb >> 24) & 0xff;
                tr += (rgb >> 16) & 0xff;
                tg += (rgb >> 8) & 0xff;
                tb += rgb & 0xff;
            }

            for (int x = 0; x < width; x++) {

                outPixels[outIndex] = (table[ta] << 24) | (table[tr] << 16) | (table[tg] << 8) | table[tb];

                // Slides the window: adds the pixel at x+radius+1 and drops the one at x-radius,
                // both clamped so edge pixels stay replicated.
                int i1 = x + radius + 1;
                if (i1 > widthMinus1)
                    i1 = widthMinus1;
                int i2 = x - radius;
                if (i2 < 0)
                    i2 = 0;
                int rgb1 = inPixels[inIndex + i1];
                int rgb2 = inPixels[inIndex + i2];

                ta += ((rgb1 >> 24) & 0xff) - ((rgb2 >> 24) & 0xff);
                tr += ((rgb1 & 0xff0000) - (rgb2 & 0xff0000)) >> 16;
                tg += ((rgb1 & 0xff00) - (rgb2 & 0xff00)) >> 8;
                tb += (rgb1 & 0xff) - (rgb2 & 0xff);
                outIndex += height;
            }
            inIndex += width;
        }
    }

    // 处理半径的小数部分，结果同样转置写入 dstPixels
    public static void triangleBlurPass(int[] srcPixels, int[] dstPixels, int width, int height, float radius) {
        // Each interior pixel becomes (center + r*(left+right)) / (1 + 2r), with r the fraction of
        // the radius. Radius 10.5 gives r = f = 0.5, so neighbours 0 and 200 around 100 yield (100
        // + 100) * 0.5 = 100. At r = 0 the pass only copies and transposes.
        float r = radius - (int) radius;
        float f = 1.0f / (1 + 2 * r);
        int index = 0;

        for (int y = 0; y < height; y++) {
            // Row ends are copied unchanged; i starts at the transposed slot for x = 1.
            dstPixels[y] = srcPixels[index];
            int i = y + height;

            for (int x = 1; x < width - 1; x++) {
                int t = index + x;
                int rgb0 = srcPixels[t - 1];
                int rgb1 = srcPixels[t];
                int rgb2 = srcPixels[t + 1];

                int a0 = (rgb0 >> 24) & 0xff;
                int a1 = (rgb1 >> 24) & 0xff;
                int a2 = (rgb2 >> 24) & 0xff;
                int a = (int) ((a1 + (int) ((a0 + a2) * r)) * f);

                int r0 = (rgb0 >> 16) & 0xff;
                int r1 = (rgb1 >> 16) & 0xff;
                int r2 = (rgb2 >> 16) & 0xff;
                int r3 = (int) ((r1 + (int) ((r0 + r2) * r)) * f);

                int g0 = (rgb0 >> 8) & 0xff;
                int g1 = (rgb1 >> 8) & 0xff;
                int g2 = (rgb2 >> 8) & 0xff;
                int g = (int) ((g1 + (int) ((g0 + g2) * r)) * f);

                int b0 = rgb0 & 0xff;
                int b1 = rgb1 & 0xff;
                int b2 = rgb2 & 0xff;

                int b = (int) ((b1 + (int) ((b0 + b2) * r)) * f);
                dstPixels[i] = a << 24 | r3 << 16 | g << 8 | b;
                i += height;
            }
            dstPixels[i] = srcPixels[index + width - 1];
            index += width;
        }
    }

    /**
     * Returns min below the range, max above it, and x otherwise.
     */
    public static int clamp(int x, int min, int max) {
        return (x < min) ? min : (x > max) ? max : x;
    }
}
