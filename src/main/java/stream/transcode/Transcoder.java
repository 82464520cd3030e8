package stream.transcode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;

/**
 * Base class for all transcoders.
 * 
 * The transcode process reads the input frame by frame. Each frame is handled
 * in blocks, and there are hooks for the start of the process, the end of
 * every frame and the end of the process. One can override the block step, the
 * frame end step or any other step as needed, without considering the details
 * of the other steps.
 * 
 * Override {@link Transcoder#transcode(InputStream, OutputStream)} for more
 * complete control of input/output streams.
 */
public abstract class Transcoder {
	public Transcoder() {

	}

	/**
	 * Transcodes an input stream into output stream.
	 * 
	 * @param in
	 *            Input stream to transcode
	 * @param out
	 *            Output stream to write results
	 * @throws IOException
	 */
	public void transcode(InputStream in, OutputStream out) throws IOException {
		// Subclasses get a PushbackInputStream so a step can unread bytes it has peeked at; this
		// constructor gives a pushback buffer of one byte.
		PushbackInputStream pin = new PushbackInputStream(in);

		onStart(pin,out);

		// The loop stops only when a step throws EndMarkerException; an IOException escapes
		// without onEnd being called.
		for (;;) {
			try {
				int size = readFrameSize(pin, out);

				int index = 0;
				// Strict less-than leaves the last block to the code below. With a frame of 10 and
				// blocks of 4 this writes 4 and 4 here, then 2 below; with a frame of 8 it writes
				// 4 here and the final 4 below.
				while (index + getBlockSize() < size) {

					writeBlock(pin, out, getBlockSize());
					index += getBlockSize();
				}

				// Both branches write size - index bytes; a frame size of 0 still calls writeBlock
				// once with length 0.
				if (index + getBlockSize() == size)
					writeBlock(pin, out, getBlockSize());
				else
					writeBlock(pin, out, size - index);

				onFrameEnd(pin, out);
			} catch (EndMarkerException em) {
				break;
			}
		}
		onEnd(pin, out);
	}

	public byte[] transcodeToBytes(String datastream) throws IOException {

		byte b[] = new byte[datastream.length()];
		// This String.getBytes overload keeps only the low eight bits of each char, giving one
		// byte per char.
		datastream.getBytes(0, datastream.length(), b, 0);
		InputStream in = new ByteArrayInputStream(b);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		transcode(in, out);
		return out.toByteArray();
	}

	/**
	 * Frame size returned by {@link #readFrameSize(PushbackInputStream, OutputStream)}
	 * unless it is overridden.
	 * 
	 * @return default frame size in bytes
	 */
	public abstract int getDefaultFrameSize();

	/**
	 * Size of one data block to read.
	 * 
	 * @return block size for this transcoder
	 */
	public abstract int getBlockSize();

	/**
	 * read bytes into an array
	 * 
	 * @param in
	 *            is input stream to read
	 * @param b
	 *            is byte array to write data
	 * @param offset
	 *            is start index of byte array
	 * @param length
	 *            is the number of bytes to read
	 * @return number of bytes read, or -1 if the stream ended before the first byte
	 * @throws IOException
	 */
	public int readBlock(InputStream in, byte[] b, int offset, int length) throws IOException {
	
		for (int i = 0; i < length; i++) {
			int r = in.read();
			if (r == -1) {

				// A short read returns the count so far, e.g. 3 when 5 were asked for and only 3
				// remained.
				return (i == 0) ? -1 : i;
			}
			b[i + offset] = (byte) r;
		}
		return length;
	}

	/**
	 * write one block of data
	 * 
	 * @param in
	 *            is input stream
	 * @param out
	 *            is output stream
	 * @param len
	 *            is num of data bytes to read
	 * @throws IOException
	 */
	public abstract void writeBlock(PushbackInputStream in, OutputStream out, int len) throws IOException;

	/** Called at the beginning of the transcode process */
	public void onStart(PushbackInputStream in, OutputStream out) {

	}

	/** Called at the end of the transcode process */
	public void onEnd(PushbackInputStream in, OutputStream out) {

	}

	/** Called at the end of every data frame */
	public void onFrameEnd(PushbackInputStream in, OutputStream out) {

	}

	/**
	 * Read and return the size of the current frame
	 * 
	 * @param in
	 *            The input stream
	 * @param out
	 *            the output stream
	 * @return Size in bytes of the current frame
	 */
	public int readFrameSize(PushbackInputStream in, OutputStream out) {

		return getDefaultFrameSize();
	}

}
