/*
 * Sends command strings to a device over short-lived TCP connections. No reply is read and
 * failures are only logged, because the work runs on a background thread and each call returns
 * before the send happens.
 */
package com.net;

import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Sends one command string to port 2030 on a new thread per call; each thread has its own socket
 * and stream.
 */
public class TcpClient
{
	Socket socket=null;
	OutputStream os=null;
	/**
	 * Treats connect, stream, write and close as separate steps; if the connection cannot be made
	 * it logs and returns before anything is written.
	 */
	public void SendCmd1(final String CMD,final String IP){
		new Thread(new Runnable() {
			public void run() 
			{ 
				Socket socket=null;
				OutputStream os=null;
				try 
				{
					socket=new Socket(IP,2030);
				} 
				catch (IOException e) 
				{
					if(socket!=null)
					{
						try
						{
							socket.close();
						} 
						catch (IOException e1)
						{
							Log.i("创建套接字", "套接字关闭失败");
						}
					}
					Log.i("创建套接字","创建套接字失败");
					return;
				} 
				try 
				{
					os=socket.getOutputStream();
				} 
				catch (IOException e) 
				{
					if(os!=null)
					{
						try
						{
							os.close();
						} 
						catch (IOException e1)
						{
							Log.i("创建输出流", "输出流关闭失败");
						}
					}
					Log.i("创建输出流", "创建输出流失败");
				}
				
				try
				{
					// CMD is encoded with the platform default charset.
					os.write(CMD.getBytes());
				} 
				catch (IOException e)
				{
					Log.i("输出数据流", "输出数据流失败");
				}
				
				try 
				{
					socket.close();
				} 
				catch (IOException e)
				{	
					Log.i("Error", "套接字关闭失败");
				}
				try
				{
					os.close();
				} 
				catch (IOException e) 
				{
					Log.i("Error", "关闭失败");
				}
			}
		}).start();
	}
	
	/**
	 * Does connect, write and close in one try block; any failure skips the remaining steps and
	 * closes whichever of socket and stream were opened.
	 */
	public void SendCmd(final String CMD,final  String IP)
	{
		new Thread(new Runnable()
		{
			public void run() 
			{
				Socket socket=null;
				OutputStream os=null;
				try
				{
					socket=new Socket(IP,2030);
					os=socket.getOutputStream();
					os.write(CMD.getBytes());
					socket.close();
					os.close();
					
				} 
				catch (IOException e)
				{
					if(socket!=null)
					{
						try
						{
							socket.close();
						}
						catch (IOException e1) 
						{
							Log.i("Client","套接字关闭失败");
						}
					}
					if(os!=null)
					{
						try
						{
							os.close();
						} 
						catch (IOException e1)
						{
							Log.i("Client","输出流关闭失败");
						}
					}
						
				}
			
			}
		}).start();
	}
}
