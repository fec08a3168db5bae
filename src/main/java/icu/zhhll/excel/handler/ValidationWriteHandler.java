/*
 * Adds dropdown lists to the written sheet once the workbook is disposed. For each entry in
 * fieldDataMap, it looks for a head whose field name equals the entry's key. It passes that head's
 * column index to ExcelUtils.setValidation, which stores the options in a new sheet named after
 * the field and binds the column to them.
 */
package icu.zhhll.excel.handler;

import com.alibaba.excel.metadata.Head;
import com.alibaba.excel.write.handler.WorkbookWriteHandler;
import com.alibaba.excel.write.handler.context.WorkbookWriteHandlerContext;

import icu.zhhll.excel.util.ExcelUtils;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Sheet;

/**
 * 工作簿 处理器 处理 为所有下拉列表单元格 分配值
 *
 * @see #fieldDataMap 字段名 字段数据
 */
public class ValidationWriteHandler implements WorkbookWriteHandler {
    /**
     * 字段名 字段数据
     */
    private Map<String, List<String>> fieldDataMap;

    public ValidationWriteHandler(Map<String, List<String>> fieldDataMap) {
        this.fieldDataMap = fieldDataMap;
    }

    public ValidationWriteHandler() {
    }

    @Override
    public void afterWorkbookDispose(WorkbookWriteHandlerContext context) {
        Sheet sheet = context.getWriteContext().writeSheetHolder().getSheet();
        Map<Integer, Head> headMap = context.getWriteContext().currentWriteHolder().excelWriteHeadProperty().getHeadMap();
        // The last row index bounds the validated rows, so only rows already written are covered;
        // with three data rows under the header it is 3.
        int lastRowNum = sheet.getLastRowNum();
        if (fieldDataMap != null && fieldDataMap.size() > 0) {
            // index of the hidden sheet holding the options of the current field
            int count = 1;
            for (Map.Entry<String, List<String>> fieldEntry : fieldDataMap.entrySet()) {
                for (Map.Entry<Integer, Head> headEntry : headMap.entrySet()) {
                    // Only the first head with a matching field name gets the list. Keys with no
                    // matching head are skipped without creating a sheet, so count advances only
                    // for matched fields.
                    if (StringUtils.equals(headEntry.getValue().getFieldName(), fieldEntry.getKey())) {
                        ExcelUtils.setValidation(lastRowNum, fieldEntry.getValue(), sheet, headEntry.getKey(), fieldEntry.getKey(), count++);
                        break;
                    }
                }
            }
        }
    }
}
