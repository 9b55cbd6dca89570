// Stands in for the camera vendor's SDK: stream data from the cameras.
package wsc;

public interface StreamListener {
	void onStreamData(String session, byte[] frame);
}
