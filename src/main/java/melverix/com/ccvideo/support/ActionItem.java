package melverix.com.ccvideo.support;

/**
 * One line of help text shown in a HelpAction bubble.
 */
public class ActionItem {
	private String title;

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}
