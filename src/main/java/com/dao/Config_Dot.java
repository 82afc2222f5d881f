/*
 * A mutable bean for one configured device, holding its identity, name, vender, model, icon, a
 * visibility flag, its input list and a status flag, each read and written through a getter and
 * setter.
 */
package com.dao;

import java.util.List;

/**
 * Plain holder for one device (dot) of a controller's configuration and its inputs.
 */
public class Config_Dot
{
	private int id;
	private String name;
	private String vender;
	private String model;
	private String icon;
	/**
	 * Starts at 1, while the other int fields start at 0.
	 */
	private int visiable = 1;
	/**
	 * Stays null until setInlist is called, so getInlist returns null before then.
	 */
	private List<Config_In> inlist;
	/**
	 * False until setStatus is called.
	 */
	private boolean status;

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

	public String getVender()
	{
		return vender;
	}

	public void setVender(String vender)
	{
		this.vender = vender;
	}

	public String getModel()
	{
		return model;
	}

	public void setModel(String model)
	{
		this.model = model;
	}

	public String getIcon()
	{
		return icon;
	}

	public void setIcon(String icon)
	{
		this.icon = icon;
	}

	public int getVisiable()
	{
		return visiable;
	}

	public void setVisiable(int visiable)
	{
		this.visiable = visiable;
	}

	public List<Config_In> getInlist()
	{
		return inlist;
	}

	public void setInlist(List<Config_In> inlist)
	{
		this.inlist = inlist;
	}

	public boolean getStatus()
	{
		return status;
	}

	public void setStatus(boolean status)
	{
		this.status = status;
	}
}
