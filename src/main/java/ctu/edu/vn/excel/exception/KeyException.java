package ctu.edu.vn.excel.exception;

/**
 * Thrown when the keys or the key row given to a reader are empty.
 */
public class KeyException extends Exception {
	private static final long serialVersionUID = 1L;
	
	public KeyException(String message)
	{
		super(message);
	}
}
