/*
 * Parses a DNF specification from the first line of a reader, written as "name: expression". Every
 * failure is turned into a tgtlib ParseException. This covers an I/O error, empty input, a missing
 * colon, or an expression the asmgofer parser rejects.
 */
package atgt.specification.dnfbool;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

import tgtlib.specification.ParseException;
import tgtlib.specification.SpecReader;

public final class DNFSpecReader extends SpecReader<DNFBooleanSpec> {

	/**
	 * Shared instance; the constructor is private.
	 */
	public static DNFSpecReader instance = new DNFSpecReader();

	private DNFSpecReader() {
	}

	@Override
	public String getFileExtension() {
		return null;
	}

	@Override
	public DNFBooleanSpec read(Reader in) throws ParseException {
		String spec;
		String name;
		String expr;
		int endName;
		BufferedReader reader = new BufferedReader(in);
		try {
			spec = reader.readLine();
		} catch (IOException e) {
			e.printStackTrace();
			throw new ParseException();
		}
		if (spec == null) {
			throw new ParseException();
		}
		// The split happens at the first colon, so "f: ab + c" gives the name "f" and the
		// expression " ab + c". The name is trimmed and the expression is not.
		endName = spec.indexOf(':');
		if (endName == -1) {
			throw new ParseException();
		}
		name = spec.substring(0, endName).trim();
		expr = spec.substring(endName + 1);
		try {
			return new DNFBooleanSpec(name, expr);
		} catch (atgt.parser.asmgofer.ParseException e) {
			e.printStackTrace();
			throw new ParseException();
		}

	}

}
