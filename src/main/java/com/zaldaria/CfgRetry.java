/*
 * Sends a UDP command to a GetRemoteConfig's ip, then waits and optionally resends until that
 * object shows the awaited progress or the tries run out. The loop polls a MyTimer without
 * sleeping. Each time more than sleepTime ms have passed, it counts one tick and resends only when
 * retransmission is 0. If the task is still pending after loopTime ticks, it sets loaded to 2; for
 * example, sleepTime 800 and loopTime 2 give up after about 1.6 s.
 */
package com.zaldaria;

import com.config.GetRemoteConfig;
import com.net.UdpClient;

public class CfgRetry implements Runnable {
	int retransmission = 0;
	GetRemoteConfig preDev;
	String cmd;
	int block;
	UdpClient udp = new UdpClient();
	long timeout = 5000;

	long sleepTime = 500;
	int loopTime = 3;
	int loopCount = 0;
	int waitType = 0;
	GetRemoteConfig.DevStatus failedStatus = null;

	public CfgRetry(int retransmission, GetRemoteConfig preDev, String cmd, long sleepTime,
			int loopTime, int waitType, int block, GetRemoteConfig.DevStatus failedStatus) {
		super();
		this.retransmission = retransmission;
		this.preDev = preDev;
		this.cmd = cmd;
		this.sleepTime = sleepTime;
		this.loopTime = loopTime;
		this.waitType = waitType;
		this.block = block;
		this.failedStatus = failedStatus;
		
	}

	@Override
	public void run() {
		/*
		 * 第一次命令发送，收到回复之后停止
		 * 如果没有收到回复 sleepTime 时间再次发送命令，发送loopTime次之后，停止任务
		 */
		udp.SendCmd(cmd, preDev.getIp());// 命令发送
		MyTimer stopwatch =new MyTimer();
		while ((loopCount < loopTime) && isTaskContinue()) {
			if (stopwatch.getTime() > sleepTime) {// 判断已经等待的时间
				if (this.retransmission == 0) {
					udp.SendCmd(cmd, preDev.getIp());// 命令发送
				}
				++loopCount;// 增加重发的记数
				stopwatch.restart();
			}
		}
		if (isTaskContinue()) {// 如果循环结束时任务仍未完成
			this.preDev.setLoaded(2);
		}
	}

	private boolean isTaskContinue() {
		boolean continueTask = false;
		// waitType 0 waits for BASICCFG_OK; 1, 3 and 7 wait until that section's counter passes
		// block; any other value keeps waiting until the ticks run out.
		switch (waitType) {
		case 0:
			// request BASICCFG

			if (preDev.getDevGetStatus() != GetRemoteConfig.DevStatus.BASICCFG_OK) {
				continueTask = true;
			}
			break;
		case 1:
			// request DOUT config file
			if (preDev.getDoutBlock() <= this.block) {
				continueTask = true;
			}
			break;
		case 3:
			// request IN config file
			if (preDev.getInBlock() <= this.block) {
				continueTask = true;
			}
			break;
		case 7:
			// request scene config file
			if (preDev.getSceneBlock() <= this.block) {
				continueTask = true;
			}
			break;
		default:
			continueTask = true;
			break;
		}
		return continueTask;
	}
}
