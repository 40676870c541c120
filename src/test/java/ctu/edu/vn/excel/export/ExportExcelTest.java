/*
 * Tests the template export end to end: each test builds a template workbook in memory with marker
 * cells ({Header}, {Content}, {Total}, {Footer}) and streams it into ExportExcel with one or more
 * Excel data objects. The export is run, written to bytes and read back, and the sheet is compared
 * row by row as text through Workbooks.rows. The shared fixture excel() gives three records, a
 * two-value header and a one-value footer, and FILLED is the output expected from it. The tests
 * cover .xls and .xlsx templates, JSON records, totals, rich-text values, cloned sheets and the
 * autoFetch switch.
 */
package ctu.edu.vn.excel.export;

import static ctu.edu.vn.excel.Workbooks.put;
import static ctu.edu.vn.excel.Workbooks.rows;
import static ctu.edu.vn.excel.Workbooks.stream;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ctu.edu.vn.excel.formula.AverageColumn;
import ctu.edu.vn.excel.formula.CustomValue;
import ctu.edu.vn.excel.formula.Formula;
import ctu.edu.vn.excel.formula.MaxColumn;
import ctu.edu.vn.excel.formula.MinColumn;
import ctu.edu.vn.excel.formula.SumColumn;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class ExportExcelTest {
	/**
	 * The rows of the template below filled with excel(new SumColumn("b"))
	 */
	private static final List<String> FILLED = Arrays.asList("Title|2017.0", "Name|Score", "a|1.0", "b|2.0", "c|3.0", "Total|SUM(B3:B5)", "End");

	/**
	 * A {Header} row, a row of column names, the {Content} rows, a Total row and a {Footer} row
	 */
	private static Sheet template(Workbook workbook, String name, int contentRows, Object... total)
	{
		Sheet sheet = workbook.createSheet(name);
		put(sheet, 0, "{Header}", "{Header}");
		put(sheet, 1, "Name", "Score");
		for (int i = 0; i < contentRows; i++) {
			put(sheet, 2 + i, "{Content}", "{Content}");
		}
		// The total row sits right after the content rows; with contentRows 1 it is row 3 and the
		// footer row 4, and FILLED expects the three records to push them to rows 5 and 6.
		put(sheet, 2 + contentRows, total);
		put(sheet, 3 + contentRows, "{Footer}");
		return sheet;
	}

	private static Excel excel(Object... totals)
	{
		List<List<Object>> records = new ArrayList<List<Object>>();
		records.add(Arrays.<Object>asList("a", 1));
		records.add(Arrays.<Object>asList("b", 2));
		records.add(Arrays.<Object>asList("c", 3));
		// The integer 2017 is expected back as "2017.0" because rows() prints numeric cells as
		// doubles.
		return new Excel(Arrays.<Object>asList("Title", 2017), records, Arrays.<Object>asList("End"), Arrays.asList(totals));
	}

	/**
	 * Runs the export, writes it and reads the written workbook back
	 */
	private static Workbook written(ExportExcel exportExcel) throws Exception
	{
		// run() must come before write(), and reading the bytes back through WorkbookFactory
		// accepts either .xls or .xlsx output.
		exportExcel.run();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		exportExcel.write(out);
		return WorkbookFactory.create(new ByteArrayInputStream(out.toByteArray()));
	}

	/**
	 * Fills a template with one {Content} row from excel(new SumColumn("b")) and checks the written rows
	 */
	private static void assertFilled(Workbook template) throws Exception
	{
		// Only one {Content} row, so the three records must insert two rows and move the Total and
		// Footer rows down.
		template(template, "T", 1, "Total", "{Total}");
		Workbook workbook = written(new ExportExcel(stream(template), excel(new SumColumn("b"))));
		assertEquals(FILLED, rows(workbook.getSheetAt(0)));
	}

	@Test
	public void listDataFillsTheTemplateAndPushesTheRowsBelowDown() throws Exception
	{
		assertFilled(new HSSFWorkbook());
	}

	@Test
	public void jsonDataFillsContentKeysAndWritesNullForAMissingKey() throws Exception
	{
		Workbook template = new HSSFWorkbook();
		Sheet sheet = template.createSheet("T");
		// The "*key" suffix picks a JSON field; the plain 7 in column D is expected to be repeated
		// as 7.0 on each filled row, and the absent key "missing" as the text "null".
		put(sheet, 0, "{Content}*name", "{Content}*score", "{Content}*missing", 7);
		put(sheet, 1, "{Footer}");
		JSONArray datas = new JSONArray()
				.put(new JSONObject().put("name", "a").put("score", 1))
				.put(new JSONObject().put("name", "b").put("score", 2.5));
		// Header and totals are null; the template has no {Header} or {Total} cells.
		Excel excel = new Excel(null, datas, Arrays.<Object>asList("End"), null);
		assertEquals(Arrays.asList("a|1.0|null|7.0", "b|2.5|null|7.0", "End"),
				rows(written(new ExportExcel(stream(template), excel)).getSheetAt(0)));
	}

	@Test
	public void totalsTakeValuesFormulasAndColumnFormulasOverTheFilledRows() throws Exception
	{
		Workbook template = new HSSFWorkbook();
		// Seven {Total} cells in row 3, which is expected at row 5 after the three records are
		// filled in.
		template(template, "T", 1, "{Total}", "{Total}", "{Total}", "{Total}", "{Total}", "{Total}", "{Total}");
		// Expected results: 5 becomes the number 5.0, "text" stays text, the Formula is written as
		// given, and each column total covers B3:B5, with "b" and "B" naming the same column.
		Excel excel = excel(5, "text", new Formula("SUM(B3:B5)*2"), new SumColumn("b"), new AverageColumn("B"),
				new MinColumn("b"), new MaxColumn("b"));
		assertEquals("5.0|text|SUM(B3:B5)*2|SUM(B3:B5)|AVERAGE(B3:B5)|MIN(B3:B5)|MAX(B3:B5)",
				rows(written(new ExportExcel(stream(template), excel)).getSheetAt(0)).get(5));
	}

	@Test
	public void customValueFormatsTheTextAndMergesCellsToTheRight() throws Exception
	{
		Workbook template = new HSSFWorkbook();
		// A single content row with no header, footer or total rows.
		put(template.createSheet("T"), 0, "{Content}", "{Content}");
		List<List<Object>> records = new ArrayList<List<Object>>();
		// The first value asks for bold, italic, 14 points; the second is expected to merge its
		// cell with 2 more to the right, so B1 grows to B1:D1.
		records.add(Arrays.<Object>asList(new CustomValue("Bold", true, true, (short) 14), new CustomValue("Wide", 2)));
		Workbook workbook = written(new ExportExcel(stream(template), new Excel(null, records, null, null)));
		Sheet sheet = workbook.getSheetAt(0);

		// The cast holds because the template, and so the output, is an .xls workbook; the font of
		// the first character is checked.
		HSSFRichTextString text = (HSSFRichTextString) sheet.getRow(0).getCell(0).getRichStringCellValue();
		Font font = workbook.getFontAt(text.getFontAtIndex(0));
		assertEquals("Bold", text.getString());
		assertTrue(font.getBold() && font.getItalic());
		assertEquals(14, font.getFontHeightInPoints());
		assertEquals("Wide", sheet.getRow(0).getCell(1).getStringCellValue());
		assertEquals("B1:D1", sheet.getMergedRegion(0).formatAsString());
	}

	@Test
	public void fewerExcelsThanSheetsLeaveTheTemplateAsItWas() throws Exception
	{
		Workbook template = new HSSFWorkbook();
		// Two template sheets but only one Excel; the first sheet is expected back with the
		// template's rows unchanged, markers included.
		template(template, "A", 1, "Total", "{Total}");
		template(template, "B", 1, "Total", "{Total}");
		Sheet sheet = written(new ExportExcel(stream(template), excel(new SumColumn("b")))).getSheetAt(0);
		assertEquals(rows(template.getSheetAt(0)), rows(sheet));
	}

	@Test
	public void cloneSheetCopiesTheTemplateSheetOncePerNameAndRemovesIt() throws Exception
	{
		Workbook template = new HSSFWorkbook();
		template(template, "T", 1, "Total", "{Total}");
		// An empty Excel list, so cloneSheet can be tested on its own; the copies are expected to
		// replace sheet T.
		ExportExcel exportExcel = new ExportExcel(stream(template), new ArrayList<Excel>());
		exportExcel.cloneSheet(0, Arrays.asList("A", "B"));
		Workbook workbook = exportExcel.getWorkBook();
		assertEquals(2, workbook.getNumberOfSheets());
		assertEquals("A", workbook.getSheetName(0));
		assertEquals("B", workbook.getSheetName(1));
		// Comparing the second copy with T shows the contents were copied, not just the names.
		assertEquals(rows(template.getSheetAt(0)), rows(workbook.getSheetAt(1)));
	}

	@Test
	public void eachClonedSheetFindsItsOwnContentRow() throws Exception
	{
		Workbook template = new HSSFWorkbook();
		template(template, "T", 1, "Total", "{Total}");
		ExportExcel exportExcel = new ExportExcel(stream(template), new ArrayList<Excel>());
		exportExcel.cloneSheet(0, Arrays.asList("A", "B"));
		// One Excel added per cloned sheet, in sheet order; both sheets must match FILLED, so each
		// found its own {Content} row.
		exportExcel.addExcel(excel(new SumColumn("b")));
		exportExcel.addExcel(excel(new SumColumn("b")));
		Workbook workbook = written(exportExcel);
		assertEquals(FILLED, rows(workbook.getSheet("A")));
		assertEquals(FILLED, rows(workbook.getSheet("B")));
	}

	@Test
	public void xlsxTemplatePushesTheRowsBelowDown() throws Exception
	{
		assertFilled(new XSSFWorkbook());
	}

	@Test
	public void autoFetchOffFillsTheTemplateContentRowsFromTheFirst() throws Exception
	{
		Workbook template = new HSSFWorkbook();
		// Three {Content} rows for three records; with autoFetch off the records are expected to
		// fill these rows in place, giving the same rows as FILLED.
		template(template, "T", 3, "Total", "{Total}");
		Excel excel = excel(new SumColumn("b"));
		excel.setAutoFetch(false);
		assertEquals(FILLED, rows(written(new ExportExcel(stream(template), excel)).getSheetAt(0)));
	}
}
