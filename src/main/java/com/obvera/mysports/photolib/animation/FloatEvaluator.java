package com.obvera.mysports.photolib.animation;

/**
 * This evaluator can be used to perform type interpolation between <code>float
 * </code> values.
 */
public class FloatEvaluator implements TypeEvaluator<Number>
{

    /**
     * This function returns the result of linearly interpolating the start and
     * end values, with <code>fraction</code> representing the proportion
     * between the start and end values. The calculation is a simple parametric
     * calculation: <code>result = x0 + t * (x1 - x0)</code>, where
     * <code>x0</code> is <code>startValue</code>, <code>x1</code> is
     * <code>endValue</code>, and <code>t</code> is <code>fraction</code>.
     * 
     * @param fraction
     *            The fraction from the starting to the ending values
     * @param startValue
     *            The start value
     * @param endValue
     *            The end value
     * @return A linear interpolation between the start and end values, given
     *         the <code>fraction</code> parameter.
     */
	@Override
	public Float evaluate(float fraction, Number startValue, Number endValue) {
    	// Any Number works because both ends go through floatValue; a null start or end throws
    	// NullPointerException.
    	float sf = startValue.floatValue();
    	float ef = endValue.floatValue();
		// Example: 0 to 400 at 0.25 gives 100; a fraction outside 0..1 lands past the ends.
		return sf + fraction*(ef - sf);
	}

}
