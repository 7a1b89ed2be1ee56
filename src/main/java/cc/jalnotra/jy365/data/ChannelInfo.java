/*
 * Holds a channel's id, name and parent id, all read-only from outside the package.
 */
package cc.jalnotra.jy365.data;

/**
 * A course or article channel; Parent_ID 0 marks a root channel. Field names are the server's JSON keys.
 */
public class ChannelInfo {

	int Channel_id;
	String Channel_name;
	int Parent_ID;

	/**
	 * The parent id stays 0, so a channel built here counts as a root channel.
	 */
	public ChannelInfo(int channel_id, String channel_name) {
		Channel_id = channel_id;
		Channel_name = channel_name;
	}

	public int getChannel_id() {
		return Channel_id;
	}

	public String getChannel_name() {
		return Channel_name;
	}

	public int getParent_ID() {
		return Parent_ID;
	}
}
