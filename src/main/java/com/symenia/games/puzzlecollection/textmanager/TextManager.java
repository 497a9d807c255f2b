/*
 * Loads two localized libGDX I18NBundles, one for general text and one for quotes, for a single
 * locale at construction, and looks strings up in them. getQuote splits a '#'-separated quote
 * entry into a QuoteGO, or returns null when the entry is empty or missing.
 */
package com.symenia.games.puzzlecollection.textmanager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.I18NBundle;
import com.symenia.games.puzzlecollection.textmanager.go.QuoteGO;

import java.util.Locale;
import java.util.MissingResourceException;

public class TextManager {
	
	private static final String EMPTY_QUOTE = "";
	
	I18NBundle bundle;
	I18NBundle quoteBundle;
	
	public TextManager(Locale locale){
		// The simple formatter is switched on globally before the bundles are created, so
		// templates use libGDX's plain {0} placeholders instead of MessageFormat rules.
		I18NBundle.setSimpleFormatter(true);
		bundle = I18NBundle.createBundle(Gdx.files.internal("text/text"), locale);
		quoteBundle = I18NBundle.createBundle(Gdx.files.internal("text/quotes"), locale);
	}
	
	public String getText(String key){
		return bundle.get(key);
	}
	
	public String getText(String key, Object ...args ){
		return bundle.format(key, args);
	}
	
	public QuoteGO getQuote(int quoteLevel){
		QuoteGO quoteGO = null;
		try{
			quoteGO = new QuoteGO();
			// Keys are offset by two, so quoteLevel 5 reads quote.3.
			String quote = quoteBundle.get("quote." + Integer.toString(quoteLevel - 2));
			if(quote == null || quote.equals(EMPTY_QUOTE)){
				quoteGO = null;
			}else{
				quoteGO.setQuote(quote.split("#")[0]);
				quoteGO.setAuthor(quote.split("#")[1]);
			}
		}catch (MissingResourceException e){
			quoteGO = null;
		}
		return quoteGO;
	}

}
