/*
 * Variant of Animator that feeds elapsed time through a cubic curve centred on half the run
 * instead of a straight line. The value starts at zero, passes half of max midway and reaches max
 * at the target time.
 */
package animationUtils;

/**
 * Computes the current value of the smooth animation
 */
public class SmoothAnimator extends Animator {

	private static final long serialVersionUID = 2897209257654089732L;

	public SmoothAnimator(float maxValue, float animation_target_time, animationListener listener) {
		super(maxValue, animation_target_time, listener);
	}
	
	@Override
	public float computeCurrentValue()  {
		animTimeElapsed = System.currentTimeMillis() - animTimeStart;
		percent = animTimeElapsed / animation_target_time;
		
		// The curve is 4(p-0.5)^3+0.5: p=0 gives 0, p=0.5 gives 0.5 and p=1 gives 1. With max 100
		// and p=0.25, the value is 100*(4*(-0.015625)+0.5)=43.75.
		float current_value = max_value * ( 4f * (float) Math.pow(percent-0.5f,3) + 0.5f);
		// As in the base class, every call made at or after the target time fires onEndAnimation
		// again.
		if ( animTimeElapsed >= animation_target_time ) {
			listener.onEndAnimation();
		}
		return current_value;
	}
}
