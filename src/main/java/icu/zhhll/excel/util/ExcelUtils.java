/*
 * Helpers for POI sheets. The public setValidation writes a column's options into a new sheet,
 * hides a sheet by index and delegates to the private overload. That overload builds an INDIRECT
 * list constraint over the options and attaches it to the column's rows. createRowToImage embeds a
 * classpath image as a PNG picture anchored at a cell of an HSSF sheet.
 */
package icu.zhhll.excel.util;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import org.apache.poi.hssf.usermodel.HSSFCreationHelper;
import org.apache.poi.hssf.usermodel.HSSFPatriarch;
import org.apache.poi.hssf.usermodel.HSSFPicture;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.DataValidation;
import org.apache.poi.ss.usermodel.DataValidationConstraint;
import org.apache.poi.ss.usermodel.DataValidationHelper;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddressList;

public class ExcelUtils {


    /**
     * Writes the options into a new hidden sheet and binds a dropdown list on the given column to them.
     */
    public static void setValidation(int size, List<String> datas, Sheet sheet, int columnNo, String sheetName, int sheetNo) {
        // The new sheet takes the given name, and POI rejects a name already used in the workbook.
        // Options go into column A, one per row starting at row 0.
        Sheet hiddenSheet = sheet.getWorkbook().createSheet(sheetName);
        int rowNo = 0;
        for (String data : datas) {
            hiddenSheet.createRow(rowNo++).createCell(0).setCellValue(data);
        }
        // The list spans A1 to A(datas.size()) of the new sheet. The validated rows run from 1,
        // just below header row 0, down to size, all within columnNo.
        ExcelUtils.setValidation(sheet, sheetName, datas.size(), "A", 1, size, columnNo, columnNo);
        // Hides the sheet at index sheetNo rather than looking it up by name. It is the sheet just
        // created only when sheetNo equals that sheet's index, e.g. 1 for the first call on a
        // one-sheet workbook.
        sheet.getWorkbook().setSheetHidden(sheetNo, true);
    }

    private static void setValidation(Sheet sheet, String sheetName, int lastRow, String col, int firstRow, int endRow, int firstCol, int endCol) {
        // A sheet whose last row index is 0 (header only) still gets validation on row 1.
        if (endRow == 0) {
            endRow = 1;
        }
        CellRangeAddressList regions = new CellRangeAddressList(firstRow, endRow, firstCol, endCol);
        // With sheetName "city", col "A" and lastRow 3 this yields "city!$A$1:$A$3" in quotes, a
        // string that INDIRECT turns into that range.
        String cell = "\"" + sheetName + "!$" + col + "$1:" + "$" + col + "$" + lastRow + "\"";
        DataValidationHelper dataValidationHelper = sheet.getDataValidationHelper();
        DataValidationConstraint constraint = dataValidationHelper.createFormulaListConstraint("INDIRECT(" + cell + ")");
        DataValidation validation = dataValidationHelper.createValidation(constraint, regions);
        sheet.addValidationData(validation);
    }


    public static void createRowToImage(HSSFWorkbook workbook, HSSFSheet sheet, int rowNo, int columnNo, String imageName) {
        try (
                ByteArrayOutputStream byteArrayOut = new ByteArrayOutputStream();
                InputStream resource = Thread.currentThread().getContextClassLoader().getResourceAsStream(imageName);
        ) {
            if (resource == null) {
                throw new RuntimeException(imageName + "资源不存在");
            }
            BufferedImage bufferImg = ImageIO.read(resource);
            // Any readable format is re-encoded as PNG to match PICTURE_TYPE_PNG below.
            ImageIO.write(bufferImg, "png", byteArrayOut);
            HSSFPatriarch patriarch = sheet.createDrawingPatriarch();
            HSSFCreationHelper creationHelper = workbook.getCreationHelper();
            HSSFClientAnchor clientAnchor = creationHelper.createClientAnchor();
            clientAnchor.setCol1(columnNo);
            clientAnchor.setRow1(rowNo);
            HSSFPicture picture = patriarch.createPicture(clientAnchor, workbook.addPicture(byteArrayOut.toByteArray(), Workbook.PICTURE_TYPE_PNG));
            // The first call sizes the picture to the image's own dimensions from the top-left
            // anchor at (columnNo, rowNo). The second call scales it by 2.5.
            picture.resize();
            picture.resize(2.5);
        } catch (IOException ex) {
            throw new RuntimeException("插入失败", ex);
        }
    }
}
