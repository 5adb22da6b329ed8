package com.obvera.mysports.photolib.animation;

/**
 * 抽象方法.什么为抽象方法?只有方法的声明并没有方法的实现,需要其子类去实现方法体.
 */

public interface TypeEvaluator<T> {
	/**
	 * 方法的主要作用就是获取当前运行的属性的估值.例如  从0 到 400  分3等分,那么该方法的作用就是返回1/3处的估值,(2/3处的估值等)
	 * 该方法的返回类型为泛型T
	 * @param fraction 起始值到结束值之间的位置比例
	 * @param startValue  动画的初始值
	 * @param endValue    动画的结束值
	 * 
	 * @return  fraction所对应的属性的估值.例如从0-400,  三等分,2/3处的估值是 0+400*2/3≈266.7
	 */

	 public T evaluate(float fraction, T startValue, T endValue);
}
