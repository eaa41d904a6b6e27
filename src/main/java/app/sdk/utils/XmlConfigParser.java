/*
 * Loads an XML file at construction and flattens it into key/value pairs, where each element other
 * than "map" becomes an entry named by its local name and holding its text. SAX callbacks share
 * currentTag and currentEntry while parsing, and getValue then looks keys up with a fallback
 * default. A missing or empty file leaves the list empty.
 */
package app.sdk.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class XmlConfigParser extends DefaultHandler 
{
	List<StringPair> entries = new ArrayList<StringPair>();
	
	String filePath;
	
	StringPair currentEntry;
	String currentTag;
	
	
	public XmlConfigParser(String filePath)
	{
		this.filePath = filePath;
		
		ByteArrayOutputStream stream = DebugLog.readFileBytes(filePath);
		if (stream == null || stream.size() <= 0) return;
		ByteArrayInputStream in = new ByteArrayInputStream(stream.toByteArray());
		this.parseStream(in);
	}

	public String getValue(String key, String defaultValue)
	{
		String v = findValue(key);
		if (v != null) return v;
		return defaultValue;
	}
	
	/**
	 * Scans every entry and keeps the last match, so a repeated key resolves to its later value;
	 * an element with no text yields null.
	 */
	String findValue(String key)
	{
		String ret = null;
		for (StringPair e: entries) {
			if (e.key.equals(key)) {
				ret = e.value;
			}
		}
		return ret;
	}
	
	public final void parseStream(InputStream inputStream) {
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			SAXParser sp = spf.newSAXParser();
			sp.parse(inputStream, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void startDocument() {
	}

	@Override
	public void endDocument() {
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		// A child inside another non-map element replaces the pending entry, so only innermost
		// elements are recorded.
		if (!localName.equals("map")) {
			this.currentTag = localName;
			this.currentEntry = new StringPair(localName, null);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		this.currentTag = null;
		
		if (this.currentEntry != null) {
			this.entries.add(this.currentEntry);
			this.currentEntry = null;
		}
	}

	@Override
	public final void characters(char ch[], int start, int length) {
		if (currentTag == null)
			return;

		// SAX may split text across calls, so chunks are joined: "ab" arriving as "a" then "b"
		// gives "ab".
		String value = new String(ch, start, length);
		this.currentEntry.value = this.currentEntry.value == null ? value : this.currentEntry.value + value;
	}

}
