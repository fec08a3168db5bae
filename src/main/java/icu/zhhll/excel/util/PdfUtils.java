package icu.zhhll.excel.util;

import com.aspose.pdf.Document;
import com.aspose.pdf.optimization.OptimizationOptions;

public class PdfUtils {
    /**
     * pdf 文件压缩
     *
     * @param source 源文件路径
     * @param target 输出文件路径
     * @param quality 图片质量
     */
    public static void compress(String source, String target,int quality) {
        // Initialize pdf document
        try (Document doc = new Document(source)) {
            // Create optimization options object
            OptimizationOptions opt = new OptimizationOptions();

            // Set various option properties/flags
            opt.setRemoveUnusedObjects(true);
            // Duplicate streams are kept separate and unused streams are kept, even though unused
            // objects are removed.
            opt.setLinkDuplcateStreams(false);
            opt.setRemoveUnusedStreams(false);
            // Fonts are removed from the file, so it will render with the fonts found on the viewing
            // system.
            opt.setUnembedFonts(true);

            // Compress images
            opt.getImageCompressionOptions().setCompressImages(true);

            // Set the image quality
            opt.getImageCompressionOptions().setImageQuality(quality);

            // Optimize PDF file with the specified options
            doc.optimizeResources(opt);
            doc.optimize();

            // Save the optimized pdf document
            doc.save(target);
        }
    }

    /**
     * pdf 文件压缩
     *
     * @param source 源文件路径
     * @param target 输出文件路径
     */
    public static void compress(String source, String target) {
        // The default image quality is 50.
        compress(source,target, 50);
    }
}
