/*
 * Checks that PubshEntity.parse turns a JSON array of objects with upper-case keys into entities
 * in array order, and that an empty array or a null array gives an empty list.
 */
package com.tortetec.yuxinews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tortetec.yuxinews.entity.PubshEntity;

import java.util.List;

import org.json.JSONArray;
import org.junit.Test;

/** Job 10: pushed articles. */
public class PubshEntityTest extends AppTestBase {
	@Test
	public void parsesItemsAndEmptyInput() throws Exception {
		// PUBLISHDATE is a nested object whose time field holds epoch milliseconds, and getTime
		// returns them unchanged.
		List<PubshEntity> list = PubshEntity.parse(new JSONArray("["
				+ "{\"ID\":\"11\",\"TITLE\":\"城市夜市重新开放\",\"SUMMARY\":\"夜市\",\"URL\":\"http://news.example/news/1.html\",\"PUBLISHDATE\":{\"time\":1500000000000}},"
				+ "{\"ID\":\"12\",\"TITLE\":\"社区服务站揭牌\",\"SUMMARY\":\"社区\",\"URL\":\"http://news.example/news/2.html\",\"PUBLISHDATE\":{\"time\":1600000000000}}]"));
		assertEquals(2, list.size());
		PubshEntity first = list.get(0);
		assertEquals("11", first.getID());
		assertEquals("城市夜市重新开放", first.getTITLE());
		assertEquals("夜市", first.getSUMMARY());
		assertEquals("http://news.example/news/1.html", first.getURL());
		assertEquals(1500000000000L, first.getPUBLISHDATE().getTime());
		assertEquals("12", list.get(1).getID());
		assertEquals(1600000000000L, list.get(1).getPUBLISHDATE().getTime());
		assertTrue(PubshEntity.parse(new JSONArray()).isEmpty());
		// null input must give an empty list rather than throw.
		assertTrue(PubshEntity.parse(null).isEmpty());
	}
}
