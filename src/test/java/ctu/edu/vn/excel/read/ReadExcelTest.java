/*
 * Tests reading sheets into JSON with ReadExcel and ReadExcelMultiSheet. The fixture sheet()
 * writes a key row whose first key has spaces around it and an extra "Other" column, then a full
 * row with a formula, a row of blanks and a row with no Note cell. assertRecords states the result
 * expected from that: two objects with trimmed keys, only the KEYS columns, formulas evaluated and
 * a missing cell as "". Further tests cover empty keys, streams that hold no workbook and
 * getRowValueExcel.
 */
package ctu.edu.vn.excel.read;

import static ctu.edu.vn.excel.Workbooks.put;
import static ctu.edu.vn.excel.Workbooks.stream;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import ctu.edu.vn.excel.exception.KeyException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class ReadExcelTest {
	/**
	 * "Other" is not a key, so its column value "skipped" must not show up in the records.
	 */
	private static final List<String> KEYS = Arrays.asList("Name", "Score", "Double", "Note");

	/**
	 * The key row at keyRow, then a full row, an empty row and a row with a blank cell
	 */
	private static Sheet sheet(Workbook workbook, String name, int keyRow)
	{
		Sheet sheet = workbook.createSheet(name);
		put(sheet, keyRow, " Name ", "Score", "Double", "Note", "Other");
		// keyRow + 2 is the 1-based number of this row, so the formula doubles its own Score; for
		// keyRow 0 it is =B2*2, giving 2.0.
		put(sheet, keyRow + 1, "a", 1, "=B" + (keyRow + 2) + "*2", "x", "skipped");
		// No cell in column A and only spaces in column B, which ExcelValidator.isRowEmpty counts
		// as blank, so this row must give no object.
		put(sheet, keyRow + 2, null, "  ");
		// No Note cell is written, and Note is expected as "".
		put(sheet, keyRow + 3, "b", 2, "=B" + (keyRow + 4) + "*2");
		return sheet;
	}

	private static void assertRecords(JSONArray jsonArray)
	{
		assertEquals(2, jsonArray.length());
		assertEquals(new JSONObject().put("Name", "a").put("Score", 1.0).put("Double", 2.0).put("Note", "x").toString(),
				jsonArray.getJSONObject(0).toString());
		assertEquals(new JSONObject().put("Name", "b").put("Score", 2.0).put("Double", 4.0).put("Note", "").toString(),
				jsonArray.getJSONObject(1).toString());
	}

	/**
	 * A title sheet, then a sheet whose keys stand in row 2
	 */
	private static Workbook titleAndKeysUnderATitle()
	{
		Workbook workbook = new HSSFWorkbook();
		// The title sheet takes index 0, so the data sheet is index 1.
		put(workbook.createSheet("Title"), 0, "Title");
		sheet(workbook, "S", 2);
		return workbook;
	}

	@Test
	public void keysGiveOneObjectPerNonEmptyRow() throws Exception
	{
		Workbook workbook = new XSSFWorkbook();
		sheet(workbook, "S", 0);
		ReadExcel readExcel = new ReadExcel(stream(workbook), KEYS);
		readExcel.run();
		assertRecords(readExcel.getJsonArray());

		// The arguments 2 and 1 match the key row and the sheet index set up by
		// titleAndKeysUnderATitle.
		readExcel = new ReadExcel(titleAndKeysUnderATitle(), KEYS, 2, 1);
		readExcel.run();
		assertRecords(readExcel.getJsonArray());
	}

	@Test
	public void emptyKeysAndAnEmptyKeyRowThrowKeyException() throws Exception
	{
		// The first reader has no keys; the second gets only 2 and is expected to find an empty
		// key row.
		for (ReadExcel readExcel : Arrays.asList(new ReadExcel(titleAndKeysUnderATitle(), Collections.<String>emptyList(), 2, 1),
				new ReadExcel(stream(titleAndKeysUnderATitle()), KEYS, 2))) {
			try {
				readExcel.run();
				fail("KeyException expected");
			} catch (KeyException e) {
			}
		}
	}

	@Test
	public void multiSheetGivesOneArrayPerTrimmedSheetName() throws Exception
	{
		Workbook workbook = new HSSFWorkbook();
		// The spaces around " One " are expected to be trimmed from the result key.
		sheet(workbook, " One ", 0);
		sheet(workbook, "Two", 0);
		ReadExcelMultiSheet readExcel = new ReadExcelMultiSheet(stream(workbook), KEYS);
		readExcel.run();
		assertEquals(2, readExcel.getJsonResult().length());
		assertRecords(readExcel.getJsonResult().getJSONArray("One"));
		assertRecords(readExcel.getJsonResult().getJSONArray("Two"));
	}

	@Test
	public void streamThatIsNoWorkbookThrowsFromEachConstructor()
	{
		// One pass per stream constructor, with a new stream each time so that no earlier read has
		// used it up.
		for (int constructor = 0; constructor < 4; constructor++) {
			InputStream notExcel = new ByteArrayInputStream("Name,Score".getBytes());
			try {
				if (constructor == 0) {
					new ReadExcel(notExcel, KEYS);
				} else if (constructor == 1) {
					new ReadExcel(notExcel, KEYS, 0);
				} else if (constructor == 2) {
					new ReadExcelMultiSheet(notExcel, KEYS);
				} else {
					new ReadExcelMultiSheet(notExcel, KEYS, 0);
				}
				fail("IllegalArgumentException expected");
			} catch (IllegalArgumentException e) {
			}
		}
	}

	@Test
	public void rowValueKeepsAGapAsEmptyTextAndAnAbsentRowHasNone() throws Exception
	{
		Workbook workbook = new HSSFWorkbook();
		// Row index 1 with no cell in column B; the formula adds 1 to C2's 3.
		put(workbook.createSheet("S"), 1, "x", null, 3, "=C2+1");
		// Values come back as text: the gap as "", 3 as "3.0" and the formula evaluated to "4.0".
		assertEquals(Arrays.asList("x", "", "3.0", "4.0"), ReadExcel.getRowValueExcel(stream(workbook), 1));
		assertEquals(Collections.emptyList(), ReadExcel.getRowValueExcel(stream(workbook), 5));
	}
}
