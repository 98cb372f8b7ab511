/*
 * Ties a Message to a TastExecute that does the work and to an ExecuteUtile that is told when the
 * work ends. The constructor links the executor back to this task, so the executor's onFinish can
 * call this task's onFinish, which then calls executeUtile.onTastFinsh. The id joins the message's
 * type, id and action.
 */
package com.fennotra.organization;

import com.fennotra.control.Manager;
import com.fennotra.execute.ExecuteUtile;

public class Tast {
	protected Message message;
	protected TastExecute tastExecute;
	protected ExecuteUtile executeUtile;
	protected TastData data;
	protected String id;
	
	protected int state;// 任务执行过程中的状态，自己定义

	protected boolean isStoped = false;

	public Tast(Message message, TastExecute tastExecute,
			ExecuteUtile executeUtile) {
		super();
		this.message = message;
		this.tastExecute = tastExecute;
		this.executeUtile = executeUtile;
		if (this.tastExecute != null) {
			this.tastExecute.setTast(this);
		}
	}

	/**
	 * Returns false without running when Manager.isExit is set or no executor exists; true only
	 * means execute was called, not that it succeeded.
	 */
	public boolean execute() {
		if (Manager.isExit) {
			return false;
		}
		if (tastExecute == null) {
			return false;
		} else {
			tastExecute.execute(this);
			return true;
		}
	}

	/**
	 * Sets this task's flag and asks the executor to stop; whether the work actually halts depends
	 * on the executor checking its own flag.
	 */
	public void stop() {
		
		isStoped = true;
		if (tastExecute != null) {
			tastExecute.stop();
		}
	}

	public boolean isStoped() {
		return isStoped;
	}


	public void onFinish() {
		if (executeUtile != null) {
			executeUtile.onTastFinsh(this);
		}
	}

	/**
	 * Builds "type_id_action" from the message, e.g. type 1, id 2, action 2 gives "1_2_2"; returns
	 * null for a null message.
	 */
	public static String getId(Message message) {
		String id = null;
		if (message != null) {
			int type = message.getType();
			int id1 = message.getId();
			int action = message.getAction();
			StringBuilder sb = new StringBuilder();
			sb.append(type).append("_").append(id1).append("_").append(action);
			id = sb.toString();
		}
		return id;
	}
	
	/**
	 * The id is computed once and cached, so setMessage afterwards does not change it.
	 */
	public String getId() {
		if (id == null && message != null) {
			id = getId(message);
		}
		return id;
	}

	public Message getMessage() {
		return message;
	}

	public void setMessage(Message message) {
		this.message = message;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public TastData getData() {
		return data;
	}

	public void setData(TastData data) {
		this.data = data;
	}

	public TastExecute getTastExecute() {
		return tastExecute;
	}

	public void setTastExecute(TastExecute tastExecute) {
		this.tastExecute = tastExecute;
	}
}
