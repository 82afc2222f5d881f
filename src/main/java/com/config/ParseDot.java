/*
 * SAX handler that turns a device XML document into Config_Dot objects. startElement creates a
 * device for each dot element and a fresh input list for each inlist, and records the element
 * name. characters then writes text into the matching field of the current device, and endElement
 * attaches the input list and clears the recorded name, so whitespace between elements is ignored.
 * Input references are resolved against the input list that ParseConfig already holds, so inputs
 * must be loaded before this handler runs.
 */
package com.config;

import com.dao.Config_Dot;
import com.dao.Config_In;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 设备配置文件解析类
 * 
 */
public class ParseDot extends DefaultHandler {

	private List<Config_Dot> DotList;

	private List<Config_In> InList;// 解析输入类的集合
	private Config_Dot currentConfig_Dot = null;

	private String tagName = null;
	private ParseConfig config;
	
	public List<Config_Dot> getDotList() {
		return DotList;
	}

	List<Config_In> DotInList = new ArrayList<Config_In>(); // 设备的输入设置里面的输入

	@Override
	public void startDocument() throws SAXException {
		// 实例化集合
		this.DotList = new ArrayList<Config_Dot>();
		config = new ParseConfig();
		// Taken from the static list once per document; if that list is null, every in reference
		// adds nothing.
		this.InList = config.get_inlist();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equals("dot")) {
			this.currentConfig_Dot = new Config_Dot();
		}
		if (localName.equals("inlist")) {
			DotInList = new ArrayList<Config_In>();
		}
		this.tagName = localName;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (this.tagName != null) {
			String data = new String(ch, start, length);
			if (this.tagName.equals("name")) {
				currentConfig_Dot.setName(currentConfig_Dot.getName() == null ? data : currentConfig_Dot.getName() + data);
			} else if (this.tagName.equals("id")) {
				// The text is parsed as it arrives, so a non-numeric id throws and ParseDotXml
				// returns null for the whole file.
				currentConfig_Dot.setId(Integer.parseInt(data));
			} else if (this.tagName.equals("vender")) {
				currentConfig_Dot.setVender(data);
			} else if (this.tagName.equals("model")) {
				currentConfig_Dot.setModel(data);
			} else if (this.tagName.equals("icon")) {
				currentConfig_Dot.setIcon(data);
			}else if (this.tagName.equals("visiable")){
				currentConfig_Dot.setVisiable(Integer.parseInt(data));
			} else if (this.tagName.equals("in")) {
				// Short range only, so an id such as 40000 throws; every input with this id is
				// added, not just the first.
				short inid = Short.parseShort(data);
				if (InList != null) {
					for (int i = 0; i < InList.size(); i++) {
						if (InList.get(i).getId() == inid) {
							DotInList.add(InList.get(i));
						}
					}
				}
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equals("inlist"))
			this.currentConfig_Dot.setInlist(DotInList);
		if (localName.equals("dot")) {
			// A device is kept only if visiable is 1, so a device with any other value is dropped.
			if(currentConfig_Dot.getVisiable() == 1)
				this.DotList.add(this.currentConfig_Dot);
			this.currentConfig_Dot = null;
		}
		this.tagName = null;
	}
}
