/*
 * Reads every sheet of one workbook with the same keys and header row, and builds a JSON object
 * that maps each trimmed sheet name to that sheet's array of row objects. run() passes the shared
 * workbook to a new ReadExcel for each sheet index and stores the array that reader produces.
 * jsonResult is null until run() is called.
 */
package ctu.edu.vn.excel.read;

import ctu.edu.vn.excel.exception.KeyException;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UncheckedIOException;
import java.util.List;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *Script read excel for multi Sheet
 */
public class ReadExcelMultiSheet implements Serializable{
	private static final long serialVersionUID = 4982903171293747395L;
	private Workbook workbook;
	private JSONObject jsonResult;
	private List<String> keys;
	/**
	 * Zero-based header row, used for every sheet.
	 */
	private int numberOfRowKey = 0;
	
	/**
	 * 
	 * @param importFile
	 * @param keys
	 */
	public ReadExcelMultiSheet(InputStream importFile, List<String> keys)
	{
		try {
			this.workbook = WorkbookFactory.create(importFile);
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
	 * Multi sheet
	 * @param importFile
	 * @param keys
	 * @param numberOfRowKey
	 */
	public ReadExcelMultiSheet(InputStream importFile, List<String> keys, int numberOfRowKey)
	{
		try {
			this.workbook = WorkbookFactory.create(importFile);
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
	
	public void run() throws KeyException
	{
		this.jsonResult = new JSONObject();
		
		// Checked before the loop, so an empty key list fails before any sheet is read.
		if(keys.isEmpty())
		{
			throw new KeyException("List<String> keys phai khac rong");
		}

		int numberOfSheets = workbook.getNumberOfSheets();

		for (int s = 0; s < numberOfSheets; s++) {
			Sheet sheet = workbook.getSheetAt(s);
			System.out.println("Sheet name "+sheet.getSheetName());
			
			//get readExcel json Array single sheet
			ReadExcel readExcel = new ReadExcel(workbook, keys, numberOfRowKey, s);
			readExcel.run();
			JSONArray jsonArray = readExcel.getJsonArray();
			
			try {
				// Sheets whose names are equal after trimming share one key, so the later sheet's
				// array replaces the earlier one.
				this.jsonResult.put(sheet.getSheetName().trim(), jsonArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Get Result
	 * @return JSONObject
	 */
	public JSONObject getJsonResult() {
		return jsonResult;
	}
	/**
	 * Get WorkBook
	 * @return
	 */
	public Workbook getWorkbook() {
		return workbook;
	}
}
