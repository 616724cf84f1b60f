/*
 * Turns XML into the app's entities in one forward pass of a pull parser each. parseConfig reads a
 * string into one PaasApplication with its PaasModules and their ModuleParams. parseFeed reads an
 * RSS stream into NewsEntry items, handing each enclosure to addMedia. In both, local variables
 * hold the element currently open and a StringBuilder gathers its text until the end tag. toInt
 * supplies fallbacks for numeric values that are missing or malformed.
 */
package com.ixberix.vidasana.utils.xml;

import android.util.Log;
import android.util.Xml;

import com.ixberix.vidasana.entities.ModuleParam;
import com.ixberix.vidasana.entities.NewsEntry;
import com.ixberix.vidasana.entities.PaasApplication;
import com.ixberix.vidasana.entities.PaasModule;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Parsers of the application configuration and of RSS feeds.
 */
public class XMLHelper {

	/**
	 * Namespace URI that content:encoded elements carry once namespace processing is on; parseFeed
	 * compares it with getNamespace.
	 */
	private static final String NS_CONTENT = "http://purl.org/rss/1.0/modules/content/";

	/**
	 * Parses the configuration: an application element whose attributes are the application's
	 * fields, holding module elements (type, order) with their param elements (name, value as
	 * text, never null). A module without order takes its "order" param, else its position.
	 *
	 * @return the application, or null when the XML cannot be parsed
	 */
	public static PaasApplication parseConfig(String xml) {
		// Only XmlPullParserException and IOException are caught; either one makes the method
		// return null.
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			PaasApplication app = null;
			PaasModule module = null;
			ModuleParam param = null;
			StringBuilder text = new StringBuilder();
			String order = null;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				// getName is null on TEXT events, so tag is only compared inside the START_TAG and
				// END_TAG branches.
				String tag = parser.getName();
				if (event == XmlPullParser.START_TAG) {
					// Each application element creates a new object, so with several only the last
					// one is returned.
					if (tag.equals("application")) {
						app = new PaasApplication();
						// A missing or non-numeric id becomes 0 through toInt.
						app.setId(toInt(parser.getAttributeValue(null, "id"), 0));
						app.setName(parser.getAttributeValue(null, "name"));
						app.setVersion(parser.getAttributeValue(null, "version"));
						app.setLanguage(parser.getAttributeValue(null, "language"));
						app.setCurrency(parser.getAttributeValue(null, "currency"));
						app.setLayout(parser.getAttributeValue(null, "layout"));
						app.setPriBgColor(parser.getAttributeValue(null, "pribgcol"));
						app.setPriFontColor(parser.getAttributeValue(null, "prifontcol"));
						app.setSecBgColor(parser.getAttributeValue(null, "secbgcol"));
						app.setSecFontColor(parser.getAttributeValue(null, "secfontcol"));
						app.setLogo(parser.getAttributeValue(null, "logo"));
						app.setIcon(parser.getAttributeValue(null, "icon"));
						app.setSplashImg(parser.getAttributeValue(null, "splash"));
					} else if (tag.equals("module") && app != null) {
						module = new PaasModule();
						module.setType(parser.getAttributeValue(null, "type"));
						// The raw attribute is held until the module's end tag, because an "order"
						// param read later may have to supply it.
						order = parser.getAttributeValue(null, "order");
					} else if (tag.equals("param") && module != null) {
						param = new ModuleParam();
						param.setName(parser.getAttributeValue(null, "name"));
						param.setType(parser.getAttributeValue(null, "type"));
						param.setTypeStruct(parser.getAttributeValue(null, "type_struct"));
						// Text is reset only here, and TEXT events are kept only while a param is
						// open.
						text.setLength(0);
					}
				} else if (event == XmlPullParser.TEXT && param != null) {
					// One element's text can arrive in several TEXT events, hence append rather
					// than set.
					text.append(parser.getText());
				} else if (event == XmlPullParser.END_TAG) {
					if (tag.equals("param") && param != null) {
						// An empty param yields "" rather than null.
						param.setValue(text.toString().trim());
						// Params without a name are dropped, but param is still cleared.
						if (param.getName() != null)
							module.addParam(param);
						param = null;
					} else if (tag.equals("module") && module != null) {
						// Example: order="3" gives 3; no attribute but an "order" param of 5 gives
						// 5; neither, with two modules already added, gives 3. A non-numeric
						// attribute still wins over the param and falls back to the position.
						if (order == null && module.getParam("order") != null)
							order = module.getParam("order").getValue();
						module.setOrder(toInt(order, app.getModules().size() + 1));
						app.getModules().add(module);
						module = null;
					}
				}
			}
			// Null when no application element was seen.
			return app;
		} catch (XmlPullParserException e) {
			Log.e("XMLHelper", "config: " + e);
		} catch (IOException e) {
			Log.e("XMLHelper", "config: " + e);
		}
		return null;
	}

	/**
	 * Parses the items of an RSS 2.0 feed: title, link, description, content:encoded as the story,
	 * and image, video or audio from enclosure elements. Closes the stream.
	 *
	 * @return the items, empty when the feed cannot be parsed
	 */
	public static List<NewsEntry> parseFeed(InputStream in) throws IOException {
		// Items finished before a parse error stay in the returned list.
		List<NewsEntry> ret = new ArrayList<NewsEntry>();
		try {
			XmlPullParser parser = Xml.newPullParser();
			// With namespaces on, getName gives local names and getNamespace gives "" for plain
			// RSS elements, which is why every check tests ns.
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			// A null encoding lets the parser take the charset from the XML declaration.
			parser.setInput(in, null);
			NewsEntry entry = null;
			StringBuilder text = new StringBuilder();
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				String tag = parser.getName();
				String ns = parser.getNamespace();
				if (event == XmlPullParser.START_TAG) {
					// Clearing at each start tag keeps only the text that follows the latest
					// opening tag.
					text.setLength(0);
					if (tag.equals("item") && ns.length() == 0) {
						entry = new NewsEntry();
						// Starts with "" so an item without a title still has a non-null one.
						entry.setTitle("");
					} else if (entry != null && tag.equals("enclosure") && ns.length() == 0) {
						String type = parser.getAttributeValue(null, "type");
						// A missing type becomes "", which matches no media kind, so addMedia
						// skips it.
						addMedia(entry, parser.getAttributeValue(null, "url"), type == null ? "" : type);
					}
				} else if (event == XmlPullParser.TEXT) {
					text.append(parser.getText());
				} else if (event == XmlPullParser.END_TAG && entry != null) {
					String value = text.toString().trim();
					if (tag.equals("item") && ns.length() == 0) {
						ret.add(entry);
						entry = null;
					} else if (ns.length() == 0 && tag.equals("title")) {
						entry.setTitle(value);
					} else if (ns.length() == 0 && tag.equals("link")) {
						entry.setUrl(value);
					} else if (ns.length() == 0 && tag.equals("description")) {
						entry.setDescription(value);
					} else if (NS_CONTENT.equals(ns) && tag.equals("encoded")) {
						entry.setStory(value);
					}
					// Reset after every end tag so text between a closing tag and the next element
					// is not added to a value.
					text.setLength(0);
				}
			}
		} catch (XmlPullParserException e) {
			Log.e("XMLHelper", "feed: " + e);
		} finally {
			// The stream is closed even when parsing fails; an IOException from reading still
			// reaches the caller.
			in.close();
		}
		return ret;
	}

	/** Files the media url by its MIME type (image/, video/ or audio/). */
	private static void addMedia(NewsEntry entry, String url, String mime) {
		if (url == null || url.length() == 0)
			return;
		// Prefix matching makes "image/jpeg" and "image/png" both images; for each kind the first
		// enclosure is kept and later ones are ignored.
		if (mime.startsWith("image")) {
			if (entry.getImageUrl() == null)
				entry.setImageUrl(url);
		} else if (mime.startsWith("video")) {
			if (entry.getVideoUrl() == null) {
				entry.setVideoUrl(url);
				entry.setMediaType(NewsEntry.RSSMedia.VIDEO);
				entry.setMediaMime(mime);
			}
		} else if (mime.startsWith("audio")) {
			if (entry.getAudioUrl() == null) {
				entry.setAudioUrl(url);
				entry.setMediaMime(mime);
			}
		}
	}

	/**
	 * Returns the fallback for null as well as for non-numeric text, because both
	 * NullPointerException and NumberFormatException are RuntimeExceptions.
	 */
	private static int toInt(String s, int fallback) {
		try {
			// Example: " 7 " gives 7; "x" or null gives the fallback.
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return fallback;
		}
	}
}
