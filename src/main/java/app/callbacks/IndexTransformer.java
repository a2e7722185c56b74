package app.callbacks;

/**
 * Maps an index to another value; reset clears its state.
 */
public interface IndexTransformer {
	/**
	 * Transforms the given index
	 * @param index index
	 * @return transformed index value
	 */
	int transform(int index);

	/**
	 * Resets the transformer
	 */
	void reset();
}
