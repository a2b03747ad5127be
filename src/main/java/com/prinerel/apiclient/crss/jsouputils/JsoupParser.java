package com.prinerel.apiclient.crss.jsouputils;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;

/**
 * Runs jsoup CSS selectors over a page.
 */
public class JsoupParser {
	private Document doc;

	/**
	 * isHtml true parses with jsoup's HTML parser, false with its XML parser.
	 */
	public JsoupParser(String html, boolean isHtml) {
		doc = isHtml ? Jsoup.parse(html) : Jsoup.parse(html, "", Parser.xmlParser());
	}

	/**
	 * The inner HTML of each element the selector matches, in document order.
	 */
	public List<String> getCssElementsList(String css) {
		List<String> list = new ArrayList<String>();
		for (Element ele : doc.select(css)) {
			list.add(ele.html());
		}
		return list;
	}
}
