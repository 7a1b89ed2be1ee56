/*
 * Holds one item; StudyAdapter shows the title, and a video item's tap sends the content, video
 * and image to the player.
 */
package cc.jalnotra.jy365.data;

/**
 * One daily-study item: an image, a video or a history article. Field names are the server's JSON keys.
 */
public class StudyInfo {

	String ArticleTitle;
	String ArticleContent;
	String ArticleImg;
	String ArticleVideo;

	public String getArticleTitle() {
		return ArticleTitle;
	}

	public String getArticleContent() {
		return ArticleContent;
	}

	public String getArticleImg() {
		return ArticleImg;
	}

	public String getArticleVideo() {
		return ArticleVideo;
	}
}
