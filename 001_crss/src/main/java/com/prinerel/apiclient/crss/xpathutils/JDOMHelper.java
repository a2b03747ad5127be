package com.prinerel.apiclient.crss.xpathutils;

import org.jdom2.Element;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

/**
 * Serializes JDOM content for the XPath step.
 */
public class JDOMHelper {

	/**
	 * The element's content as XML, without the element's own tags.
	 */
	public static String getInnerXml(Element ele) {
		return new XMLOutputter(Format.getRawFormat()).outputString(ele.getContent());
	}
}
