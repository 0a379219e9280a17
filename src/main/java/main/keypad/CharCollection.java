/*
 * Holds up to a fixed number of inclusive character ranges and reads them as one flat sequence, in
 * the order they were added.
 */
package main.keypad;

public class CharCollection {
	
	CharSet collection [];
	int count = 0;
	
	public CharCollection(int maxSetsCount){
		try{
			collection = new CharSet [maxSetsCount];
		}catch (Exception e) {
		}
	}
	
	public boolean addCharSet(char startChar, char endChar){
		try{
			if (count == collection.length) return false;
			
			CharSet set = new CharSet(startChar, endChar);
			collection[count++] = set;
			return true;
				
		}catch(Exception e){ return false; }
	}
	
	public char getChar(int index){
		try{
			char c = '\0';
			int i = 0;
			// Walks the ranges, subtracting each one's size from the index. For example, with
			// '!'..'/' (15) and ':'..'@', index 17 becomes 2 and gives '<'. An index past the
			// total ends in the catch and returns '\0'.
			while (index >= collection[i].length && i < count){ 
				index -= collection[i].length;
				i++;
			}
			
			c = (char) (collection[i].startChar + index);
			return ( c <= collection[i].endChar ? c : '\0' );
			
		}catch(Exception e){ return '\0'; }
	}
	
	public int length(){
		try{
			int length = 0;
			for (int i = 0; i < count; ++i)
				length += collection[i].length;
			return length;
		}catch(Exception e){return 0;}
	}
}
