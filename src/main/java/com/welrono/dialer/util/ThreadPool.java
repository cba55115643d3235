/*
 * Runs queued Runnable tasks on worker threads started on demand, each taking tasks in FIFO order
 * from a vector guarded by the pool's own monitor. addTask wakes an idle worker if one is waiting,
 * otherwise starts a new one while currentSize is below maxSize. A worker idles up to releaseDelay
 * ms and then exits unless the pool is below minSize. After every task the worker posts an empty
 * message to the handler so that handler's thread can react.
 */
package com.welrono.dialer.util;

import android.os.Handler;

import java.util.Vector;

public class ThreadPool implements Runnable {

	public static final int DEFAULT_MIN_SIZE = 0;
	public static final int DEFAULT_MAX_SIZE = 50;
	public static final long DEFAULT_RELEASE_DELAY = 10000;

	protected Vector<Runnable> taskList;
	protected int minSize;
	protected int maxSize;
	protected int currentSize;
	protected int availableThreads;
	protected long releaseDelay;
	/**
	 * Built on the constructing thread, so that thread needs a Looper; the Handler constructor
	 * replaces it afterwards.
	 */
	private Handler mHandler = new Handler();
	
	public ThreadPool(int minSize, int maxSize, long releaseDelay) {
		this.minSize = minSize;
		this.maxSize = maxSize;
		this.releaseDelay = releaseDelay;
		this.taskList = new Vector<Runnable>(DEFAULT_MAX_SIZE * 2);
		this.availableThreads = 0;
	}

	public ThreadPool(Handler handler) {
		// maxSize is 0 here, so addTask starts no thread until setMaxSize raises the limit.
		this(DEFAULT_MIN_SIZE, 0, DEFAULT_RELEASE_DELAY);
		mHandler = handler;
	}

	public synchronized void setMinSize(int minSize) {
		this.minSize = minSize;
	}

	public synchronized int getMinSize() {
		return minSize;
	}

	public synchronized void setMaxSize(int maxSize) {
		this.maxSize = maxSize;
	}

	public synchronized int getMaxSize() {
		return maxSize;
	}

	public synchronized void setReleaseDelay(long releaseDelay) {
		this.releaseDelay = releaseDelay;
	}

	public synchronized long getReleaseDelay() {
		return releaseDelay;
	}

	public synchronized void addTask(Runnable runnable) {
		taskList.addElement(runnable);
		if (availableThreads > 0) {
			notify(); 
		} else {
			if (currentSize < maxSize) { 
				Thread t = new Thread(this);
				currentSize++;
				t.start();
			} 
		}
	}

	public void run() {
		while (true) {
			Runnable task;
			synchronized (this) {
				// After maxSize is lowered below currentSize, each worker that reaches this check
				// exits, one per pass.
				if (currentSize > maxSize) { 
					--currentSize; 
					break; 
				}
				task = getNextTask();
				if (task == null) {
					try {
						// availableThreads counts workers parked in wait, letting addTask notify
						// one instead of starting another.
						availableThreads++; 
						wait(releaseDelay); 
						availableThreads--; 
					} catch (InterruptedException ex) { 
					}
					task = getNextTask(); 
					if (task == null) { 
						// Below minSize the idle worker loops back to wait again instead of
						// exiting.
						if (currentSize < minSize) { 
							continue;
						}
						--currentSize; // Returns (kills) the thread 
						break;
					}
				}
			}
			try { 
				task.run();
			} catch (Exception ex) {
				System.err.println("Uncaught exception"); 
				ex.printStackTrace(System.err); 
			}
			// Runs outside the lock, after the task returned or threw an Exception.
			mHandler.sendMessage(mHandler.obtainMessage()); 
		}
	}

	protected synchronized Runnable getNextTask() {
		Runnable task = null;
		if (taskList.size() > 0) { 
			task = taskList.elementAt(0); 
			taskList.removeElementAt(0); 
		}
		return task;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("DEFAULT_MIN_SIZE : " + DEFAULT_MIN_SIZE + "\n");
		sb.append("DEFAULT_MAX_SIZE : " + DEFAULT_MAX_SIZE + "\n");
		sb.append("DEFAULT_RELEASE_DELAY : " + DEFAULT_RELEASE_DELAY + "\n");
		sb.append("the information about your's construct ThreadPool below : " + "\n");
		sb.append("minSize \t maxSize \t releaseDelay " + "\n");
		sb.append(minSize + "\t" + maxSize + "\t" + releaseDelay);
		return sb.toString();
	}

}
