package ctu.edu.vn.excel.validator;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;

/**
 * Checks and reads the cells of a sheet
 *
 */
public class ExcelValidator {
	
	/**
	 * A row is empty when it is null or all its cells are blank or hold only blank text.
	 * @param row the row, may be null
	 * @return true if nothing is written in the row
	 */
	public static boolean isRowEmpty(Row row)
	{
		if(row == null)
		{
			return true;
		}
		for (Cell cell : row) {
			if(cell.getCellType() != Cell.CELL_TYPE_BLANK
					&& (cell.getCellType() != Cell.CELL_TYPE_STRING || !cell.getStringCellValue().trim().isEmpty()))
			{
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Value of a cell: String, Double, Date (date-formatted number), Boolean, or "" for a blank or
	 * error cell. A formula gives its evaluated result by the same rules.
	 * @param cell the cell
	 * @param evaluator evaluates formula cells
	 * @return Object value
	 */
	public static Object readCellValue(Cell cell, FormulaEvaluator evaluator)
	{
		int cellType = cell.getCellType();
		if(cellType == Cell.CELL_TYPE_FORMULA)
		{
			// Stores the result in the cell and keeps the formula
			cellType = evaluator.evaluateFormulaCell(cell);
		}
		switch (cellType) {
			case Cell.CELL_TYPE_STRING:
				return cell.getStringCellValue();
			case Cell.CELL_TYPE_NUMERIC:
				if(DateUtil.isCellDateFormatted(cell))
				{
					return cell.getDateCellValue();
				}
				return cell.getNumericCellValue();
			case Cell.CELL_TYPE_BOOLEAN:
				return cell.getBooleanCellValue();
			default:
				return "";
		}
	}
}
