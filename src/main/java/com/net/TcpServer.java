/*
 * Listens for TCP connections on port 21000 on a background thread and serves each client on its
 * own thread. Each read of up to 1024 bytes is checked on its own. A BASICCFG message is parsed
 * into block index, device and data and passed with the sender's IP to a new Config_Block. An
 * APPGETSTATE message is stored in the static RemoteState, and a read equal to shutdown, or the
 * end of the stream, closes the connection.
 */
package com.net;

import android.content.Context;
import android.util.Log;

import com.config.GetRemoteConfig;
import com.dao.Config_Block;
import com.galnovio.Activity_Search;

import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;

public class TcpServer
{
	static public String RemoteState;

	public TcpServer(final Context context, final String CMD)
	{
		Log.i("打开", "开启服务器");
		new Thread(new Runnable()
		{
			
			public void run()
			{
				ServerSocket serverSocket;
				try 
				{
					serverSocket=new ServerSocket(21000);
					// Set only after the port is bound, so it stays unchanged if binding fails.
					Activity_Search.isServerStart = true;
					// Accept errors are logged and the loop keeps accepting, so this thread runs
					// for as long as the socket stays bound.
					while(true)
					{
						Socket ThreadClient;
						try 
						{
							ThreadClient=serverSocket.accept();							
							new GetClientThreadFun(context, ThreadClient).start();
						}
						catch (IOException e) 
						{	
							e.printStackTrace();
							Log.i("打开", "开启服务器失败1");
						}
					}
				}
				catch (IOException e) 
				{
					Log.i("打开", "开启服务器失败2");
					e.printStackTrace();
				}
			}
		}).start();
		
	}
	
	
	class GetClientThreadFun extends Thread
	{
		private Socket ThreadClient;
		private Context context;
		
		public GetClientThreadFun(Context context, Socket Client)
		{
			Log.i("服务器", "建立连接");
			ThreadClient=Client;
			this.context = context;
		}
		
		public void run()
		{
			new GetRemoteConfig();
			try
			{
				InputStream is=ThreadClient.getInputStream();
				byte[] temp=new byte[1024];
				while(true)
				{
					int len=is.read(temp);
					if(len>0)
					{
						String strRead=new String(new String(temp,0,len).getBytes("UTF-8"));
						if (strRead.indexOf("BASICCFG")>=0)
						{
							int BlockIndex = getDataBlock(strRead);
							String IP = ThreadClient.getInetAddress().toString().replace("/", "");
							String Dev = getDev(strRead);
							String Data = getData(strRead);
							new Config_Block(0, Data, BlockIndex, IP, Dev);

						}
						else if (strRead.indexOf("CFGFILE")>=0)
						{
							
						}
						else if (strRead.indexOf("APPGETSTATE")>=0)
						{
							RemoteState = strRead;
						}
						else if("shutdown".equals(strRead))
						{
							break;	
						}
					}
					else
					{
						// 连接已关闭
						break;
					}
				}
				is.close();
				ThreadClient.close();
			}
			catch (Exception e) {
				Log.i("ERROR", "数据接收失败");
				e.printStackTrace();
			}
		}

		private String getData(String strRead) 
		{
			// The 6 skips ";DATA" and one separator after it: "...;DATA=abc" gives "abc".
			int startIndex0 = strRead.indexOf(";DATA")+6;
			String Data=strRead.substring(startIndex0);
			return Data;
		}

		private String getDev(String strRead) 
		{
			int index = 0;
			String Dev = strRead;
			index = strRead.indexOf("DEV");
			if (index >= 0)
			{
				// Skips "DEV" and one separator, then keeps the text up to the next ';':
				// "DEV=x1;BLOCK..." gives "x1".
				Dev = Dev.substring(index+4);
			}
			index = Dev.indexOf(';');
			Dev = Dev.substring(0, index);
			return Dev;
		}
		
		private int getDataBlock(String strRead) 
		{
			int index = 0;
			// Takes the text between "BLOCK" plus its separator and ";DATA", then the part before
			// '/': "BLOCK=3/5;DATA=..." gives 3.
			index = strRead.indexOf("BLOCK")+6;
			int index1=strRead.indexOf(";DATA");
			String BlockNum=strRead.substring(index,index1);
			index = BlockNum.indexOf("/");
			BlockNum = BlockNum.substring(0, index);
			int BlockIndex = Integer.parseInt(BlockNum);
			return BlockIndex;
		}
	}

	
}
