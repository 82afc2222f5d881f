/*
 * Handles one received UDP packet on its own thread: copies out only the bytes actually received,
 * prints sender and bytes, waits five seconds, then hands the trimmed packet to
 * UdpService.response.
 */
package com.net;

import java.net.DatagramPacket;
import java.util.Arrays;

class ServiceImpl implements Runnable {
	private DatagramPacket packet;

	public ServiceImpl(DatagramPacket packet) {
		this.packet = packet;
	}

	@Override
	public void run() {
		try {

			byte[] temp = new byte[packet.getLength()];
			System.arraycopy(packet.getData(), 0, temp, 0, packet.getLength());
			System.out.println(packet.getAddress().getHostAddress() + "："
					+ packet.getPort() + "：" + Arrays.toString(temp));
			Thread.sleep(5000);
			packet.setData(temp);
			UdpService.response(packet);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
