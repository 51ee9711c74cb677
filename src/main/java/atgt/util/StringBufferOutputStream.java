/*
 * Collects every byte written to it in an in-memory StringBuffer, which getSB exposes.
 * redirectSystemOut installs a new instance as System.out so that printed text can be captured.
 */
package atgt.util;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

public class StringBufferOutputStream extends OutputStream
{
	StringBuffer outSB = new StringBuffer();

	public void write(byte[] buf, int off, int len)
	{
		try {
			outSB.append(new String(buf, off, len));
		} catch (Exception e) {}
	}
	public void flush() {} // do nothing
	public StringBuffer  getSB() {return outSB;}


	@Override
	public void write(int b) throws IOException
	{
		// A single byte is cast straight to char, so no charset decoding happens here, unlike the
		// array write.
		outSB.append((char)b);
	}


	// redirects System.out into a new buffer stream
	public static StringBufferOutputStream redirectSystemOut()
	{
		StringBufferOutputStream  output = new StringBufferOutputStream();
		PrintStream NewOutStream = new PrintStream(output);
		System.setOut(NewOutStream);
		return output;

	}

}
