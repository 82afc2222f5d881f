package com.util;

/**
 * A Runnable for polling loops: getStatus() stays true until endThread() is called.
 */
public abstract class MyThread implements Runnable {
	/**
	 * volatile, so a call to endThread from another thread is seen by the loop.
	 */
	private volatile boolean status = true;

	public boolean getStatus() {
		return status;
	}

	public void endThread() {
		status = false;
	}
}
