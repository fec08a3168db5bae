/*
 * JUnit 5 tests for the four jobs, each writing into a fresh temporary folder. The dropdown tests
 * export two Rows through EasyExcel with a ValidationWriteHandler and reopen the file. The helpers
 * sheet and dropdown then flatten sheets and validations into strings, so one assertEquals checks
 * name, visibility and content. The other tests check the anchor of an enlarged classpath image,
 * the scaled size and real format of an image, and the sizes and contents of a PDF built in the
 * test and compressed at several qualities.
 */
package icu.zhhll.excel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.excel.EasyExcel;

import icu.zhhll.excel.Example.Row;
import icu.zhhll.excel.handler.ValidationWriteHandler;
import icu.zhhll.excel.util.ExcelUtils;
import icu.zhhll.excel.util.ImageUtils;
import icu.zhhll.excel.util.PdfUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.hssf.usermodel.HSSFPicture;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.DataValidation;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JobsTest {
    /**
     * JUnit makes a new empty folder for each test and deletes it afterwards.
     */
    @TempDir
    File folder;

    /**
     * Two data rows under the header, so they are rows 2 and 3 and the dropdowns cover A2:A3 and
     * B2:B3.
     */
    private final List<Row> rows = List.of(new Row("A", "高"), new Row("C", "低"));

    /**
     * Reopening the saved file makes the assertions see what reached disk; WorkbookFactory picks
     * HSSF or XSSF by content, and the caller must close the workbook.
     */
    private Workbook export(String fileName, ValidationWriteHandler handler, List<Row> rows) throws IOException {
        File file = new File(folder, fileName);
        EasyExcel.write(file, Row.class).registerWriteHandler(handler).sheet("data").doWrite(rows);
        return WorkbookFactory.create(file);
    }

    // name, hidden, and the text in column A of the row
    private static String sheet(Workbook workbook, int index, int row) {
        // Row is 0-based and the parts are concatenated, e.g. "type" + true + "C" gives
        // "typetrueC".
        return workbook.getSheetName(index) + workbook.isSheetHidden(index) + workbook.getSheetAt(index).getRow(row).getCell(0);
    }

    private static String dropdown(DataValidation validation) {
        // Formula then first region, e.g. INDIRECT("type!$A$1:$A$3") followed by A2:A3; further
        // regions are not checked.
        return validation.getValidationConstraint().getFormula1() + validation.getRegions().getCellRangeAddress(0).formatAsString();
    }

    @Test
    void dropdownsBindEachMatchingFieldToItsHiddenSheet() throws IOException {
        // Insertion order fixes the hidden sheets as type then level; nosuch matches no Row field,
        // and level landing at index 2 shows it adds no sheet before level.
        var options = new LinkedHashMap<String, List<String>>();
        options.put("type", List.of("A", "B", "C"));
        options.put("nosuch", List.of("x"));
        options.put("level", List.of("高", "低"));
        // The extension picks the format, so both the HSSF and the XSSF paths run.
        for (String fileName : new String[] {"rows.xls", "rows.xlsx"}) {
            try (Workbook workbook = export(fileName, new ValidationWriteHandler(options), rows)) {
                assertEquals("datafalseC", sheet(workbook, 0, 2));
                assertEquals("typetrueC", sheet(workbook, 1, 2));
                assertEquals("leveltrue低", sheet(workbook, 2, 1));
                List<? extends DataValidation> validations = workbook.getSheetAt(0).getDataValidations();
                // The range is sized to the three options and the validation to column A's two
                // data rows.
                assertEquals("INDIRECT(\"type!$A$1:$A$3\")A2:A3", dropdown(validations.get(0)));
                assertEquals("INDIRECT(\"level!$A$1:$A$2\")B2:B3", dropdown(validations.get(1)));
            }
        }
    }

    @Test
    void dropdownsAddNoSheetWithoutOptionsAndCoverRowTwoWithoutRows() throws IOException {
        try (Workbook workbook = export("none.xls", new ValidationWriteHandler(), rows)) {
            assertEquals(1, workbook.getNumberOfSheets());
        }
        var handler = new ValidationWriteHandler(Map.of("type", List.of("A", "B")));
        // With no data rows the dropdown still covers row 2, just under the header.
        try (Workbook workbook = export("head.xls", handler, List.of())) {
            assertEquals("INDIRECT(\"type!$A$1:$A$2\")A2", dropdown(workbook.getSheetAt(0).getDataValidations().get(0)));
        }
    }

    @Test
    void createRowToImageAnchorsThePictureEnlarged() {
        var workbook = new HSSFWorkbook();
        var sheet = workbook.createSheet();
        // logo.png is 240x120 px; 600x300 px spans 9 default columns and 17 default rows
        ExcelUtils.createRowToImage(workbook, sheet, 3, 2, "logo.png");
        var anchor = ((HSSFPicture) sheet.getDrawingPatriarch().getChildren().get(0)).getClientAnchor();
        assertEquals("3 2 20 11", anchor.getRow1() + " " + anchor.getCol1() + " " + anchor.getRow2() + " " + anchor.getCol2());
        // A name not on the classpath fails with a RuntimeException that names the file.
        var missing = assertThrows(RuntimeException.class, () -> ExcelUtils.createRowToImage(workbook, sheet, 0, 0, "no.png"));
        assertTrue(missing.getMessage().contains("no.png"));
    }

    @Test
    void compressImageScalesIntoTheFormatNamed() throws IOException {
        var output = new File(folder, "logo.jpg");
        // A relative path, so the test must run from the project root.
        ImageUtils.compressImage("src/test/resources/logo.png", "jpg", output.getPath(), 0.5);
        var image = ImageIO.read(output);
        assertEquals("120x60", image.getWidth() + "x" + image.getHeight());
        assertEquals("JPEG", ImageIO.getImageReaders(ImageIO.createImageInputStream(output)).next().getFormatName());
        // JPEG has no alpha channel
        ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB), "png", output);
        // Source and target are the same file at scale 1; the failure must surface as IOException.
        assertThrows(IOException.class, () -> ImageUtils.compressImage(output.getPath(), "jpg", output.getPath(), 1));
    }

    private long size(String name) {
        return new File(folder, name + ".pdf").length();
    }

    @Test
    void compressPdfWritesJpegImagesAndNoFontPrograms() throws IOException {
        String source = folder + "/source.pdf";
        try (var document = new PDDocument()) {
            document.addPage(new PDPage());
            var image = new BufferedImage(500, 500, BufferedImage.TYPE_INT_RGB);
            // The i*i pattern is noisy, so the lossless copy is large and JPEG quality changes
            // show in the file sizes.
            for (int i = 0; i < 250000; i++) {
                image.setRGB(i % 500, i / 500, i * i);
            }
            try (var content = new PDPageContentStream(document, document.getPage(0))) {
                content.drawImage(LosslessFactory.createFromImage(document, image), 0, 0);
                content.beginText();
                // PDType0Font.load embeds a subset of the TrueType program as FontFile2, which the
                // final assertions expect to be gone.
                content.setFont(PDType0Font.load(document, PDDocument.class.getResourceAsStream(
                        "/org/apache/pdfbox/resources/ttf/LiberationSans-Regular.ttf")), 12);
                content.showText("Hello PDF");
                content.endText();
            }
            document.save(source);
        }
        PdfUtils.compress(source, folder + "/20.pdf", 20);
        PdfUtils.compress(source, folder + "/80.pdf", 80);
        PdfUtils.compress(source, folder + "/50.pdf", 50);
        // The two-argument form must give the same size as quality 50.
        PdfUtils.compress(source, folder + "/standard.pdf");
        assertTrue(size("20") < size("80") && size("80") < size("source"));
        assertEquals(size("50"), size("standard"));
        try (var result = Loader.loadPDF(new File(folder, "80.pdf"))) {
            var resources = result.getPage(0).getResources();
            assertEquals("jpg", ((PDImageXObject) resources.getXObject(resources.getXObjectNames().iterator().next())).getSuffix());
            assertNull(resources.getFont(resources.getFontNames().iterator().next()).getFontDescriptor().getFontFile2());
            // The text stays extractable without the font program.
            assertTrue(new PDFTextStripper().getText(result).contains("Hello PDF"));
        }
    }
}
