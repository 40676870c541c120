/*
 * Holds a text value with optional styling for one cell. Bold and italic are boxed and stay null
 * when a constructor leaves them out, and fontSize and colMerged stay 0 unless passed in.
 */
package ctu.edu.vn.excel.formula;

public class CustomValue {
	private int colMerged;
	private String value;
	private Boolean bold;
	private Boolean italic;
	private short fontSize;
	
	public CustomValue(String value, Boolean bold, Boolean italic) {
		this.value = value;
		this.bold = bold;
		this.italic = italic;
	}
	
	public CustomValue(String value, Boolean bold, Boolean italic, short fontSize) {
		this.value = value;
		this.bold = bold;
		this.italic = italic;
		this.fontSize = fontSize;
	}
	
	public CustomValue(String value, Boolean bold, Boolean italic, short fontSize, int colMerged) {
		this.value = value;
		this.bold = bold;
		this.italic = italic;
		this.fontSize = fontSize;
		this.colMerged = colMerged;
	}
	
	/**
	 * Leaves bold and italic null and fontSize 0, so code reading this object must handle null
	 * Boolean values.
	 */
	public CustomValue(String value, int colMerged) {
		this.value = value;
		this.colMerged = colMerged;
	}
	
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public Boolean getBold() {
		return bold;
	}
	public void setBold(Boolean bold) {
		this.bold = bold;
	}
	public Boolean getItalic() {
		return italic;
	}
	public void setItalic(Boolean italic) {
		this.italic = italic;
	}
	
	public short getFontSize() {
		return fontSize;
	}
	
	public void setFontSize(short fontSize) {
		this.fontSize = fontSize;
	}
	
	public int getColMerged() {
		return colMerged;
	}
	
	public void setColMerged(int colMerged) {
		this.colMerged = colMerged;
	}
}
