/*
 * Turns one sheet of a workbook into a JSON array. run() finds the header row at numberOfRowKey
 * and maps each column whose trimmed header text is in keys to that text. It then builds one
 * JSONObject for each non-empty row below the header from those columns. Cell values come from
 * ExcelValidator.readCellValue with a formula evaluator built from the same workbook.
 * getJsonArray() returns the result after run(), and the static getRowValueExcel reads one row of
 * the first sheet as strings, which can serve as the keys list.
 */
package ctu.edu.vn.excel.read;

import ctu.edu.vn.excel.exception.KeyException;
import ctu.edu.vn.excel.validator.ExcelValidator;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.EncryptedDocumentException;
import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Script read excel value
 *
 */
public class ReadExcel implements Serializable{
	private static final long serialVersionUID = 4982903171293747395L;
	private Workbook workbook;
	private CreationHelper creationHelper;
	private FormulaEvaluator evaluator;
	/**
	 * Stays null until run() is called.
	 */
	private JSONArray jsonArray;
	/**
	 * Header names to keep; headers not in this list are ignored, and names missing from the
	 * header row never appear in the row objects.
	 */
	private List<String> keys;
	/**
	 * Zero-based index of the header row; data is read from the rows after it.
	 */
	private int numberOfRowKey = 0;
	/**
	 * Zero-based sheet index where -1 means the first sheet; only the Workbook constructor sets
	 * another value.
	 */
	private int numberSheetAt = -1;
	
	public ReadExcel(InputStream importFile, List<String> keys)
	{
		try {
			// A stream that is not a readable workbook ends as IllegalArgumentException, and a
			// read failure as UncheckedIOException.
			this.workbook = WorkbookFactory.create(importFile);
			this.creationHelper = workbook.getCreationHelper();
			this.evaluator = creationHelper.createFormulaEvaluator();
			this.keys = keys;
			this.numberOfRowKey = 0;
		} catch (InvalidFormatException e) {
			System.out.println("[InvalidFormatException] Kiem tra lai dinh dang file Excel.");
			throw new IllegalArgumentException(e);
		} catch (IOException e) {
			System.out.println("[IOException]");
			throw new UncheckedIOException(e);
		}
	}
	
	/**
	 * 
	 * @param importFile
	 * @param keys List<String> columns read
	 * @param numberOfRowKey number row is key - value
	 */
	public ReadExcel(InputStream importFile, List<String> keys, int numberOfRowKey)
	{
		try {
			this.workbook = WorkbookFactory.create(importFile);
			this.creationHelper = workbook.getCreationHelper();
			this.evaluator = creationHelper.createFormulaEvaluator();
			this.keys = keys;
			this.numberOfRowKey = numberOfRowKey;
		} catch (InvalidFormatException e) {
			System.out.println("[InvalidFormatException] Kiem tra lai dinh dang file Excel.");
			throw new IllegalArgumentException(e);
		} catch (IOException e) {
			System.out.println("[IOException]");
			throw new UncheckedIOException(e);
		}
	}
	
	/**
	 * 
	 * @param workbook WorkBook
	 * @param keys List<String> columns read
	 * @param numberOfRowKey number row is key - value
	 * @param numberSheetAt Sheet index
	 */
	public ReadExcel(Workbook workbook, List<String> keys, int numberOfRowKey, int numberSheetAt)
	{
		try {
			// Uses the caller's workbook instead of opening a stream, which lets
			// ReadExcelMultiSheet read every sheet of one workbook with separate readers.
			this.workbook = workbook;
			this.creationHelper = workbook.getCreationHelper();
			this.evaluator = creationHelper.createFormulaEvaluator();
			this.keys = keys;
			this.numberOfRowKey = numberOfRowKey;
			this.numberSheetAt = numberSheetAt;
		} catch (EncryptedDocumentException e) {
			e.printStackTrace();
		}
	}
	
	public void run() throws KeyException
	{
		// The policy is set on the whole workbook, so it stays in effect for any other reader
		// sharing this workbook.
		this.workbook.setMissingCellPolicy(Row.CREATE_NULL_AS_BLANK);
		this.jsonArray = new JSONArray();
		
		// Checked after jsonArray is reset, so a failed call leaves an empty array and not a
		// previous result.
		if(keys.isEmpty())
		{
			throw new KeyException("List<String> keys phai khac rong");
		}
		
		Sheet sheet;
		if(this.numberSheetAt == -1)
		{
			sheet =  workbook.getSheetAt(0);
		}
		else
		{
			sheet =  workbook.getSheetAt(this.numberSheetAt);
		}
		
		if(sheet != null)
		{
			Row keyRow = sheet.getRow(this.numberOfRowKey);
			if(ExcelValidator.isRowEmpty(keyRow))
			{
				throw new KeyException("numberOfRowKey is Row Empty");
			}
			
			int firstCellNum = keyRow.getFirstCellNum();
			int lastCellNum = keyRow.getLastCellNum();
			
			// Maps column index to header name for the wanted columns; if two columns carry the
			// same header, both are kept and the value put last replaces the other in each row
			// object.
			Map<Integer, String> keyIndex = new HashMap<Integer, String>();
			
			//Read Key
			for (int i = firstCellNum; i < lastCellNum; i++) {
				Cell cell = keyRow.getCell(i, Row.CREATE_NULL_AS_BLANK);
				if (cell != null) {
					String strKey = String.valueOf(ExcelValidator.readCellValue(cell, evaluator)).trim();
					// The match is exact after trimming: a header " Name " matches key "Name", but
					// "name" does not.
					if (keys.contains(strKey))
					{
						keyIndex.put(cell.getColumnIndex(), strKey);
					}
				}
			}
			
			//Read value
			int lastRowNum = sheet.getLastRowNum();
			int firstRowNum = sheet.getFirstRowNum();
			// Data starts right after the header row unless the sheet's first row comes later; for
			// example, header row 0 with first row 0 gives 1, and header row 2 with first row 5
			// gives 5.
			firstRowNum = firstRowNum <= this.numberOfRowKey ? this.numberOfRowKey +1: firstRowNum;
			System.out.println("firstRowNum "+firstRowNum+" - lastRowNum"+lastRowNum);
			for (int i = firstRowNum; i <= lastRowNum; i++) {
				Row row = sheet.getRow(i);
				// Empty rows add no object, so array positions need not match sheet row numbers.
				if(!ExcelValidator.isRowEmpty(row))
				{
					JSONObject jsonObject = new JSONObject();
					// If no header matched, each data row still adds an empty object.
					for (Map.Entry<Integer, String> index : keyIndex.entrySet()) {
						Cell cell = row.getCell(index.getKey(), Row.CREATE_NULL_AS_BLANK);
						try {
							jsonObject.put(index.getValue(), ExcelValidator.readCellValue(cell, evaluator));
						} catch (JSONException e) {
							e.printStackTrace();

						}
					}
					this.jsonArray.put(jsonObject);
				}
			}
		}
	}
	
	/**
	 * Get Result
	 * @return JSONArray values 
	 */
	public JSONArray getJsonArray() {
		return this.jsonArray;
	}
	/**
	 * Get WorkBook
	 * @return
	 */
	public Workbook getWorkbook() {
		return workbook;
	}
	
	/**
	 * Function get values a row excel 
	 * @param inputStream
	 * @param numberOfRow
	 * @return List<String> values
	 * @throws EncryptedDocumentException
	 * @throws InvalidFormatException
	 * @throws IOException
	 */
	public static List<String> getRowValueExcel(InputStream inputStream, int numberOfRow) throws EncryptedDocumentException, InvalidFormatException, IOException
	{
		List<String> lists = new ArrayList<String>();
		Workbook workbook = WorkbookFactory.create(inputStream);
		CreationHelper creationHelper = workbook.getCreationHelper();
		FormulaEvaluator evaluator = creationHelper.createFormulaEvaluator();
		// Always reads the first sheet, unlike run(), which can use any sheet index.
		Sheet sheet =  workbook.getSheetAt(0);
		Row row = sheet.getRow(numberOfRow);
		// An absent row has no values
		if(row == null)
		{
			return lists;
		}
		
		int firstCellNum = row.getFirstCellNum();
		int lastCellNum = row.getLastCellNum();
		
		// Every cell from first to last is kept, trimmed and in column order, with no filtering,
		// so the list can hold empty or duplicate entries.
		for (int i = firstCellNum; i < lastCellNum; i++) {
			Cell cell = row.getCell(i, Row.CREATE_NULL_AS_BLANK);
			if (cell != null) {
				String strKey = String.valueOf(ExcelValidator.readCellValue(cell, evaluator)).trim();
				lists.add(strKey);
			}
		}
		
		return lists;
	}
	
	/**
	 * Prints the values of zero-based row 8 of the first sheet of a fixed local file; failures are
	 * printed and not rethrown.
	 */
	public static void main(String[] args)
	{
		System.out.println("Run");
		try (InputStream importFile = new FileInputStream("/home/user/Downloads/template_export_ket_qua_khao_sat.xls")) {
			List<String> lists = getRowValueExcel(importFile, 8);
			System.out.println(lists.toString());
		} catch (EncryptedDocumentException e1) {
			e1.printStackTrace();
		} catch (InvalidFormatException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}
}
