package ctu.edu.vn.excel.formula;

/**
 * A total given as an Excel formula, written without the leading "=", for example SUM(B3:B5)*2.
 */
public class Formula {
	private String formula;
	
	public Formula(String formula) {
		this.formula = formula;
	}
	
	public String getFormula() {
		return formula;
	}
}
