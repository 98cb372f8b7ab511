/*
 * Checks list rules that need no device: the row range a page covers, how file sizes are written,
 * the operation number each list caches under, and how pages of ids from the server merge into one
 * buffered list.
 */
package com.fennotra.data;

import static org.junit.Assert.assertEquals;

import com.fennotra.organization.StartAndEnd;
import com.fennotra.ui.ResHeleper;
import com.fennotra.ui.UiHelper;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class ListPagingRulesTest {

	@Test
	public void pagesOfTenExceptOnePageLists() {
		// Page 3 of type 1, id 2 covers rows 20 to 29, ten rows per page, while id 1 gets start 0
		// and end -1 instead of a range.
		StartAndEnd third = UiHelper.getStartAndEnd(1, 2, 3);
		assertEquals(20, third.getStart());
		assertEquals(29, third.getEnd());
		StartAndEnd hot = UiHelper.getStartAndEnd(1, 1, 3);
		assertEquals(0, hot.getStart());
		assertEquals(-1, hot.getEnd());
	}

	@Test
	public void rowsShowSizesInWholeKbOrMbToTwoPlaces() {
		// 1023976 bytes is 999.98 KB yet shows as 999KB, so the fraction is dropped; 1101005 bytes
		// is 1.0500 MB and 1572864 is exactly 1.5 MB, both kept to two places.
		assertEquals("999KB", ResHeleper.getLengthText(999 * 1024 + 1000));
		assertEquals("1.05MB", ResHeleper.getLengthText(1101005));
		assertEquals("1.50MB", ResHeleper.getLengthText(1572864));
	}

	@Test
	public void eachListCachesUnderItsOwnOperation() {
		assertEquals(2, SqlHelper.messageToOperation(1, 2));
		assertEquals(22, SqlHelper.messageToOperation(6, 12));
		assertEquals(108, SqlHelper.messageToOperation(8, 8));
		assertEquals(1105, SqlHelper.messageToOperation(4, DataHelper.idToDissertationId(5)));
	}

	@Test
	public void laterServerPagesAddOnlyNewIds() {
		DataBuffered buffered = DataBuffered.getInstance();
		String key = DataBuffered.getGameListKey(1, 2);
		// Page 2 adds only 4 because 3 is already held, while the later page 1 replaces the whole
		// list with [9].
		buffered.putGameIdListFromHttp(key, 1, new ArrayList<Integer>(Arrays.asList(1, 2, 3)));
		buffered.putGameIdListFromHttp(key, 2, new ArrayList<Integer>(Arrays.asList(3, 4)));
		assertEquals(Arrays.asList(1, 2, 3, 4), buffered.getGameIdListFromHttp(key));
		buffered.putGameIdListFromHttp(key, 1, new ArrayList<Integer>(Arrays.asList(9)));
		assertEquals(Arrays.asList(9), buffered.getGameIdListFromHttp(key));
		buffered.destroy();
	}
}
