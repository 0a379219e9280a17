/*
 * An inclusive character range; length counts both ends, so 'a'..'z' gives 26.
 */
package main.keypad;

public class CharSet{
	public char startChar;
	public char endChar;
	public int length;
	
	public CharSet(char startChar, char endChar){
		this.startChar = startChar;
		this.endChar = endChar;
		this.length = endChar - startChar + 1;
	}
}
