package com.prinerel.apiclient.crss.xpathutils;

import java.io.IOException;
import java.io.Writer;

import org.jdom2.Element;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;
import org.jdom2.output.support.AbstractXMLOutputProcessor;
import org.jdom2.output.support.FormatStack;
import org.jdom2.util.NamespaceStack;
import org.jsoup.parser.Tag;

/**
 * Serializes JDOM content for the XPath step, as HTML that parses back to the same tree: an empty
 * element keeps its end tag, and a void element (br, img, ...) stays one tag.
 */
public class JDOMHelper {
	private static final XMLOutputter VOID_OUTPUTTER = new XMLOutputter(Format.getRawFormat());
	private static final XMLOutputter OUTPUTTER = new XMLOutputter(Format.getRawFormat().setExpandEmptyElements(true),
			new AbstractXMLOutputProcessor() {
				@Override
				protected void printElement(Writer out, FormatStack fstack, NamespaceStack nstack, Element element)
						throws IOException {
					if (Tag.valueOf(element.getName()).isEmpty())
						out.write(VOID_OUTPUTTER.outputString(element));
					else
						super.printElement(out, fstack, nstack, element);
				}
			});

	/**
	 * The element's content as XML, without the element's own tags.
	 */
	public static String getInnerXml(Element ele) {
		return OUTPUTTER.outputString(ele.getContent());
	}
}
