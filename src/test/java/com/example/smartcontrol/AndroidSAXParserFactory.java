package com.example.smartcontrol;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * Host patch, not app code: Android's SAX parser reports namespaces (localName) by default, the JDK's
 * does not. The app's handlers read localName, so under Robolectric the JDK parser is made
 * namespace-aware as on a phone (set through the javax.xml.parsers.SAXParserFactory property).
 */
public class AndroidSAXParserFactory extends SAXParserFactory {
	/**
	 * newDefaultInstance ignores the factory property. A property lookup here would find this
	 * class again and recurse.
	 */
	private final SAXParserFactory jdk = SAXParserFactory.newDefaultInstance();

	public AndroidSAXParserFactory() {
		// Set once here. setFeature calls later go to the JDK factory unchanged.
		jdk.setNamespaceAware(true);
	}

	@Override
	public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
		return jdk.newSAXParser();
	}

	@Override
	public void setFeature(String name, boolean value)
			throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
		jdk.setFeature(name, value);
	}

	@Override
	public boolean getFeature(String name)
			throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
		return jdk.getFeature(name);
	}
}
