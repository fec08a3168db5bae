// Stand-in for Aspose.PDF, which no registry here serves: only the members that PdfUtils calls.
package com.aspose.pdf.optimization;

public class OptimizationOptions {
    private final ImageCompressionOptions imageCompressionOptions = new ImageCompressionOptions();
    private boolean unembedFonts;

    // PDFBox saves reachable objects alone and links no streams: these three change nothing.
    public void setRemoveUnusedObjects(boolean removeUnusedObjects) {
    }

    public void setLinkDuplcateStreams(boolean linkDuplicateStreams) {
    }

    public void setRemoveUnusedStreams(boolean removeUnusedStreams) {
    }

    public void setUnembedFonts(boolean unembedFonts) {
        this.unembedFonts = unembedFonts;
    }

    public boolean isUnembedFonts() {
        return unembedFonts;
    }

    public ImageCompressionOptions getImageCompressionOptions() {
        return imageCompressionOptions;
    }

    public static class ImageCompressionOptions {
        private boolean compressImages;
        // the JPEG quality, 1 to 100
        private int imageQuality = 100;

        public void setCompressImages(boolean compressImages) {
            this.compressImages = compressImages;
        }

        public boolean isCompressImages() {
            return compressImages;
        }

        public void setImageQuality(int imageQuality) {
            this.imageQuality = imageQuality;
        }

        public int getImageQuality() {
            return imageQuality;
        }
    }
}
