package com.dao;

/**
 * Plain holder for one block of a configuration file received over TCP.
 */
public class Config_Block
{
	private int type;
	private String data;
	private int block;
	private String ip;
	private String dev;

	/**
	 * Values are stored as given, with no check. This class has no getters.
	 */
	public Config_Block(int type, String data, int block, String ip, String dev)
	{
		this.type = type;
		this.data = data;
		this.block = block;
		this.ip = ip;
		this.dev = dev;
	}
}
