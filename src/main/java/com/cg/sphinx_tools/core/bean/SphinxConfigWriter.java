/*
 * Writes a SphinxConfig as text through the inherited PrintWriter. The constructors only choose
 * the target and charset; the File constructor wraps a buffered UTF-8 stream without auto-flush.
 * write puts a header comment line carrying the current date before the config's toString output,
 * then flushes and closes, so one writer instance produces one config.
 */
package com.cg.sphinx_tools.core.bean;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Date;

public class SphinxConfigWriter extends PrintWriter {

	public SphinxConfigWriter(Writer out) {
		super(out);
	}

	public SphinxConfigWriter(Writer out, boolean autoFlush) {
		super(out, autoFlush);
	}

	public SphinxConfigWriter(OutputStream out) {
		super(out);
	}

	public SphinxConfigWriter(OutputStream out, boolean autoFlush) {
		super(out, autoFlush);
	}

	public SphinxConfigWriter(String fileName) throws FileNotFoundException {
		super(fileName);
	}

	public SphinxConfigWriter(String fileName, String csn)
			throws FileNotFoundException, UnsupportedEncodingException {
		super(fileName, csn);
	}

	public SphinxConfigWriter(File file) throws FileNotFoundException,
			UnsupportedEncodingException {
		this(new BufferedWriter(new OutputStreamWriter(
				new FileOutputStream(file), "utf-8")), false);
	}

	public SphinxConfigWriter(File file, String csn)
			throws FileNotFoundException, UnsupportedEncodingException {
		super(file, csn);
	}

	public void write(SphinxConfig sphinxConfig) {
		try {
			final StringBuilder builder = new StringBuilder(
					"# generated config, version 1.0, date "
							+ new Date().toString())
					.append("\n");
			builder.append(sphinxConfig.toString());
			super.write(builder.toString());
			super.flush();
		} finally {
			// Closes even when building the text throws. Because close ends the underlying stream,
			// the writer cannot be used after write.
			this.close();
		}
	}
}
