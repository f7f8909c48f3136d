/*
 * Turns a UTF-8 stream into an array of one-character strings, skipping whitespace, and closes the
 * stream once it has been fully read.
 */
package com.wk.guessmusic.m4399;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the character library: every non-blank character of the UTF-8 text is one entry.
 */
public class TxtReader {

	public String[] getString(InputStream inputStream) {
		List<String> words = new ArrayList<String>();
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			// The whole stream is read before decoding, so a multi-byte character that is split
			// across two 1024-byte reads still decodes correctly.
			while ((len = inputStream.read(buffer)) != -1) {
				bytes.write(buffer, 0, len);
			}
			inputStream.close();
			for (char c : bytes.toString("UTF-8").toCharArray()) {
				if (!Character.isWhitespace(c)) {
					words.add(String.valueOf(c));
				}
			}
		} catch (IOException e) {
			// A read failure leaves the list empty, so the caller gets a zero-length array, not
			// null.
			e.printStackTrace();
		}
		return words.toArray(new String[0]);
	}
}
