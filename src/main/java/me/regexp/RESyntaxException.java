/*
 * Unchecked exception whose message is the given text prefixed with "Syntax error: ".
 */
package me.regexp;

public class RESyntaxException extends RuntimeException {
    private static final long serialVersionUID = -2838151664430892416L;

	public RESyntaxException(String s) {
        super("Syntax error: " + s);
    }        
    
}
