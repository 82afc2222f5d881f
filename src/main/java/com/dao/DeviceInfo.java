/*
 * A mutable bean for a controller's basic record. Every field, timestamp and users included, is a
 * String, so nothing is parsed or checked here.
 */
package com.dao;

/**
 * Plain holder for a controller's basic configuration (BASICCFG).
 */
public class DeviceInfo
{
	private String name;
	private String id;
	private String icon;
	/**
	 * Kept as plain text, so any ordering or comparison of timestamps happens outside this class.
	 */
	private String timestamp;
	private String users;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getIcon()
	{
		return icon;
	}

	public void setIcon(String icon)
	{
		this.icon = icon;
	}

	public String getTimestamp()
	{
		return timestamp;
	}

	public void setTimestamp(String timestamp)
	{
		this.timestamp = timestamp;
	}

	public String getUsers()
	{
		return users;
	}

	public void setUsers(String users)
	{
		this.users = users;
	}
}
