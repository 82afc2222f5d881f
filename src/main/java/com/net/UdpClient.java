/*
 * Sends command strings as UDP datagrams to port 1030 of a given IP, each send on a new thread.
 * All instances share one static socket bound to a random local port. The first instance opens it,
 * and a later send reopens it whenever it is null, which it becomes after a failed init or a
 * failed send.
 */
package com.net;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Random;

public class UdpClient {

	private static DatagramSocket datagramSocket; // 用于与服务端通信

	public UdpClient()
	{
		if (datagramSocket ==null)
		{
			init();
		}
		
	}
	

	/**
	 * 发送指令到指定IP地址
	 */
	public void SendCmd(String Cmd, String IP)
	{
		Log.i("send", IP+"//"+Cmd);
		try
		{
			new Thread(new ClientImpl(Cmd, IP)).start();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	class recvData implements Runnable {
		@Override
		public void run() {
			DatagramSocket socket = null;
			final byte[] buf = new byte[1024];

			try {
				// Binds a separate socket on fixed port 21000 and receives into the same 1024-byte
				// packet in a loop, so each datagram overwrites the last.
				socket = new DatagramSocket(21000);
			} catch (SocketException e1) {
				e1.printStackTrace();
			}
			DatagramPacket packet = new DatagramPacket(buf, 1024);
			while (true) {
				try {
					socket.receive(packet);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void init() {
		try
		{
			// nextInt(9999) returns 0 to 9998, so the port falls between 20000 and 29998.
			int port = new Random().nextInt(9999) + 20000;
			System.out.println("客户端port:" + port);
			datagramSocket = new DatagramSocket(port);// 随机端口
			// The 10-second timeout applies only to receive calls on this socket, not to send.
			datagramSocket.setSoTimeout(10000);
			System.out.println("客户端启动成功");
		} catch (Exception e)
		{
			// Left null on failure, so this send is skipped silently and the next send or new
			// instance retries init.
			datagramSocket = null;
			System.out.println("客户端启动失败");
			e.printStackTrace();
		}

	}

	class ClientImpl implements Runnable
	{
		public String IP = "";

		public String CMD = "";

		public ClientImpl(String Cmd, String IP)
		{
			CMD = Cmd;
			this.IP = IP;
		}

		@Override
		public void run()
		{
			try
			{
				if (datagramSocket == null)
				{
					init();
				}
				if (datagramSocket != null)
				{
					byte[] send_buf = new byte[65536];
					
					byte[] data = CMD.getBytes(); // 获取要发送的数据字节

					// setData below replaces the 65536-byte buffer, so the datagram carries
					// exactly the command's bytes; any exception in this method, including a
					// failed name lookup, is dropped.
					DatagramPacket datagramPacket = new DatagramPacket(send_buf, 65536, InetAddress.getByName(IP), 1030);
					datagramPacket.setData(data); // 设置发送数据

					sendData(datagramPacket);

				}

			} catch (Exception e)
			{
			}
		}

		// 接受服务端的数据
		public void receive(DatagramPacket datagramPacket) throws Exception
		{
			try
			{
				datagramSocket.receive(datagramPacket);

			} catch (Exception e)
			{

			}

		}

		// 将数据发送到服务端
		public void sendData(DatagramPacket datagramPacket)
		{
			
			try
			{
				datagramSocket.send(datagramPacket);
			} catch (Exception e)
			{
				// A failed send closes the shared socket and clears it, so the next send opens
				// another.
				datagramSocket.close();
				datagramSocket = null;
			}
		}

		// 关闭当前客户端的UDP
		public void Close()
		{
			try
			{
				datagramSocket.close();

			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

}
