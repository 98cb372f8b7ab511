/*
 * Runs Tast objects, each on its own background-priority thread, through one process-wide
 * instance. It keeps a map of running tasks by id, so the same id is not started twice while it is
 * still listed. A task leaves the map when it is stopped or when it reports back through
 * onTastFinsh, which then forwards to the Manager.
 */
package com.fennotra.execute;

import com.fennotra.common.LOG;
import com.fennotra.control.Manager;
import com.fennotra.organization.Tast;

import java.util.HashMap;

public class ExecuteUtile {
	protected Manager manager;
	protected static ExecuteUtile executeUtile;
	protected boolean isDestroy = false;
	protected HashMap<String, Tast> tastMap;

	private ExecuteUtile(Manager auth) {
		manager = auth;
		tastMap = new HashMap<String, Tast>();
	}

	/**
	 * The Manager passed in is used only on first creation; after destroy() clears the static
	 * field, the next call builds a new instance.
	 */
	public static ExecuteUtile getInstance(Manager manager) {
		if (executeUtile == null) {
			executeUtile = new ExecuteUtile(manager);
		}
		return executeUtile;
	}

	public void destroy() {
		isDestroy = true;
		tastMap = null;
		executeUtile = null;
	}

	public void stopTast(Tast tast) {
		if (tast != null) {
			tast.stop();
			tastMap.remove(tast.getId());
		}
	}
	
	public void stopTast(String key) {
		LOG.logBegin("stopTast",key);
		Tast tast = tastMap.get(key);
		stopTast(tast);
	}

	public void execute(final Tast tast) {
		try {
			final String key = tast.getId();
			if (isDestroy) {
				return;
			}
			if (tastMap == null || tast == null) {
				return;
			}
			if (tastMap.containsKey(key)) {
				return;
			}
			LOG.logBegin("execute",key);
			tastMap.put(key, tast);
			new Thread() {
				@Override
				public void run() {
					android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
					tast.execute();
				}
			}.start();
		} catch (Exception e) {

		}
	}

	public void onTastFinsh(Tast tast) {
		if (manager != null && manager.isRunning() && tastMap != null) {
			tastMap.remove(tast.getId());
			manager.onTastFinsh(tast);
		}
	}

}
