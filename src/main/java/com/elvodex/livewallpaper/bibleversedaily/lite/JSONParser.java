/*
 * Fetches the verse of the day as JSON from the Bible Gateway service, for the translation stored
 * in Prefs, and copies its text, reference and version into a BibleVerse. runParser does the whole
 * network fetch on the calling thread, so it must be called off the main thread. Any failure, in
 * networking or in parsing, leaves getBibleVerse returning null.
 */
package com.elvodex.livewallpaper.bibleversedaily.lite;

import android.content.Context;
import android.text.Html;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;

import org.json.JSONObject;

/* This class retrieves the verse of the day in the chosen translation */

public class JSONParser {

	Context context;
	BibleVerse bibleVerse;

	public JSONParser(Context genContext) {
		context = genContext;
		bibleVerse = new BibleVerse();
	}

	public void runParser() {
		parseDocument();
	}
	
	public BibleVerse getBibleVerse() {
		return bibleVerse;
	}

	private void parseDocument() {

		try {
			String translation = Prefs.getBibleVersion(context);
			URL url = new URL("http://www.biblegateway.com/votd/get/?format=json&version="+ translation);
			InputStream is = url.openStream();
			StringBuffer stringBuffer = new StringBuffer();	
			char b[] = new char[4096];

			// One reader decodes the whole stream, so a character split between reads stays whole.
			try (Reader reader = new InputStreamReader(is, "UTF-8")) {
				for (int n = 0; (n = reader.read(b)) != -1;) {
					stringBuffer.append(b, 0, n);
				}
			}

			String jsonString = stringBuffer.toString();
			// Html.fromHtml turns HTML entities into plain characters before the JSON is parsed.
			jsonString = Html.fromHtml(jsonString).toString();
			JSONObject jsonObj = new JSONObject(jsonString);
			JSONObject votdObject = jsonObj.getJSONObject("votd");
			String verseText = votdObject.getString("text");
			String reference = votdObject.getString("reference");
			String version = votdObject.getString("version");
			
			bibleVerse.setVerseText(verseText);
			bibleVerse.setReference(reference);
			bibleVerse.setVersion(version);
			
			// Reached only after every field has parsed, so a failed fetch never records an update
			// time.
			Prefs.setLastVerseUpdateTime(context, System.currentTimeMillis());
			
		} catch (Exception e) {
			e.printStackTrace();
			bibleVerse = null;
		}
	}
}
