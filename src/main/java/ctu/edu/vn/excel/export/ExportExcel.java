package ctu.edu.vn.excel.export;

import ctu.edu.vn.excel.formula.AverageColumn;
import ctu.edu.vn.excel.formula.CustomValue;
import ctu.edu.vn.excel.formula.Formula;
import ctu.edu.vn.excel.formula.MaxColumn;
import ctu.edu.vn.excel.formula.MinColumn;
import ctu.edu.vn.excel.formula.SumColumn;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.RichTextString;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.CellRangeAddress;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class xử lý export Excel từ File mẫu
 *
 */
public class ExportExcel  implements Serializable {

    private static final long serialVersionUID = -6304532841536086638L;
    private InputStream inputStream; // Đọc từ file mẫu
    private Workbook workBook;
    private List<Excel> excels; // List thông tin từng Sheet
    private CreationHelper creationHelper;

    /**
     * Tạo mới đối tượng Excel từ file Template
     * @param input Luồng dữ liệu InputStream bao gồm file Template đọc được
     * @param excels List các sheet
     */
    public ExportExcel(InputStream input, List<Excel> excels) {
        this.inputStream = input;
        this.excels = excels;
        // The template is read here in the constructor. A stream set later through setInputStream
        // is not read unless init() is called again.
        this.init();
    }

    /**
     * Tạo mới đối tượng Excel từ file Template
     * @param input Luồng dữ liệu InputStream bao gồm file Template đọc được
     * @param excel Đối tượng Excel
     */
    public ExportExcel(InputStream input, Excel excel) {
        this.inputStream = input;
        this.excels = new ArrayList<Excel>();
        this.excels.add(excel);
        this.init();
    }

    /**
     * Khởi tạo Workbook từ file
     */
    public void init(){
        try {
            // Đọc File Template Excel
            this.workBook = WorkbookFactory.create(this.inputStream);
            this.creationHelper = this.workBook.getCreationHelper();
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }

    }

   /**
    * Hàm cài đặt Excel
    */
    @SuppressWarnings("rawtypes")
    public void run(){
        Row row;

        // Số lượng đối tượng Excel truyền vào không được ít hơn số Sheet trong Excel Template
        if(this.excels.size() < this.workBook.getNumberOfSheets()){
            System.out.println("Số lượng đối tượng Excel truyền vào không được ít hơn số Sheet trong file Excel mẫu.");
            return;
        }

        for(int numberOfSheet = 0; numberOfSheet < this.workBook.getNumberOfSheets(); numberOfSheet++){
            // Xử lý thông tin từng Sheet
            Sheet sheet = this.workBook.getSheetAt(numberOfSheet);
            Excel excel = this.excels.get(numberOfSheet);
            int rowStart = 0;
            int rowEnd = 0;
            boolean autoFetch = excel.isAutoFetch(); // Cho phép in dòng động

            List<Object> headers = excel.getHeaders();

            // Xử lý tương ứng từng kiểu dữ liệu truyền vào
            Object datas = excel.getDatas();
            JSONArray jsonArray = null;
            List<List<Object>> lists = null;
            int sizeOfData = 0;
            
            // Kiểm tra kiểu dữ liệu
            if(datas instanceof JSONArray) {
            	jsonArray = (JSONArray)datas;
            	sizeOfData = jsonArray.length();
            }
            else if(datas instanceof List) {
            	lists = (List)datas;
            	sizeOfData = lists.size();
            }
            

            List<Object> totals = excel.getTotals(); // Tổng
            List<Object> footers = excel.getFooters(); // Footer

            Iterator<Object> headerIterator;
            // Xử lý in Header của từng Iterator
            if(headers != null && !headers.isEmpty()){
                // Tiến hành in tiêu đề
                Iterator<Row> rowIterator = sheet.iterator();
                headerIterator = headers.iterator();

                while (rowIterator.hasNext()){
                    row = rowIterator.next();
                    Iterator<Cell> cellIterator = row.cellIterator();
                    while (cellIterator.hasNext()){
                        try{
                            Cell cell = cellIterator.next();
                            // Headers fill {Header} cells in reading order (row by row, then cell
                            // by cell). Each placeholder takes the next header. Non-text cells
                            // throw from getStringCellValue and are skipped by the catch. Running
                            // out of headers throws too, so the remaining placeholders keep their
                            // text.
                            if(cell.getStringCellValue().trim().equals("{Header}")){
                                Object obj = headerIterator.next();

                                if (obj instanceof Number){
                                    // Kiểu dữ liệu là số
                                    cell.setCellValue(Double.valueOf(obj.toString()));
                                }
                                else if(obj instanceof String){
                                    // Kiểu dữ liệu là string
                                    cell.setCellValue(obj.toString());
                                }
                                else if(obj instanceof Date){
                                    // Kiểu dữ liệu là ngày tháng
                                    cell.setCellValue((Date) obj);
                                }
                            }
                            if(cell.getStringCellValue().trim().contains("{Content}")){
                                // Only the first {Content} cell found sets rowStart.
                                if(rowStart == 0){
                                    rowStart = cell.getRowIndex();
                                }
                            }
                        } catch (Exception e){
                        }
                    }
                }
            } else {
                Iterator<Row> rowIterator = sheet.iterator();
                while (rowIterator.hasNext()){
                    row = rowIterator.next();
                    Iterator<Cell> cellIterator = row.cellIterator();
                    while (cellIterator.hasNext()){
                        try{
                            Cell cell = cellIterator.next();
                            // Only the first {Content} cell found sets rowStart.
                            if(cell.getStringCellValue().trim().contains("{Content}") && rowStart == 0){
                                rowStart = cell.getRowIndex();
                            }
                        } catch (Exception e){
                        }
                    }
                }
            }

            // In phần hàm lặp (Content)
            int i;
            // Tự động sinh thêm dòng
            if(autoFetch){
            	// Kiểm tra số lượng dữ liệu để tạo dòng
            	if(sizeOfData > 0){
            		// Cơ sở tạo dòng là 1 -> Số dòng là sizeOfData - 1
            		for( i = 1 ; i < sizeOfData ; i++){
            			copyRow(this.workBook, sheet, rowStart, rowStart + i);
            		}
            	}
            	else {
            		 // Nếu không có dữ liệu thì vẫn tạo một dòng trắng
            		sheet.createRow(rowStart);
            	}
            }

            Iterator<Row> rowIterator = sheet.iterator();
            Iterator<Cell> cellIterator;
            i = 0;
            
            while (rowIterator.hasNext()){
            	row = rowIterator.next();
            	
            	// Bỏ qua dòng bh chưa đến vị trí bắt đầu in
            	if(row.getRowNum() < rowStart){
            		continue;
            	}
            	
            	// Nếu như vượt quá số dữ liệu cũng dừng lại
            	if(i >= sizeOfData){
            		break;
            	}
            	Iterator<Object> listIterator = null;
            	JSONObject jsonObject = null;
            	
            	// Lấy kiểu dữ liệu tương ứng
            	if(jsonArray != null){
            		try{
            			jsonObject = jsonArray.getJSONObject(i);
            		} catch (JSONException e) {
            			e.printStackTrace();
            		}
            		
            	}
            	else if(lists != null){
            		try{
            			listIterator = lists.get(i).iterator();
            		} catch (Exception e) {
            			e.printStackTrace();
            		}
            	}            	
            	//Tăng giá trị dòng
            	cellIterator = row.cellIterator();
            	// i is advanced before the cells are read. The record for this row was already
            	// fetched with the old value.
            	i++;
            	while (cellIterator.hasNext()) { // Duyệt theo từng ô
            		Cell cell = cellIterator.next();
            		// Only text cells can hold {Content}; number and formula cells stay as they are.
            		if (cell.getCellType() != Cell.CELL_TYPE_STRING) {
            			continue;
            		}
            		String strContent = cell.getStringCellValue();
            		
            		// Kiểm tra ô hiện tại có chưa {Content}
            		if (strContent.contains("{Content}")) {
            			// Ends up as the row of the last filled {Content} cell, which is the last
            			// data row. The total formulas use it as the range end.
            			rowEnd = cell.getRowIndex();
            			
            			Object object = null;
            			
            			// Kiểm tra kiểu dữ liệu truyền vào
            			if(jsonArray != null){
            				// The JSON key is the placeholder text without the "{Content}*"
            				// prefix. For example, "{Content}*name" reads key "name".
            				String key = strContent.replace("{Content}*", "");
            				// Trường hợp trả về null hoặc không tồn tại của jsonObject
            				try{
            					// A missing key writes the text "null". A JSON null value is
            					// JSONObject.NULL, not null, so it falls through to an empty
            					// string below.
            					object = jsonObject.get(key);
            				} catch (JSONException e){
            					object = null;
            				}
            			}
            			else if(lists != null && listIterator != null){
            				try {
								
            					// List values are consumed in cell order within the row. The nth
            					// {Content} cell gets the nth element of the record.
            					object = listIterator.next();
							} catch (Exception e) {
								e.printStackTrace();
							}
            			}
            			
            			if(object == null) {
            				cell.setCellValue("null");
            			}
            			else if ((Number.class.isAssignableFrom(object.getClass()))) {
    						// Kiểu dữ liệu là numbers
    						cell.setCellValue(Double.valueOf(object.toString()));
    					} else if (String.class.isAssignableFrom(object.getClass())) {
    						// Kiểu dữ liệu là string
    						cell.setCellValue(object.toString());
    					} else if (Date.class.isAssignableFrom(object.getClass())) {
    						// Kiểu dữ liệu là date or time
    						cell.setCellValue((Date) object);
    					} else if (object instanceof Boolean) {
    						// Kiểu dữ liệu là boolean
    						cell.setCellValue((Boolean) object);
    					} else if (object instanceof CustomValue){
    						CustomValue customValue = (CustomValue) object;
    						// Every CustomValue cell adds a new font to the workbook.
    						Font font = this.workBook.createFont();
    						if(customValue.getBold() != null){
    							font.setBold(customValue.getBold());
    						}
    						if( customValue.getItalic() != null){
    							font.setItalic(customValue.getItalic());
    						}
                                            // A font size of zero or less keeps the default
                                            // height.
                                            if(customValue.getFontSize() > 0){
                                                font.setFontHeightInPoints(customValue.getFontSize());
                                            }
                                    
    						// The merge covers this cell plus getColMerged() cells to its right.
    						// For example, column 2 with colMerged 3 spans columns 2 to 5.
    						if(customValue.getColMerged()> 0){
    							CellRangeAddress cellRangeAddress = new CellRangeAddress(cell.getRowIndex(), cell.getRowIndex(), cell.getColumnIndex(), cell.getColumnIndex() + customValue.getColMerged());
    							sheet.addMergedRegion(cellRangeAddress);
    						}
                                                RichTextString text = creationHelper.createRichTextString(customValue.getValue());
                            text.applyFont(font);
                            cell.setCellValue(text);
    					} else {
    						cell.setCellValue("");
    					}
            		} 
            	}
            }

            // Đảm bảo có nội dung mới xử lý
            if(totals != null && !totals.isEmpty()){
            	// Set lại tổng (dựa vào công thức excel)
            	// Chuyển chỉ số dòng sang số dòng của Excel (bắt đầu từ 1)
            	rowStart++;
            	rowEnd++;
            	Iterator<Object> totalIterator = totals.iterator();
            	rowIterator = sheet.iterator(); // Khởi tạo lại iterator
            	while (rowIterator.hasNext()){
            		row = rowIterator.next();
            		cellIterator = row.cellIterator();
            		while (cellIterator.hasNext()){
            			try{
        				Cell cell = cellIterator.next();
    					// Totals fill {Total} cells in reading order, one value per placeholder.
    					// An extra placeholder makes totalIterator.next() throw, and that is
    					// printed and skipped.
    					if(cell.getStringCellValue().trim().equals("{Total}")){
    						Object obj = totalIterator.next();
    						if(obj instanceof String){ // String
    							cell.setCellValue(obj.toString());
    						} else if(obj instanceof Number){ // Number
    							cell.setCellValue(Double.valueOf(obj.toString()));
    						} else if(obj instanceof Date){ // Date
    							cell.setCellValue((Date) obj);
    						} else if(obj instanceof Formula){ // Formula
    							Formula formula = (Formula) obj;
    							cell.setCellFormula(formula.getFormula());
    						} else if(obj instanceof SumColumn){ // SUM
    							SumColumn sumColumn = (SumColumn) obj;
    							// The column is given as a letter and is upper-cased, so "b"
    							// becomes B.
    							String indexColumn = sumColumn.getIndexColumn().toUpperCase();
    							/* VD: SUM(B6:B8) */
    							cell.setCellFormula("SUM(" + indexColumn + rowStart + ":" + indexColumn + rowEnd + ")");
    						} else if(obj instanceof AverageColumn){ // AVERAGE
    							AverageColumn averageColumn = (AverageColumn) obj;
    							String indexColumn = averageColumn.getIndexColumn().toUpperCase();
    							/* VD: AVERAGE(B6:B8) */
    							cell.setCellFormula("AVERAGE(" + indexColumn + rowStart + ":" + indexColumn + rowEnd + ")");
    						} else if(obj instanceof MinColumn){ // MIN
    							MinColumn minColumn = (MinColumn) obj;
    							String indexColumn = minColumn.getIndexColumn().toUpperCase();
    							/* VD: MIN(B6:B8) */
    							cell.setCellFormula("MIN(" + indexColumn + rowStart + ":" + indexColumn + rowEnd + ")");
    						} else if(obj instanceof MaxColumn){ // MAX
    							MaxColumn maxColumn = (MaxColumn) obj;
    							String indexColumn = maxColumn.getIndexColumn().toUpperCase();
    							/* VD: MAX(B6:B8) */
    							cell.setCellFormula("MAX(" + indexColumn + rowStart + ":" + indexColumn + rowEnd + ")");
    						}
    					}
    				} catch (Exception e){
    					e.printStackTrace();
    				}
    			}
    		}
    	}

       	// Footer
    	if(footers != null && !footers.isEmpty()){
    		// Footers follow the same placeholder order as headers. Non-text cells and surplus
    		// placeholders are skipped silently.
    		Iterator<Object> footerIterator = footers.iterator();
    		rowIterator = sheet.iterator();
    		while (rowIterator.hasNext()){
    			row = rowIterator.next();
    			cellIterator = row.cellIterator();
    			while (cellIterator.hasNext()){
    				try{
    					Cell cell = cellIterator.next();
    					if(cell.getStringCellValue().trim().equals("{Footer}")){
    						Object obj = footerIterator.next();
    						if(obj instanceof Number){
    							cell.setCellValue(Double.valueOf(obj.toString()));
    						} else if(obj instanceof String){
    							cell.setCellValue(obj.toString());
    						} else if(obj instanceof Date){
    							cell.setCellValue((Date) obj);
    						}
    					}
    				} catch (Exception e){
    				}
    			}
    		}
    	}
        }
    }

    /**
     * Thêm Excel
     * @param excel thông tin từng Sheet
     */
    public void addExcel(Excel excel){
        this.excels.add(excel);
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public Workbook getWorkBook() {
        return workBook;
    }

    public void setWorkBook(Workbook workBook) {
        this.workBook = workBook;
    }
    /**
     * Hàm tạo dòng cho Excel
     * @param workbook workbook từ Template
     * @param worksheet worksheet tương ứng
     * @param sourceRowNum Dòng nguồn
     * @param destinationRowNum Dòng nhân bản
     */
    private static void copyRow(Workbook workbook, Sheet worksheet, int sourceRowNum, int destinationRowNum) {
        // Lấy dòng cần copy
        Row newRow = worksheet.getRow(destinationRowNum);
        Row sourceRow = worksheet.getRow(sourceRowNum);

        // Nếu dòng đích đã tồn tại thì dời xuống, sau đó tạo mới
        if (newRow != null) {
            // Rows from the destination down to the last row move down one, so rows below the
            // content area are pushed down instead of overwritten.
            worksheet.shiftRows(destinationRowNum, worksheet.getLastRowNum(), 1, true, false);
        }
        newRow = worksheet.createRow(destinationRowNum);

        // Thiết lập chiều cao cho dòng mới
        newRow.setHeightInPoints(sourceRow.getHeightInPoints());
        // getLastCellNum is one past the last cell index and is -1 for an empty row, so no cell is
        // visited in that case.
        for (int i = 0; i < sourceRow.getLastCellNum(); i++) {
            // Lấy từng ô trong sourceRow
            Cell oldCell = sourceRow.getCell(i);
            Cell newCell = newRow.createCell(i);
            // Nếu ô nguồn không tồn tại
            if (oldCell == null) {
                continue;
            }

            // The style is copied before the value, so the copy keeps the template row's
            // formatting.
            newCell.setCellStyle(oldCell.getCellStyle());

            // Nếu có ghi chú
            if (oldCell.getCellComment() != null) {
                newCell.setCellComment(oldCell.getCellComment());
            }

            // Nếu có đường link
            if (oldCell.getHyperlink()!= null) {
                newCell.setHyperlink(oldCell.getHyperlink());
            }

            // Thiết lập lại kiểu giá trị và gán giá trị
            newCell.setCellType(oldCell.getCellType());

            switch (oldCell.getCellType()) {
                case Cell.CELL_TYPE_BLANK:
                    newCell.setCellValue(oldCell.getStringCellValue());
                    break;
                case Cell.CELL_TYPE_BOOLEAN:
                    newCell.setCellValue(oldCell.getBooleanCellValue());
                    break;
                case Cell.CELL_TYPE_ERROR:
                    newCell.setCellErrorValue(oldCell.getErrorCellValue());
                    break;
                case Cell.CELL_TYPE_FORMULA:
                    newCell.setCellFormula(oldCell.getCellFormula());
                    break;
                case Cell.CELL_TYPE_NUMERIC:
                    newCell.setCellValue(oldCell.getNumericCellValue());
                    break;
                case Cell.CELL_TYPE_STRING:
                    // The rich string is copied so per-character formatting is kept.
                    newCell.setCellValue(oldCell.getRichStringCellValue());
                    break;
            }
        }

        // Nếu dòng nguồn là một phần của một vùng đã merge thì merge lại cho dòng được copy
        for (int i = 0; i < worksheet.getNumMergedRegions(); i++) {
            CellRangeAddress cellRangeAddress = worksheet.getMergedRegion(i);
            if (cellRangeAddress.getFirstRow() == sourceRow.getRowNum()) {
                CellRangeAddress newCellRangeAddress = new CellRangeAddress(newRow.getRowNum(),
                        (newRow.getRowNum() +
                                (cellRangeAddress.getLastRow() - cellRangeAddress.getFirstRow())),
                        cellRangeAddress.getFirstColumn(),
                        cellRangeAddress.getLastColumn());
                worksheet.addMergedRegion(newCellRangeAddress);
            }
        }
    }

    /**
     * Ghi Workbook ra luồng dữ liệu OutputStream
     * @param out luồng dữ liệu OutputStream
     * @throws IOException Lỗi khi ghi dữ liệu ra
     */
    public void write(OutputStream out) throws IOException {
        // This only saves the workbook. run() must be called first for the placeholders to be
        // filled.
        this.workBook.write(out);
    }

    /**
     * Clone Sheet
     * @param sheetTemplate 	Number of Sheet
     * @param sheetNames 			Danh sách tên các Sheet
     */
    public void cloneSheet(int sheetTemplate, List<String> sheetNames){
    	for(int i = 0 ; i <sheetNames.size() ; i++){
    		// Each name adds a clone of the template sheet at the end of the workbook.
    		Sheet sheet = this.workBook.cloneSheet(sheetTemplate);
    		if(sheet != null){
    			int index = this.workBook.getSheetIndex(sheet);
    			this.workBook.setSheetName(index, sheetNames.get(i));
    		}
    	}
    	
    	// Sau khi clone xong sẽ xóa Sheet Template mẫu đi
    	this.workBook.removeSheetAt(sheetTemplate);
    }
}
