/*
 * Holds a parsed article; the fields have no setters except the local image path.
 */
package cc.jalnotra.jy365.data;

/**
 * A news article; ArticleContent is the address of its page. Field names are the server's JSON keys.
 */
public class ArticleInfo {

	String ArticleTitle;
	String ArticleDate;
	String ArticleContent;
	String Articleimg;
	/**
	 * The only field with a setter, so it is the one the app fills in itself.
	 */
	String ImageLocalPath;

	public String getArticleTitle() {
		return ArticleTitle;
	}

	public String getArticleDate() {
		return ArticleDate;
	}

	public String getArticleContent() {
		return ArticleContent;
	}

	public String getArticleimg() {
		return Articleimg;
	}

	public String getImageLocalPath() {
		return ImageLocalPath;
	}

	public void setImageLocalPath(String imageLocalPath) {
		ImageLocalPath = imageLocalPath;
	}
}
