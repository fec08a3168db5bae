/*
 * Runs each job once from the command line, with args[0] an image, args[1] a PDF and args[2] an
 * output folder. It writes an .xls with type and level dropdowns, an .xls with the image anchored
 * at row 1, column 1, a half-scale PNG and a compressed PDF, then prints each path and size. The
 * picture step needs the context class loader set just before it.
 */
package icu.zhhll.excel;

import com.alibaba.excel.EasyExcel;

import icu.zhhll.excel.handler.ValidationWriteHandler;
import icu.zhhll.excel.util.ExcelUtils;
import icu.zhhll.excel.util.ImageUtils;
import icu.zhhll.excel.util.PdfUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * Runs each job once, given an image, a PDF and an output folder, and prints what it wrote.
 */
public class Example {

    // a row of the export with dropdown lists, which the tests write too
    public static class Row {
        /**
         * EasyExcel takes columns in field order, so type fills column A and level column B, which
         * is where the dropdowns land.
         */
        private final String type;
        private final String level;

        public Row(String type, String level) {
            this.type = type;
            this.level = level;
        }

        public String getType() {
            return type;
        }

        public String getLevel() {
            return level;
        }
    }

    public static void main(String[] args) throws IOException {
        // Made absolute so getParentFile below is not null when args[0] is a bare file name.
        var image = new File(args[0]).getAbsoluteFile();
        var output = new File(args[2]);
        output.mkdirs();
        File[] written = {new File(output, "dropdowns.xls"), new File(output, "picture.xls"),
                new File(output, "scaled.png"), new File(output, "compressed.pdf")};

        var options = Map.of("type", List.of("A", "B", "C"), "level", List.of("高", "中", "低"));
        EasyExcel.write(written[0], Row.class).registerWriteHandler(new ValidationWriteHandler(options)).sheet("data")
                .doWrite(List.of(new Row("A", "高"), new Row("C", "低")));

        // The image's folder goes on the classpath, where createRowToImage looks for it.
        var folder = new URL[] {image.getParentFile().toURI().toURL()};
        Thread.currentThread().setContextClassLoader(new URLClassLoader(folder));
        try (var workbook = new HSSFWorkbook(); var stream = new FileOutputStream(written[1])) {
            ExcelUtils.createRowToImage(workbook, workbook.createSheet("image"), 1, 1, image.getName());
            workbook.write(stream);
        }

        // Scale 0.5 halves each side, e.g. 240x120 becomes 120x60.
        ImageUtils.compressImage(image.getPath(), "png", written[2].getPath(), 0.5);
        PdfUtils.compress(args[1], written[3].getPath());
        for (File file : written) {
            // A file that was never written shows 0 bytes.
            System.out.println("wrote " + file + " (" + file.length() + " bytes)");
        }
    }
}
