/*
 * Looks up resources by name at runtime. readXmlValue parses an XML file found on the class path
 * and returns the text of the first element with the given tag. The get*Id methods resolve a
 * resource id from its name and type within the app's own package. Lookups that find nothing
 * return an empty string or 0 rather than throwing.
 */
package app.sdk.utils;

import android.app.Activity;
import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ResUtils {
	public static String readXmlValue(Activity context, String strPath,
			String strName) {
		// The path is resolved relative to the package of the Activity's runtime class unless it
		// starts with "/".
		InputStream is = context.getClass().getResourceAsStream(strPath);
		if (is != null) {
			DocumentBuilderFactory builderFactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder builder = null;
			try {
				builder = builderFactory.newDocumentBuilder();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			}

			Document document = null;
			try {
				document = builder.parse(is);
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// The stream is closed in finally, whether or not parsing succeeded.
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// A parse failure ends here with "".
			if (document == null) {
				return "";
			}

			document.normalize();

			NodeList nodeList = document.getElementsByTagName(strName);
			if (nodeList != null && nodeList.getLength() > 0) {
				// Only the first match counts, and getTextContent joins all descendant text; for
				// example, <channel>abc</channel> with strName "channel" gives "abc".
				return nodeList.item(0).getTextContent();
			}
		}
		// A missing file or a missing tag both give "".
		return "";
	}

	/**
	 * getIdentifier returns 0 when no resource has this name and type; the same holds for the
	 * methods below.
	 */
	public static int getAnimId(Context ctx, String name) {
		return ctx.getResources().getIdentifier(name, "anim",
				ctx.getPackageName());
	}

	public static int getLayoutId(Context ctx, String name) {
		return ctx.getResources().getIdentifier(name, "layout",
				ctx.getPackageName());
	}

	public static int getColorId(Context ctx, String name) {
		return ctx.getResources().getIdentifier(name, "color",
				ctx.getPackageName());
	}

	public static int getDrawableId(Context ctx, String name) {
		return ctx.getResources().getIdentifier(name, "drawable",
				ctx.getPackageName());
	}

	public static int getIdId(Context ctx, String name) {
		return ctx.getResources().getIdentifier(name, "id",
				ctx.getPackageName());
	}

	public static int getStringId(Context ctx, String name) {
		return ctx.getResources().getIdentifier(name, "string",
				ctx.getPackageName());
	}

	public static int getStyleId(Context ctx, String name) {
		return ctx.getResources().getIdentifier(name, "style",
				ctx.getPackageName());
	}
}
