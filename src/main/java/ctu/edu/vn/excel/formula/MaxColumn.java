/*
 * Holds one column identifier string, set at construction and replaceable through the setter;
 * nothing here computes a maximum.
 */
package ctu.edu.vn.excel.formula;

public class MaxColumn {
	private String indexColumn;
	
	public MaxColumn(String indexColumn) {
		this.indexColumn = indexColumn;
	}
	
	public String getIndexColumn() {
		return indexColumn;
	}
	
	public void setIndexColumn(String indexColumn) {
		this.indexColumn = indexColumn;
	}
}
