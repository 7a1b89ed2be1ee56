/*
 * Tests server calls that need no screen. Each connect result is turned into JSON with Gson and
 * compared as a tree with the server's own data.
 */
package cc.jalnotra.jy365.appinterface;

import static org.junit.Assert.assertEquals;

import cc.jalnotra.jy365.AppTestBase;
import cc.jalnotra.jy365.data.Profile;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Test;

public class PublicCallsTest extends AppTestBase {

	/**
	 * The round trip through Gson lets result beans be compared with server JSON as trees, so
	 * field order does not matter.
	 */
	private static JsonElement json(Object beans) {
		return JsonParser.parseString(new Gson().toJson(beans));
	}

	@Test
	public void callsNoScreenMakesReturnTheServersData() {
		JsonArray notices = server.data.getAsJsonArray("Notices");
		assertEquals(JsonParser.parseString("[" + notices.get(2) + "," + notices.get(3) + "]"),
				json(new GetNoticeInfoList(2, 2).connect()));
		// The ranking rows are compared with literal JSON, because these fields differ from the
		// stored user records.
		assertEquals(JsonParser.parseString("[{Rank:'1',Username:'张伟',Usergroup:'干部科',TotalCredit:'5'},"
				+ "{Rank:'2',Username:'李娜',Usergroup:'新闻科',TotalCredit:'2'}]"),
				json(new GetRankInfoList("1", 2).connect()));
		assertEquals(server.data.get("UserGroups"), json(new GetEreaList().connect()));
		assertEquals(server.data.get("ArticleChannels"), json(new GetArticleChannelInfoList().connect()));
		Profile p = new GetProfileInfo("13800000001", "123456").connect();
		// The profile fields are joined so one comparison checks them all.
		assertEquals("1 张伟 干部科 5 3 1", p.getResult() + " " + p.getUsername() + " " + p.getUsergroup()
				+ " " + p.getTotalCredit() + " " + p.getLearncount() + " " + p.getScoreRank());
	}
}
