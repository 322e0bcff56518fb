package com.ti.msp430.Plotter.ptplot;

import java.util.NoSuchElementException;

/**
 * A string tokenizer that, unlike java.util.StringTokenizer, also returns the
 * empty tokens between two adjacent delimiters and after a trailing one, so
 * that "key;;key2;value" keeps its key/value pairing.
 */
public class SuperTokenizer {

    private final String text;

    private final String delimiters;

    /** Index of the first character of the next token */
    private int pos = 0;

    public SuperTokenizer(String text, String delimiters) {
	this.text = text;
	this.delimiters = delimiters;
    }

    public boolean hasMoreTokens() {
	return text.length() > 0 && pos <= text.length();
    }

    public String nextToken() {
	if (!hasMoreTokens())
	    throw new NoSuchElementException();

	int end = pos;
	while (end < text.length() && delimiters.indexOf(text.charAt(end)) < 0)
	    end++;

	String token = text.substring(pos, end);
	pos = end + 1;
	return token;
    }
}
