package com.galretix.bear.ziyan;

import android.content.Context;

import java.util.Timer;

public class FloatPositionThread extends Thread {
	
	final FloatAdWindow outer;
	private Context context;
	
	public FloatPositionThread(FloatAdWindow window, Context context) {
		super();
		outer = window;
		this.context = context;
	}
	
	@Override
	public void run() {
		super.run();
		FloatPositionTask task = new FloatPositionTask(outer, context);
		if (outer.timer == null) {
			outer.timer = new Timer();
		}
		outer.timer.schedule(task, 1000, 1000);
	}
}
