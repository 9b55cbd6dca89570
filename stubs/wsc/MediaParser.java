// Stands in for the camera vendor's SDK: its recorder, which appends frames to a file.
package wsc;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class MediaParser {
	private final Map<Long, OutputStream> files = new HashMap<Long, OutputStream>();
	private long lastHandle = 0;

	public synchronized long wscMediaParser_Initialize(String path, int flag) {
		try {
			files.put(lastHandle + 1, new FileOutputStream(path));
		} catch (IOException e) {
			return 0;
		}
		return ++lastHandle;
	}

	public synchronized int wscMediaParser_WriteFrame(long handle, byte[] frame, int length) {
		OutputStream out = files.get(handle);
		if (out == null)
			return -1;
		try {
			out.write(frame, 0, length);
			return 0;
		} catch (IOException e) {
			return -1;
		}
	}

	public synchronized void wscMediaParser_Deinitialize(long handle) {
		OutputStream out = files.remove(handle);
		try {
			if (out != null)
				out.close();
		} catch (IOException e) {
		}
	}
}
