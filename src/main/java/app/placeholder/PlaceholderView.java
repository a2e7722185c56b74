package app.placeholder;

/**
 * Placeholder view API
 */
public interface PlaceholderView {
	/**
	 * Show placeholders & hide content
	 */
	void showStub();

	/**
	 * Hide placeholders & show content
	 */
	void showContent();

	/**
	 * @return is placeholder visible
	 */
	boolean isVisible();

	/**
	 * Set placeholder message
	 * @param message message
	 */
	void setMessage(CharSequence message);
}
