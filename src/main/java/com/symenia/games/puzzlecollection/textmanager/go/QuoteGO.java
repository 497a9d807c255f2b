/*
 * Holds one quote and its author as plain strings, both null until their setters run.
 */
package com.symenia.games.puzzlecollection.textmanager.go;

public class QuoteGO {
	private String quote;
	private String author;

	public String getQuote () {
		return quote;
	}

	public void setQuote (String quote) {
		this.quote = quote;
	}

	public String getAuthor () {
		return author;
	}

	public void setAuthor (String author) {
		this.author = author;
	}
}
