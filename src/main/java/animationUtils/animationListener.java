/*
 * Callbacks an Animator fires from start() and once computeCurrentValue finds the target time
 * reached.
 */
package animationUtils;

/**
 * Animation callbacks
 */
public interface animationListener {
	void onStartAnimation();
	void onEndAnimation();
}
