/*
 * SAX handler that builds a DeviceInfo from XML in which a dev element holds name, id, icon,
 * timestamp and users elements. startElement remembers the current tag, and characters writes text
 * into the matching field. endElement clears the tag so whitespace between elements is dropped.
 * Read the result with getDeviceInfo after parsing.
 */
package com.config;

import com.dao.DeviceInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParseCfg extends DefaultHandler {
	// 存放解析后的数据。
	private DeviceInfo currentConfig_Info;

	private String tagName = null;
	public DeviceInfo getDeviceInfo(){
		return currentConfig_Info;
	}
	@Override
	public void startDocument() throws SAXException {}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Each dev element starts a fresh DeviceInfo, so only the last one remains; child elements
		// must sit inside a dev so their text has an object to go into.
		if (localName.equals("dev")) {
			this.currentConfig_Info = new DeviceInfo();
		}
		this.tagName = localName;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (this.tagName != null) {
			String data = new String(ch, start, length);
			// Text split across several characters calls keeps only the last piece; the name's
			// pieces are joined.
			if (this.tagName.equals("name")) {
				currentConfig_Info.setName(currentConfig_Info.getName() == null ? data : currentConfig_Info.getName() + data);
			} else if (this.tagName.equals("id")) {
				currentConfig_Info.setId(data);
			} else if (this.tagName.equals("icon")) 
			{
				currentConfig_Info.setIcon(data);
			} else if (this.tagName.equals("timestamp")) 
			{
				currentConfig_Info.setTimestamp(data);
			} else if (this.tagName.equals("users")) 
			{
				currentConfig_Info.setUsers(data);
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		if (localName.equals("dev")) {
		}
		this.tagName = null;
	}

}
