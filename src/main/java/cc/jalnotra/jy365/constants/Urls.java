/*
 * Server request URLs; the article channel URL ends in '&' so query parameters can be appended.
 */
package cc.jalnotra.jy365.constants;

public class Urls
{
	//文章频道列表
	public static final String ARTICAL_CHANNEL_INFO = "http://learning.example/ipad/default.aspx?method=getArticleChannelInfoList&";
}
