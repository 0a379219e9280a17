/*
 * Stand-in for the PC program that receives the phone's text: it listens on 127.0.0.1 port 2412,
 * prints each text that arrives, and at the end marker 0x00 0x02 0x03 that Exit sends ends that
 * connection and waits for the next.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class ClipboardReceiver {

    static final byte[] END_MARKER = {0x0, 0x2, 0x3};

    public static void main(String[] args) throws IOException {
        ServerSocket server = new ServerSocket(2412, 1, InetAddress.getByName("127.0.0.1"));
        System.out.println("Listening on 127.0.0.1:2412");
        while (true) {
            Socket socket = server.accept();
            System.out.println("Phone connected");
            InputStream in = socket.getInputStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] bytes = new byte[4096];
            int count;
            // How many bytes of the end marker have arrived in a row
            int marker = 0;
            while (marker < END_MARKER.length && (count = in.read(bytes)) > 0) {
                for (int i = 0; i < count && marker < END_MARKER.length; i++) {
                    if (bytes[i] == END_MARKER[marker]) {
                        marker++;
                    } else {
                        marker = 0;
                        text.write(bytes[i]);
                    }
                }
                if (text.size() > 0) {
                    System.out.println("Received: " + text);
                    text.reset();
                }
            }
            socket.close();
            System.out.println(marker == END_MARKER.length ? "End marker: connection ended" : "Connection closed");
        }
    }
}
