/*
 * Measures elapsed wall-clock milliseconds since construction or the latest restart, so changing
 * the system clock shifts the result.
 */
package com.zaldaria;

/**
 * 计时器：getTime() 返回自开始或上次 restart() 以来的毫秒数
 */
public class MyTimer {
	private long start = System.currentTimeMillis();

	public long getTime() {
		return System.currentTimeMillis() - start;
	}

	public void restart() {
		start = System.currentTimeMillis();
	}
}
