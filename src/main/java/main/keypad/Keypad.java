/*
 * Shows one of three character collections, lowercase, uppercase and punctuation plus the upper
 * Latin-1 range, as pages of 16 characters drawn in a 4x4 grid. Page and collection moves wrap
 * around. Each collection change resets curPage and recomputes pagesCount, which getRelativeChar
 * and paint rely on to turn a grid cell into a flat index.
 */
package main.keypad;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class Keypad {
	
	public CharCollection coll [];
	
	public int pagesCount = 0;
	public int curPage = 0;
	public int curColl = 0;
	
	static final int PAGE_SIZE = 16;
	
	Font font;
	
	public Keypad(){
		try {
			font = Font.getFont(Font.FONT_STATIC_TEXT);
			
			coll = new CharCollection[3];
			
			coll[0] = new CharCollection(1);
			coll[0].addCharSet('a', 'z');
			
			coll[1] = new CharCollection(1);
			coll[1].addCharSet('A', 'Z');
			
			coll[2] = new CharCollection(5);
			coll[2].addCharSet('!', '/');
			coll[2].addCharSet(':', '@');
			coll[2].addCharSet('[', '`');
			coll[2].addCharSet('{', '~');
			coll[2].addCharSet('¡', 'ÿ');
			
			// The 26 letters give ceil(26/16) = 2 pages.
			pagesCount = (int) Math.ceil(coll[curColl].length() / (double)PAGE_SIZE);			
									
		} catch (Exception e) { 
		}
	}
	
	
	
	public void nextPage(){
		try {
			curPage = (curPage + 1) % pagesCount;
		} catch (Exception e) {
		}
	}
	
	public void prevPage(){
		try {
			if (0 == curPage)  curPage = pagesCount - 1;
			else curPage--;
		} catch (Exception e) {
		}
	}
	
	public void nextColl(){
		try {
			curColl = (curColl + 1) % coll.length;
			curPage = 0;
			
			pagesCount = (int) Math.ceil(coll[curColl].length() / (double)PAGE_SIZE);
			
			
		} catch (Exception e) {
		}
	}
	
	public void prevColl(){
		try {
			if (0 == curColl)  curColl = coll.length - 1;
			else curColl--;
			
			curPage = 0;
			pagesCount = (int) Math.ceil(coll[curColl].length() / (double)PAGE_SIZE);
		} catch (Exception e) {
		}
	}
	
	public char getRelativeChar(int index){
		try {
			// Cell 3 on page 1 reads flat index 3 + 16 = 19.
			return coll[curColl].getChar(index + curPage * PAGE_SIZE);
		} catch	 (Exception e) { return '\0'; }
	}
	
	public void paint(Graphics g){
		try{
			g.setFont(font);
			g.setColor(0, 0, 0);
			
			CharCollection cur = coll[curColl];
			
			int x = 55;
			int y = 23;

			for (int c = curPage * PAGE_SIZE, i = 0, len = cur.length(); i < PAGE_SIZE && c < len; c++, i++){
				g.drawChar(cur.getChar(c), x, y, Graphics.TOP | Graphics.LEFT);
				
				// Every fourth cell ends a row, moving down 36 pixels and back to the left edge.
				if (i % 4 == 3){
					y += 36;
					x = 55;
				}else x += 40;
			}
		}catch(Exception e){}
	}
	
	
	
}
