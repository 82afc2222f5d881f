/*
 * A mutable bean for one configured input: id, name, a datatype code, a func code and the schar
 * string, each with a getter and setter.
 */
package com.dao;

/**
 * Plain holder for one input of a controller's configuration.
 */
public class Config_In
{
	private int id;
	private String name;
	/**
	 * The numeric codes read 0 until they are set.
	 */
	private int datatype;
	private int func;
	private String schar;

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

	public int getDatatype()
	{
		return datatype;
	}

	public void setDatatype(int datatype)
	{
		this.datatype = datatype;
	}

	public int getFunc()
	{
		return func;
	}

	public void setFunc(int func)
	{
		this.func = func;
	}

	public String getSchar()
	{
		return schar;
	}

	public void setSchar(String schar)
	{
		this.schar = schar;
	}
}
