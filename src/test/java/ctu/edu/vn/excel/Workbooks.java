package ctu.edu.vn.excel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * Builds the test workbooks with POI
 */
public class Workbooks {
	/**
	 * Writes a row: a Number as a number, a String starting with "=" as a formula, null as no cell.
	 */
	public static Row put(Sheet sheet, int rowNum, Object... values)
	{
		Row row = sheet.createRow(rowNum);
		for (int i = 0; i < values.length; i++) {
			if (values[i] instanceof Number) {
				row.createCell(i).setCellValue(((Number) values[i]).doubleValue());
			} else if (values[i] != null && values[i].toString().startsWith("=")) {
				row.createCell(i).setCellFormula(values[i].toString().substring(1));
			} else if (values[i] != null) {
				row.createCell(i).setCellValue(values[i].toString());
			}
		}
		return row;
	}

	public static InputStream stream(Workbook workbook) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		workbook.write(out);
		return new ByteArrayInputStream(out.toByteArray());
	}

	/**
	 * Each row as its cells' text (a formula's text) joined by "|", a missing cell as ""
	 */
	public static List<String> rows(Sheet sheet)
	{
		List<String> rows = new ArrayList<String>();
		for (int r = 0; r <= sheet.getLastRowNum(); r++) {
			Row row = sheet.getRow(r);
			StringBuilder text = new StringBuilder();
			for (int c = 0; row != null && c < row.getLastCellNum(); c++) {
				Cell cell = row.getCell(c);
				text.append(c > 0 ? "|" : "").append(cell == null ? ""
						: cell.getCellType() == Cell.CELL_TYPE_FORMULA ? cell.getCellFormula() : cell.toString());
			}
			rows.add(text.toString());
		}
		return rows;
	}
}
