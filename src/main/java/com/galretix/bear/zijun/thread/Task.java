package com.galretix.bear.zijun.thread;

/** Work that BackgroundRunner runs off the UI thread. */
public interface Task extends Runnable {
}
