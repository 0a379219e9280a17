/*
 * Keeps a single-line editable text in a StringBuffer with a caret and a horizontal view window,
 * draws it into a fixed box through paint, and can send the text over a socket. Each editing
 * method moves caretPos and, when the caret leaves the window, slides windowLeft and windowRight
 * together so the caret stays visible. paint then draws only the characters between them. The
 * constructor starts a background thread that opens the socket to a local port and the output
 * stream that copyToClipboard and close write to.
 */
package main;

import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class AlTextField {

    /**
     * caretPos runs from 0 to buf.length(); it is the index the next insert goes to, so the
     * character left of the caret is at caretPos - 1.
     */
    StringBuffer buf;

    //cursor
    int caretPos = 0;

    //bounds
    int x = 0, y = 180, width = 240, height = 50, dx = 5, dy = 10, lineHeight = 0;
    Font font;

    //view window
    int windowLeft = 0, windowRight = 0, span = 0, charWidth = 0;
    boolean leftToRight = true;

    //sockets
    SocketConnection con;
    /**
     * con and os stay null until the thread started in the constructor has connected.
     */
    OutputStream os;

    public AlTextField() {
        try {
            buf = new StringBuffer();
            font = Font.getFont(Font.FONT_INPUT_TEXT);
            charWidth = font.charWidth('O');
            lineHeight = font.getHeight();
            // span is how many 'O'-wide characters fit after the left margin; with a charWidth of
            // 10, (240 - 5) / 10 gives 23, so the first window is 0 to 22.
            span = (width - dx) / charWidth;
            windowRight=span-1;
            Thread t = new Thread(new Runnable() {

                public void run() {
                    try {
                        con = (SocketConnection) Connector.open("socket://127.0.0.1:2412");
                        con.setSocketOption(SocketConnection.KEEPALIVE, 1);
                        os = con.openOutputStream();
                    } catch (Exception ex) {
                    }
                }
            });
            t.start();
        } catch (Exception ex) {
        }
    }

    /**
     * Inserts at the caret and moves the caret past the new text. If the caret passes windowRight,
     * the window slides by the inserted length and is then pinned so windowRight is never beyond
     * the end of the text, where the caret may rest.
     */
    public void InsertAtCaretPosition(String str) {
        try {
            buf.insert(caretPos, str);
            int step = str.length();
            caretPos += step;
            if (caretPos > windowRight) {
                windowRight += step;
                windowLeft += step;
                // Example with span 23: with windowRight at 22, inserting 8 characters that take
                // the text length and the caret to 30 gives windowRight 30 and windowLeft 30 - 23
                // + 1 = 8.
                if (windowRight >= buf.length()) {
                    windowRight = buf.length();
                    windowLeft = windowRight - span + 1;
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Unlike the String overload, the window only slides by one and is not pinned to the end of
     * the text.
     */
    public void InsertAtCaretPosition(char ch) {
        try {
            buf.insert(caretPos, ch);
            ++caretPos;
            if (caretPos > windowRight) {
                ++windowRight;
                ++windowLeft;
            }
        } catch (Exception ex) {
        }
    }

    public void backspace() {
        try {
            if (buf.length() == 0 || caretPos == 0) {
                return;
            }
            // The caret moves first so that the deleted character is the one that was left of it.
            --caretPos;
            buf.deleteCharAt(caretPos);
            if (caretPos < windowLeft) {
                --windowLeft;
                --windowRight;
            }
        } catch (Exception ex) {
        }
    }

    public void incCaretPosition() {
        try {
            // The caret may rest at buf.length(), one past the last character, but not beyond.
            if (caretPos == buf.length()) {
                return;
            }
            ++caretPos;
            if (caretPos > windowRight) {
                ++windowRight;
                ++windowLeft;
            }
        } catch (Exception ex) {
        }
    }

    public void decCaretPosition() {
        try {
            if (caretPos == 0) {
                return;
            }
            --caretPos;
            if (caretPos < windowLeft) {
                --windowRight;
                --windowLeft;
            }
        } catch (Exception ex) {
        }
    }

    /**
     * step may be negative. Targets below 0 or at or past buf.length() are ignored, so this never
     * moves the caret to the end of the text; caret 5 with step -8 gives target -3 and nothing
     * changes.
     */
    public void advanceCaretPositionBy(int step) {
        try {
            int target = caretPos + step;
            if (target < 0 || target >= buf.length()) {
                return;
            }
            caretPos = target;
            if (caretPos > windowRight) {
                windowRight += step;
                windowLeft += step;
                if (windowRight >= buf.length()) {
                    windowRight = buf.length();
                    windowLeft = windowRight - span + 1;
                }
            } else if (caretPos < windowLeft) {
                windowRight += step;
                windowLeft += step;
                // Sliding left past the start resets the window to its initial 0 to span - 1.
                if (windowLeft < 0) {
                    windowRight = span - 1;
                    windowLeft = 0;
                }
            }
        } catch (Exception ex) {
        }
    }

    public void paint(Graphics g) {
        try {
            //first paint rect of text area
            g.setColor(255, 255, 255);
            g.fillRect(x, y, width, height);
            g.setColor(0, 0, 0);
            g.drawRect(x, y, width, height);

            g.setFont(font);
            //paint string
            int length = buf.length();
            int y_dy = y + dy;
            int x_dx = x + dx;

            if (0 != length) {
                // When windowRight lies past the text, drawing stops at the last character;
                // otherwise windowRight - windowLeft characters are drawn from windowLeft.
                if (windowRight > length) {
                    g.drawSubstring(
                            buf.toString(),
                            windowLeft,
                            length - windowLeft,
                            x_dx,
                            y_dy,
                            Graphics.LEFT | Graphics.TOP);
                } else {
                    g.drawSubstring(
                            buf.toString(),
                            windowLeft,
                            windowRight - windowLeft,
                            x_dx,
                            y_dy,
                            Graphics.LEFT | Graphics.TOP);
                }
            }

            //draw caret
            char chars[] = new char[caretPos - windowLeft];
            // The caret's x is the measured width of the visible characters before it, so it
            // follows the font's real glyph widths rather than charWidth; this needs windowLeft <=
            // caretPos.
            buf.getChars(windowLeft, caretPos, chars, 0);
            int x_caret = x_dx + font.charsWidth(chars, 0, chars.length);
            g.drawLine(
                    x_caret,
                    y_dy,
                    x_caret,
                    y_dy + lineHeight);
        } catch (Exception ex) {
        }
    }

    public void copyToClipboard() {
        try {
            // The write runs on its own thread so that the caller does not wait on the socket;
            // getBytes uses the platform default encoding.
            Thread t = new Thread(new Runnable() {

                public void run() {
                    try {
                        //send buffer contents over the socket
                        os.write(buf.toString().getBytes());
                        os.flush();
                    } catch (Exception ex) {
                    }
                }
            });
            t.start();
        } catch (Exception ex) {
        }
    }

    public void close() {
        try {
            // Three marker bytes are written and flushed before the stream and then the connection
            // are closed.
            os.write(0x0);
            os.write(0x2);
            os.write(0x3);
            os.flush();
            os.close();
            con.close();
        } catch (Exception ex) {
        }
    }

    /**
     * Returns text, caret and window to the state the constructor sets up.
     */
    void clear() {
        try {
            buf.delete(0, buf.length());
            caretPos=0;
            windowLeft=0;
            windowRight=span-1;
        } catch (Exception ex) {
        }
    }
}
