package cn.lorvezo.mydoctor.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * This class contains methods to apply transformations to Bitmaps.
 */
public class BlurFilter {
    private static float horizontalRadius = 7;
    private static float verticalRadius = 7;
    private static int iterations = 2;


    /**
     * Process a bitmap with a box blur.
     */
    public static Drawable blur(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // Two full-size int buffers are allocated, width * height each. The passes swap between
        // them, so the final result always ends up in inPixels.
        int[] inPixels = new int[width * height];
        int[] outPixels = new int[width * height];
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        bitmap.getPixels(inPixels, 0, width, 0, 0, width, height);

        // Each box pass writes its output transposed, so running it again with width and height
        // swapped blurs the other axis and restores the orientation. Repeating the box blur makes
        // the result closer to a Gaussian.
        for (int i = 0; i < iterations; i++) {
            boxBlurPass(inPixels, outPixels, width, height, horizontalRadius);
            boxBlurPass(outPixels, inPixels, height, width, verticalRadius);
        }

        // With a radius of 7, f is 0 and m is 1, so these passes only transpose the data. A radius
        // of 7.5 would blend each pixel with its neighbours at f = 0.5 and m = 0.5.
        weightedBlurPass(inPixels, outPixels, width, height, horizontalRadius);
        weightedBlurPass(outPixels, inPixels, height, width, verticalRadius);

        output.setPixels(inPixels, 0, width, 0, 0, width, height);
        Drawable drawable = new BitmapDrawable(output);
        return drawable;
    }

    /**
     * @param inPixels      Pixels in the source image.
     * @param outPixels     Pixels in the destination image.
     * @param width         Width of the image.
     * @param height        Height of the image.
     * @param hRadius       The horizontal radius of the blur.
     */
    public static void boxBlurPass(int inPixels[], int outPixels[],
                                   int width, int height, float hRadius) {
        int index = 0;
        int radius = (int) hRadius;
        int widthMinus1 = width - 1;
        // Lookup table for sum / tableSize. With radius 7, tableSize is 15 and the table has 3840
        // entries, which covers the largest channel sum of 255 * 15 = 3825.
        int tableSize = 2 * radius + 1;
        int divide[] = new int[256 * tableSize];

        for (int i = 0; i < 256 * tableSize; i++)
            divide[i] = i / tableSize;

        for (int y = 0; y < height; y++) {
            int outIndex = y;
            int ta = 0, tr = 0, tg = 0, tb = 0;

            // Seeds the window sum for x = 0. Indices outside the row are clamped, so edge pixels
            // are repeated.
            for (int i = -radius; i <= radius; i++) {
                int rgb = inPixels[index + clamp(i, 0, width - 1)];
                ta += (rgb >> 24) & 0xff;
                tr += (rgb >> 16) & 0xff;
                tg += (rgb >> 8) & 0xff;
                tb += rgb & 0xff;
            }

            for (int x = 0; x < width; x++) {
                // Written at column y, row x, so the output is the transpose of the input.
                outPixels[outIndex] = (divide[ta] << 24)
                        | (divide[tr] << 16) | (divide[tg] << 8) | divide[tb];

                // Slides the window one step: adds the pixel entering at x + radius + 1 and drops
                // the one leaving at x - radius, both clamped to the row.
                int i1 = x + radius + 1;

                if (i1 > widthMinus1) {
                    i1 = widthMinus1;
                }

                int i2 = x - radius;

                if (i2 < 0) {
                    i2 = 0;
                }

                int rgb1 = inPixels[index + i1];
                int rgb2 = inPixels[index + i2];

                ta += ((rgb1 >> 24) & 0xff) - ((rgb2 >> 24) & 0xff);
                tr += ((rgb1 & 0xff0000) - (rgb2 & 0xff0000)) >> 16;
                tg += ((rgb1 & 0xff00) - (rgb2 & 0xff00)) >> 8;
                tb += (rgb1 & 0xff) - (rgb2 & 0xff);
                outIndex += height;
            }

            index += width;
        }
    }

    /**
     * Blends each pixel with its two neighbours, weighted by the fractional part of the radius.
     *
     * @param inPixels      Pixels in the source image.
     * @param outPixels     Pixels in the destination image.
     * @param width         Width of the image.
     * @param height        Height of the image.
     * @param hRadius       The horizontal radius of the blur.
     */
    public static void weightedBlurPass(int inPixels[], int outPixels[],
                                        int width, int height, float hRadius) {
        float f = hRadius - (int) hRadius;
        float m = 1.0f / (1.0f + 2.0f * f);
        int index = 0;

        for (int y = 0; y < height; y++) {
            // The first and last pixel of each row are copied unblurred, also in transposed order.
            outPixels[y] = inPixels[index];

            int outIndex = y + height;

            for (int x = 1; x < width - 1; x++) {
                int i = index + x;
                int rgb1 = inPixels[i - 1];
                int rgb2 = inPixels[i];
                int rgb3 = inPixels[i + 1];

                int a1 = (rgb1 >> 24) & 0xff;
                int r1 = (rgb1 >> 16) & 0xff;
                int g1 = (rgb1 >> 8) & 0xff;
                int b1 = rgb1 & 0xff;
                int a2 = (rgb2 >> 24) & 0xff;
                int r2 = (rgb2 >> 16) & 0xff;
                int g2 = (rgb2 >> 8) & 0xff;
                int b2 = rgb2 & 0xff;
                int a3 = (rgb3 >> 24) & 0xff;
                int r3 = (rgb3 >> 16) & 0xff;
                int g3 = (rgb3 >> 8) & 0xff;
                int b3 = rgb3 & 0xff;

                a1 = a2 + (int) ((a1 + a3) * f);
                r1 = r2 + (int) ((r1 + r3) * f);
                g1 = g2 + (int) ((g1 + g3) * f);
                b1 = b2 + (int) ((b1 + b3) * f);
                // Dividing by 1 + 2f normalises the weights: the centre weight 1 plus the two
                // neighbour weights f.
                a1 = (int) (a1 * m);
                r1 = (int) (r1 * m);
                g1 = (int) (g1 * m);
                b1 = (int) (b1 * m);
                outPixels[outIndex] = (a1 << 24) | (r1 << 16) | (g1 << 8) | b1;
                outIndex += height;
            }

            outPixels[outIndex] = inPixels[index + width - 1];
            index += width;
        }
    }


    /**
     * Clamp a value to an interval.
     *
     * @param a      the lower clamp threshold
     * @param b      the upper clamp threshold
     * @param x      the input parameter
     * @return the clamped value
     */
    public static int clamp(int x, int a, int b) {
        return (x < a) ? a : (x > b) ? b : x;
    }

}
