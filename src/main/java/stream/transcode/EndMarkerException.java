package stream.transcode;

/**
 * Thrown by a transcoding step when it reaches the end marker of the input; it ends the frame loop
 * of {@link Transcoder#transcode(java.io.InputStream, java.io.OutputStream)}, which then calls
 * onEnd.
 */
public class EndMarkerException extends RuntimeException {

	public EndMarkerException() {
		super();
	}

	public EndMarkerException(String message) {
		super(message);
	}
}
