/*
 * Interpolates between two packed ARGB colour ints, one channel at a time.
 */
package com.obvera.mysports.photolib.animation;

public class ArgbEvaluator implements TypeEvaluator {
	/**
	 * This function returns the calculated in-between value for a color
	 * interpolation. This int可以看作是一组字节构成,android的color类型有4个字节组成,
	 * 每个字节表示一个分量值.
	 */
	@Override
	public Object evaluate(float fraction, Object startValue, Object endValue) {
		int startInt = (Integer) startValue;
		// Masking with 0xff after each shift keeps one byte, clearing the sign bits the alpha
		// shift drags in.
		int startA = (startInt >> 24) & 0xff;
		int startR = (startInt >> 16) & 0xff;
		int startG = (startInt >> 8) & 0xff;
		int startB = startInt & 0xff;

		int endInt = (Integer) endValue;
		int endA = (endInt >> 24) & 0xff;
		int endR = (endInt >> 16) & 0xff;
		int endG = (endInt >> 8) & 0xff;
		int endB = endInt & 0xff;

		// Each channel truncates toward zero; red 0 to 200 at fraction 0.5 gives 100.
		return (int) ((startA + (int) (fraction * (endA - startA))) << 24)
				| (int) ((startR + (int) (fraction * (endR - startR))) << 16)
				| (int) ((startG + (int) (fraction * (endG - startG))) << 8)
				| (int) ((startB + (int) (fraction * (endB - startB))));
	}

}
