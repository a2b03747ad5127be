package com.prinerel.apiclient.crss.xpathutils;

import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.filter.Filters;
import org.jdom2.input.DOMBuilder;
import org.jdom2.xpath.XPathFactory;
import org.jsoup.Jsoup;
import org.jsoup.helper.W3CDom;

/**
 * Evaluates XPath 1.0 over HTML. jsoup parses the HTML, which may be malformed or a fragment, and
 * the result is turned into a JDOM2 document with no namespaces, so plain paths such as //div
 * match.
 */
public class XpathMatcher {
	private Document doc;

	public XpathMatcher(String html) {
		W3CDom w3c = new W3CDom().namespaceAware(false);
		doc = new DOMBuilder().build(w3c.fromJsoup(Jsoup.parse(html)));
	}

	/**
	 * The elements the expression selects, in document order; other node kinds are left out.
	 */
	public List<Element> getNodes(String xpath) {
		return XPathFactory.instance().compile(xpath, Filters.element()).evaluate(doc);
	}
}
