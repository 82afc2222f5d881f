/*
 * A mutable bean for one controller in the device list: name, icon, ip and dev strings, a numeric
 * id, a timestamp and an alive value.
 */
package com.dao;

/**
 * Plain holder for one controller as the device list shows it.
 */
public class Equipment
{
	private String name;
	private String icon;
	private String ip;
	private String dev;
	private int id;
	private String timestamp;
	/**
	 * An int, not a boolean; it is 0 after either constructor.
	 */
	private int alive;

	/**
	 * Leaves every field null or 0, for callers that fill it through the setters.
	 */
	public Equipment()
	{
	}

	/**
	 * Sets every field except alive, which stays 0 until setAlive is called.
	 */
	public Equipment(String name, String icon, String ip, String dev, int id, String timestamp)
	{
		this.name = name;
		this.icon = icon;
		this.ip = ip;
		this.dev = dev;
		this.id = id;
		this.timestamp = timestamp;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getIcon()
	{
		return icon;
	}

	public void setIcon(String icon)
	{
		this.icon = icon;
	}

	public String getIp()
	{
		return ip;
	}

	public void setIp(String ip)
	{
		this.ip = ip;
	}

	public String getDev()
	{
		return dev;
	}

	public void setDev(String dev)
	{
		this.dev = dev;
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getTimestamp()
	{
		return timestamp;
	}

	public void setTimestamp(String timestamp)
	{
		this.timestamp = timestamp;
	}

	public int getAlive()
	{
		return alive;
	}

	public void setAlive(int alive)
	{
		this.alive = alive;
	}
}
