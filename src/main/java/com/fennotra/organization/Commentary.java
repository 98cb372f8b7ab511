/*
 * Plain holder of one comment's fields, filled by setters and read by getters; commentaryId and
 * gameId can be set but have no getters here.
 */
package com.fennotra.organization;

/**
 * One comment on a game: rate is 0 to 4 (the server's stars less one), time is yyyyMMdd.
 */
public class Commentary {
	protected int commentaryId;
	protected int gameId;
	protected String user;
	protected String text;
	/**
	 * Showing it takes rate + 1 stars, the same offset as FiveStarsSeekBar's value.
	 */
	protected int rate;
	protected int time;

	public void setCommentaryId(int commentaryId) {
		this.commentaryId = commentaryId;
	}

	public void setGameId(int gameId) {
		this.gameId = gameId;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getRate() {
		return rate;
	}

	public void setRate(int rate) {
		this.rate = rate;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}
}
