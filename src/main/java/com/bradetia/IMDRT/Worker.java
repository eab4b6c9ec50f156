package com.bradetia.IMDRT;

import java.util.Vector;

/**
 * One background thread, started in the constructor, runs the queued tasks one at a time in FIFO
 * order.
 */
public class Worker implements Runnable {

	private boolean quit = false;
	private Vector queue = new Vector();
	public String aName ="";
	
	public Worker(String aName) {
		this.aName = aName;
		new Thread(this,this.aName).start();
	}

	public void run() {
		while (!quit) {
			Runnable task = null;
			synchronized (queue) {
				if (queue.size() > 0) {
					task = (Runnable) queue.elementAt(0);
					queue.removeElementAt(0);
				} else {
					try {
						queue.wait();
					} catch (InterruptedException e) {
					}
				}
			}

			if (task != null) {
				// Runs outside the lock so addToQueue is not blocked during a task; an exception
				// from a task is printed and the next task runs.
				try {
					task.run();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}

		}
	}

	public boolean addToQueue(Runnable r) {
		synchronized (queue) {
			boolean ok = false;
			// After quit, new tasks are refused and false is returned.
			if (!quit) {
				queue.addElement(r);
				queue.notify();
				ok = true;
			}
			return ok;
		}
	}

	/**
	 * A task already running finishes, but queued tasks not yet started never run.
	 */
	public void quit() {
		synchronized (queue) {
			quit = true;
			queue.notify();
		}
	}
}
