/*
 * Plain data holder for one scene: id, icon, name, type, a start value, an schar string, and two
 * lists of Config_In and Config_Dot entries, all read and written through getters and setters. The
 * full constructor stores the list references it is given as they are, so later changes to those
 * lists show through the getters.
 */
package com.dao;

import java.util.List;

public class Config_Scene
{
	private int id;
	private String icon;
	private String name;
	private int type;
	/**
	 * Starts at 1 and no constructor sets it, so only setVisiable changes it.
	 */
	private int visiable = 1;
	private int start ;
	private String schar ;
	private List<Config_In> inlist;
	private List<Config_Dot> dotlist;

	public Config_Scene()
	{
	}

	/**
	 * Leaves visiable at its default of 1; the no-argument constructor leaves every other field at
	 * zero or null until a setter runs.
	 */
	public Config_Scene(int id, String icon, String name, int type, int start, String schar, List<Config_In> inlist, List<Config_Dot> dotlist)
	{
		this.id = id;
		this.icon = icon;
		this.name = name;
		this.type = type;
		this.start = start;
		this.schar = schar;
		this.inlist = inlist;
		this.dotlist = dotlist;
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public int getStart()
	{
		return start;
	}

	public void setStart(int start)
	{
		this.start = start;
	}

	public String getSchar()
	{
		return schar;
	}

	public void setSchar(String schar)
	{
		this.schar = schar;
	}

	public List<Config_In> getInlist()
	{
		return inlist;
	}

	public void setInlist(List<Config_In> inlist)
	{
		this.inlist = inlist;
	}

	public List<Config_Dot> getDotlist()
	{
		return dotlist;
	}

	public void setDotlist(List<Config_Dot> dotlist)
	{
		this.dotlist = dotlist;
	}

	public String getIcon()
	{
		return icon;
	}

	public void setIcon(String icon)
	{
		this.icon = icon;
	}

	public int getVisiable() {
		return visiable;
	}

	public void setVisiable(int visiable) {
		this.visiable = visiable;
	}
}
