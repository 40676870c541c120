/*
 * Holds one column identifier string, set at construction and replaceable through the setter; no
 * averaging or other computation happens here.
 */
package ctu.edu.vn.excel.formula;

public class AverageColumn {
	private String indexColumn;
	
	public AverageColumn(String indexColumn) {
		this.indexColumn = indexColumn;
	}
	
	public String getIndexColumn() {
		return indexColumn;
	}
	
	public void setIndexColumn(String indexColumn) {
		this.indexColumn = indexColumn;
	}
}
