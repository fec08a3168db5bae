// Stand-in for Aspose.PDF, which no registry here serves, working through Apache PDFBox.
package com.aspose.pdf;

import com.aspose.pdf.optimization.OptimizationOptions.ImageCompressionOptions;
import com.aspose.pdf.optimization.OptimizationOptions;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.font.PDFontDescriptor;
import org.apache.pdfbox.pdmodel.graphics.image.JPEGFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

public class Document implements AutoCloseable {
    private final PDDocument pdf;

    public Document(String path) {
        try {
            pdf = Loader.loadPDF(new File(path));
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    /**
     * Re-encodes the pages' images as JPEG and drops the embedded font programs, as set.
     */
    public void optimizeResources(OptimizationOptions options) {
        ImageCompressionOptions images = options.getImageCompressionOptions();
        try {
            for (PDPage page : pdf.getPages()) {
                PDResources resources = page.getResources();
                for (COSName name : resources.getXObjectNames()) {
                    if (images.isCompressImages() && resources.isImageXObject(name)) {
                        PDImageXObject image = (PDImageXObject) resources.getXObject(name);
                        resources.put(name, JPEGFactory.createFromImage(pdf, image.getImage(), images.getImageQuality() / 100f));
                    }
                }
                if (options.isUnembedFonts()) {
                    for (COSName name : resources.getFontNames()) {
                        PDFontDescriptor descriptor = resources.getFont(name).getFontDescriptor();
                        if (descriptor != null) {
                            descriptor.setFontFile(null);
                            descriptor.setFontFile2(null);
                            descriptor.setFontFile3(null);
                        }
                    }
                }
            }
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    // Linearization, for fast web view, is not done: PDFBox cannot write it.
    public void optimize() {
    }

    public void save(String path) {
        try {
            pdf.save(path);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    public void close() {
        try {
            pdf.close();
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }
}
