package animationUtils;

import java.io.Serializable;

/**
 * Computes the current value of the animation
 */
public class Animator implements Serializable  {
	private static final long serialVersionUID = -4792763952759864398L;
	
	protected long animTimeElapsed, animTimeStart; 
	protected float percent;
	protected float max_value;
	protected float animation_target_time;
	protected animationListener listener;
	
	/**
	 * @param maxValue maximum value the animation will reach
	 * @param animation_target_time total animations time in ms
	 * @param listener callback when animation starts and ends
	 */
	public Animator ( float maxValue, float animation_target_time, animationListener listener ) {
		
		max_value = maxValue;
		this.animation_target_time = animation_target_time;
		this.listener = listener;
	}
	
	public void start() {
		
		animTimeStart = System.currentTimeMillis();
		listener.onStartAnimation();
	}
	
	/**
	 * Linear ramp: maxValue 100 over 500 ms gives 40 at 200 ms. The value is not clamped, and
	 * onEndAnimation is called on every call made once the target time is reached.
	 */
	public float computeCurrentValue()  {
		
		animTimeElapsed = System.currentTimeMillis() - animTimeStart;
		percent = animTimeElapsed / animation_target_time;
		
		float current_value = max_value * percent;
		
		if ( animTimeElapsed >= animation_target_time ) {
			listener.onEndAnimation();
		}
		
		return current_value;
	}
}
