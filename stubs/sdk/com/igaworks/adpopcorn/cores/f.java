package com.igaworks.adpopcorn.cores;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Stand-in for the AdPOPcorn reward manager's handler (an ad service, not rebuilt here): it hands
 * a reward server answer from the request thread j to e_2 on the main looper; what 2 is a reward
 * list (e_2.a(String, Context)), what 3 a confirm result (e_2.b(String, Context)).
 */
public class f extends Handler {
	private final e_2 manager;

	public f(e_2 manager, Looper looper) {
		super(looper);
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 2) {
			manager.a((String) msg.obj, manager.c_3);
		} else if (msg.what == 3) {
			manager.b((String) msg.obj, manager.c_3);
		}
	}
}
