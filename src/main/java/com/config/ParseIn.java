/*
 * SAX handler that builds the list of Config_In inputs. Each in element starts a new object, text
 * inside its child elements fills name, id, datatype, func or the char field, and the closing in
 * tag appends the object to the list. The recorded element name is cleared on every closing tag,
 * so text between elements is not applied.
 */
package com.config;

import com.dao.Config_In;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 输入类解析xml
 * 
 */
public class ParseIn extends DefaultHandler {

	private List<Config_In> InList = new ArrayList<Config_In>();
	private Config_In currentConfig_In = null;
	private String tagName = null;

	public List<Config_In> getInList() {
		return InList;
	}

	@Override
	public void startDocument() throws SAXException {
		// Reset per document, so reusing a handler does not mix results from two files.
		this.InList = new ArrayList<Config_In>();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equals("in")) {
			this.currentConfig_In = new Config_In();
		}

		this.tagName = localName;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (this.tagName != null) {
			String data = new String(ch, start, length);
			if (this.tagName.equals("name")) {
				// A name may come in several pieces (around an entity), so they are joined.
				currentConfig_In.setName(currentConfig_In.getName() == null ? data : currentConfig_In.getName() + data);
			} else if (this.tagName.equals("id")) {
				// Integer.parseInt throws on text with surrounding spaces, e.g. " 5 ", which ends
				// the parse and makes ParseInXml return null.
				currentConfig_In.setId(Integer.parseInt(data));
			} else if (this.tagName.equals("datatype")) {
				currentConfig_In.setDatatype(Integer.parseInt(data));
			} else if (this.tagName.equals("func")) {
				currentConfig_In.setFunc(Integer.parseInt(data));
			} else if (this.tagName.equals("char")) {
				currentConfig_In.setSchar(data);
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equals("in")) {
			this.InList.add(this.currentConfig_In);
			this.currentConfig_In = null;
		}
		this.tagName = null;
	}
}
