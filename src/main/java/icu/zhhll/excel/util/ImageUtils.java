/*
 * Reads an image from a path, scales it by the given factor with Thumbnailator and writes it to
 * outputFile in the suffix format.
 */
package icu.zhhll.excel.util;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import net.coobird.thumbnailator.Thumbnails;

public class ImageUtils {

    public static void compressImage(String path, String suffix, String outputFile, double scale) throws IOException {
        BufferedImage image = Thumbnails.of(path).scale(scale).outputFormat(suffix).asBufferedImage();
        // ImageIO.write returns false when it has no writer for the suffix, which is turned into
        // an IOException.
        if (!ImageIO.write(image, suffix, new File(outputFile))) {
            throw new IOException(outputFile + "写入失败");
        }
    }
}
