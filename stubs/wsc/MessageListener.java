// Stands in for the camera vendor's SDK: session messages from the cameras.
package wsc;

public interface MessageListener {
	void onSessionMessage(String session, String message);
}
