/*
 * SAX handler that builds Config_Scene objects and links each to inputs and devices already loaded
 * by ParseConfig. A scene element starts a new object, inlist and dotlist start fresh lists, and
 * text under in or dot tags is looked up by id in the shared lists and appended. Closing inlist
 * and dotlist tags attach their lists to the current scene, and a closing scene tag keeps the
 * scene only when visiable is 1. Both shared lists must be loaded before parsing, since they are
 * read once at document start.
 */
package com.config;

import com.dao.Config_Dot;
import com.dao.Config_In;
import com.dao.Config_Scene;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 场景配置文件解析类
 * 
 */
public class ParseScene extends DefaultHandler {

	private List<Config_Dot> DotList = null;
	private List<Config_In> InList = null;
	
	private List<Config_Scene> SceneList;
	private Config_Scene currentConfig_Scene;
	private String tagName = null;
	private ParseConfig config = null;
	
	
	public List<Config_Scene> getSceneList() {
		return SceneList;
	}

	List<Config_In> SceneInList;
	List<Config_Dot> SceneDotList;

	@Override
	public void startDocument() throws SAXException {
		// 实例化集合
		this.SceneList = new ArrayList<Config_Scene>();
		config = new ParseConfig();
		// DotList holds only the visible devices that ParseDot kept, so a scene naming a hidden
		// device's id gets nothing for it.
		this.DotList = config.get_dotlist();
		this.InList = config.get_inlist();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equals("scene")) {
			this.currentConfig_Scene = new Config_Scene();
		}
		if (localName.equals("inlist")) {
			SceneInList = new ArrayList<Config_In>();
		}
		if (localName.equals("dotlist")) {
			SceneDotList = new ArrayList<Config_Dot>();
		}
		this.tagName = localName;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (this.tagName != null) {
			String data = new String(ch, start, length);
			if (this.tagName.equals("name")) {
				currentConfig_Scene.setName(currentConfig_Scene.getName() == null ? data : currentConfig_Scene.getName() + data);
			} else if (this.tagName.equals("id")) {
				currentConfig_Scene.setId(Integer.parseInt(data));
			} else if (this.tagName.equals("type")) {
				currentConfig_Scene.setType(Integer.parseInt(data));
			} else if (this.tagName.equals("start")) {
				currentConfig_Scene.setStart(Integer.parseInt(data));
			} else if (this.tagName.equals("icon")) {
				currentConfig_Scene.setIcon(data);
			}else if (this.tagName.equals("visiable")){
				currentConfig_Scene.setVisiable(Integer.parseInt(data));
			} else if (this.tagName.equals("in")) {
				short inid = Short.parseShort(data);
				if (InList != null)
					for (int i = 0; i < InList.size(); i++) {
						if (InList.get(i).getId() == inid) {
							// Unlike ParseDot, only the first input with a matching id is added
							// because the loop breaks.
							SceneInList.add(InList.get(i));
							break;
						}
					}
			} else if (this.tagName.equals("dot")) {
				// Ids above 32767 throw NumberFormatException, which ends the whole parse.
				short dotid = Short.parseShort(data);
				if (DotList != null)
					for (int i = 0; i < DotList.size(); i++) {
						if (dotid == DotList.get(i).getId()) {
							SceneDotList.add(DotList.get(i));
							break;
						}
					}
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equals("scene")) {
			// The visibility check runs at the closing tag, so the visiable element can appear
			// anywhere inside the scene.
			if(currentConfig_Scene.getVisiable() == 1)
				this.SceneList.add(this.currentConfig_Scene);
			this.currentConfig_Scene = null;
		}
		// inlist and dotlist must sit inside a scene; after a scene closes the current scene is
		// null, so a list placed outside one would throw here.
		if (localName.equals("inlist"))
			this.currentConfig_Scene.setInlist(SceneInList);
		if (localName.equals("dotlist"))
			this.currentConfig_Scene.setDotlist(SceneDotList);
		this.tagName = null;
	}
}
