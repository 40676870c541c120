/*
 * Holds one column identifier string, set at construction and replaceable through the setter;
 * nothing here computes a sum.
 */
package ctu.edu.vn.excel.formula;

public class SumColumn {
	private String indexColumn;
	
	public SumColumn(String indexColumn) {
		this.indexColumn = indexColumn;
	}
	
	public String getIndexColumn() {
		return indexColumn;
	}
	
	public void setIndexColumn(String indexColumn) {
		this.indexColumn = indexColumn;
	}
}
