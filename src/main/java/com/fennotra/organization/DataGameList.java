/*
 * Holds a parsed page of games and the total page count the server reported; its remaining state
 * comes from TastData.
 */
package com.fennotra.organization;

import java.util.ArrayList;

/**
 * One page of a game list as the server sent it, with the server's page count.
 */
public class DataGameList extends TastData {
	/**
	 * Stays null until setGamelist is called.
	 */
	protected ArrayList<Game> gamelist;
	protected int countPage;

	public ArrayList<Game> getGamelist() {
		return gamelist;
	}

	public void setGamelist(ArrayList<Game> gamelist) {
		this.gamelist = gamelist;
	}

	public int getCountPage() {
		return countPage;
	}

	public void setCountPage(int countPage) {
		this.countPage = countPage;
	}
}
