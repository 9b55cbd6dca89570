// Stands in for the camera vendor's SDK: plays a plain camera; no discovery server is reachable.
package wsc;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Protocol {
	private long lastHandle = 0;
	private final List<MessageListener> listeners = new CopyOnWriteArrayList<MessageListener>();
	private final List<StreamListener> streamListeners = new CopyOnWriteArrayList<StreamListener>();
	private final Map<String, JSONObject> store = new HashMap<String, JSONObject>();
	private final Map<String, Thread> streams = new HashMap<String, Thread>();

	public synchronized long wscProtocol_Initialize() {
		return ++lastHandle;
	}

	public void wscProtocol_Deinitialize(long handle) {
		synchronized (streams) {
			for (Thread stream : streams.values())
				stream.interrupt();
			streams.clear();
		}
	}

	public int wscProtocol_WanDiscovery(long handle, String userId, String encodedSecret, String serverList, int flag) {
		return -1;
	}

	public int wscProtocol_SendSessionMessage(long handle, final String session, String json, int flag) {
		final String reply;
		try {
			JSONObject message = new JSONObject(json);
			String name = message.getJSONObject("OPERATION").getString("NAME");
			JSONObject parameter = message.optJSONObject("PARAMETER");
			synchronized (store) {
				JSONObject held = store.get(session);
				if (held == null) {
					held = new JSONObject();
					store.put(session, held);
				}
				if ("SETP".equals(name) && parameter != null)
					merge(held, parameter);
				if (!"GETP".equals(name))
					return 0;
				JSONObject answer = new JSONObject();
				answer.put("MODULE", message.opt("MODULE"));
				answer.put("DESCRIPT", message.opt("DESCRIPT"));
				answer.put("OPERATION", new JSONObject().put("NAME", "GETP"));
				answer.put("PARAMETER", fill(parameter != null ? parameter : new JSONObject(), held));
				reply = answer.toString();
			}
		} catch (JSONException e) {
			return -1;
		}
		Thread sender = new Thread() {
			public void run() {
				for (MessageListener listener : listeners)
					listener.onSessionMessage(session, reply);
			}
		};
		sender.setDaemon(true);
		sender.start();
		return 0;
	}

	private static void merge(JSONObject into, JSONObject from) throws JSONException {
		for (Iterator<String> keys = from.keys(); keys.hasNext();) {
			String key = keys.next();
			Object value = from.get(key);
			if (value instanceof JSONObject) {
				if (!(into.opt(key) instanceof JSONObject))
					into.put(key, new JSONObject());
				merge(into.getJSONObject(key), (JSONObject) value);
			} else {
				into.put(key, value);
			}
		}
	}

	private static JSONObject fill(JSONObject asked, JSONObject held) throws JSONException {
		JSONObject out = new JSONObject();
		for (Iterator<String> keys = asked.keys(); keys.hasNext();) {
			String key = keys.next();
			Object value = asked.get(key);
			Object known = held != null ? held.opt(key) : null;
			if (value instanceof JSONObject)
				out.put(key, fill((JSONObject) value, known instanceof JSONObject ? (JSONObject) known : null));
			else if ("?".equals(value) && known != null)
				out.put(key, known);
			else
				out.put(key, value);
		}
		return out;
	}

	public int wscProtocol_RequestSessionStream(long handle, final String session, String params, int quality,
			int reserved, int open) {
		synchronized (streams) {
			Thread running = streams.get(session);
			if (open == 0) {
				if (running != null)
					running.interrupt();
				streams.remove(session);
				return 0;
			}
			if (running != null)
				return 0;
			final int width = (quality == 2) ? 1280 : 640, height = (quality == 2) ? 720 : 360;
			Thread stream = new Thread() {
				public void run() {
					for (int sequence = 0; isOpen(session, this); sequence++) {
						for (StreamListener listener : streamListeners) {
							ByteBuffer frame = ByteBuffer.allocate(12 + width * height / 64);
							frame.putInt(width).putInt(height).putInt(sequence);
							listener.onStreamData(session, frame.array());
						}
						try {
							sleep(200);
						} catch (InterruptedException e) {
							return;
						}
					}
				}
			};
			stream.setDaemon(true);
			streams.put(session, stream);
			stream.start();
		}
		return 0;
	}

	private boolean isOpen(String session, Thread stream) {
		synchronized (streams) {
			return streams.get(session) == stream;
		}
	}

	public void addListener(MessageListener l) {
		if (!listeners.contains(l))
			listeners.add(l);
	}

	public void removeListener(MessageListener l) {
		listeners.remove(l);
	}

	public void addRequestStreamListener(StreamListener l) {
		if (!streamListeners.contains(l))
			streamListeners.add(l);
	}

	public void removeRequestStreamListener(StreamListener l) {
		streamListeners.remove(l);
	}
}
