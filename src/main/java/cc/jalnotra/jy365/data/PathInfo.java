/*
 * Carries one time node between VideoPlayerActivity, PathInfoDao and the upload. Only the state
 * can change after construction.
 */
package cc.jalnotra.jy365.data;

/**
 * A time node kept on the device: how far (in seconds) a user got in a course's video. State 2
 * means the server has it; any other state is sent again after the next login.
 */
public class PathInfo {

	private String userId;
	private String courseId;
	/**
	 * Whole seconds as text, so 95.8 seconds is stored as "95".
	 */
	private String timeNode;
	/**
	 * VideoPlayerActivity writes 0 and sets 2 once the server accepts the node.
	 */
	private int state;

	public PathInfo(String userId, String courseId, String timeNode, int state) {
		this.userId = userId;
		this.courseId = courseId;
		this.timeNode = timeNode;
		this.state = state;
	}

	public String getUserId() {
		return userId;
	}

	public String getCourseId() {
		return courseId;
	}

	public String getTimeNode() {
		return timeNode;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
