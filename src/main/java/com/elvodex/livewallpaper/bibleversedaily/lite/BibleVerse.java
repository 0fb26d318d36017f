/*
 * Holds one verse's text, reference and version label, and builds verses from the app's preloaded
 * resource arrays. preloaded_verses and preloaded_references are parallel: the same index picks a
 * verse and its reference.
 */
package com.elvodex.livewallpaper.bibleversedaily.lite;

import android.content.Context;
import android.content.res.TypedArray;

import java.util.Random;

public class BibleVerse {
	
	String verseText;
	String reference;
	String version;
	
	public BibleVerse() {
		reference = "";
		verseText = "";
		version = "";
	}
	
	public BibleVerse(String verse, String reference, String version) {
		this.verseText = verse;
		this.reference = reference;
		this.version = version;
	}
	
	public String getReference() {
		return this.reference;
	}
	
	public String getVerseText() {
		return this.verseText;
	}
	
	public String getVersion() {
		return this.version;
	}
	
	public void setReference(String reference) {
		this.reference = reference;
	}
	
	public void setVerseText(String verseText) {
		this.verseText = verseText;
	}
	
	public void setVersion(String version) {
		this.version = version;
	}
	
	public String toString() {
		return "Title: " + reference +
				", verse: " + verseText +
				", version: " + version;
	}
	
	public static BibleVerse getPreloadedBibleVerse(Context context) {
		
		TypedArray verses = context.getResources().obtainTypedArray(R.array.preloaded_verses);
		TypedArray references = context.getResources().obtainTypedArray(R.array.preloaded_references);

		int numOfVerses = verses.length();
		// Seeded with the clock and bounded by the verse count, so the index runs from 0 to length
		// - 1. An empty array makes nextInt throw IllegalArgumentException.
		int index =  (new Random (System.currentTimeMillis())).nextInt(numOfVerses);
		
		// If the entry at this index is not a resource id, verse_01 and reference_01 are used
		// instead.
		String verse = context.getResources().getString(verses.getResourceId(index, R.string.verse_01));
		String ref = context.getResources().getString(references.getResourceId(index, R.string.reference_01));
		verses.recycle();
		references.recycle();

		// Preloaded verses always get this fixed version label.
		return (new BibleVerse(verse, ref, "New International Version"));
	}	
	
	/**
	 * bvId must be a valid index into both arrays. It is used as given; callers pass
	 * Prefs.getPreloadedVerseId.
	 */
	public static BibleVerse getPreloadedBibleVerse(Context context, int bvId) {
		
		TypedArray verses = context.getResources().obtainTypedArray(R.array.preloaded_verses);
		TypedArray references = context.getResources().obtainTypedArray(R.array.preloaded_references);

		String verse = context.getResources().getString(verses.getResourceId(bvId, R.string.verse_01));
		String ref = context.getResources().getString(references.getResourceId(bvId, R.string.reference_01));
		verses.recycle();
		references.recycle();

		return (new BibleVerse(verse, ref, "New International Version"));
	}	
}
