/*
 * Reads each channel's CSV line by line into its own worksheet, one cell per field, and writes the
 * whole workbook once at the end.
 */
package com.dalvavel.puncta_process.process

import org.apache.poi.xssf.usermodel.XSSFWorkbook

/** Writes <base>/summary.xlsx with one sheet for each fluorescence that has a measurements.csv. */
class SummaryExcel {
    String directoryRoot

    SummaryExcel(String directoryRoot) {
        this.directoryRoot = directoryRoot
    }

    void processDirectory() {
        def workbook = new XSSFWorkbook()
        ['488', '561'].each { fluorescence ->
            def csv = new File(directoryRoot, fluorescence + '/measurements.csv')
            if (!csv.exists()) return
            def sheet = workbook.createSheet(fluorescence)
            csv.readLines().eachWithIndex { line, r ->
                def row = sheet.createRow(r)
                // The -1 limit keeps trailing empty fields, so 'a,,' gives three cells, not one.
                line.split(',', -1).eachWithIndex { value, c ->
                    def cell = row.createCell(c)
                    // Numeric text becomes a numeric cell, so a Mean of 30 reads back as a number,
                    // while other text such as 'a.tif' stays a string.
                    value.isNumber() ? cell.setCellValue(value as double) : cell.setCellValue(value)
                }
            }
        }
        new File(directoryRoot, 'summary.xlsx').withOutputStream { workbook.write(it) }
        workbook.close()
    }
}
