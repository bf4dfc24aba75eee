package edu.dalvelix.cis.jarnaby;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Factory for slide animations. Each "in" pairs with the "out" moving the same way, so the old and
 * new pages travel together.
 */
public class Animations extends Animation{
	
	//Slide- new page in from the right
	public static Animation inFromRightAnimation()
	{
	    //Page from the right sweeping in from the right
		return Animations.translateAnimation(1.0f, 0.0f, 0.0f, 0.0f);
	}

	//Slide- old page out to the left
	public static Animation outToLeftAnimation()
	{
	    //Old page sweeping out to the left
		return Animations.translateAnimation(0.0f, -1.0f, 0.0f, 0.0f);
	}

	//Slide- previous page in from the left
	public static Animation inFromLeftAnimation()
	{
	    //Page from the left sweeping in from the left
		return Animations.translateAnimation(-1.0f, 0.0f, 0.0f, 0.0f);
	}

	//Slide- old page out to the right
	public static Animation outToRightAnimation()
	{
	    //Old page sweeping out to the right
		return Animations.translateAnimation(0.0f, 1.0f, 0.0f, 0.0f);
	}

	//Slide in from the top
	public static Animation inFromTopAnimation(){
		return Animations.translateAnimation(0.0f, 0.0f, -1.0f, 0.0f);
	}
	
	//Slide out to the bottom
	public static Animation outToBottomAnimation(){
		return Animations.translateAnimation(0.0f, 0.0f, 0.0f, 1.0f);
	}
	
	//Slide in from the bottom
	public static Animation inFromBottomAnimation(){
		return Animations.translateAnimation(0.0f, 0.0f, 1.0f, 0.0f);
	}
	
	//Slide out to the top
	public static Animation outToTopAnimation(){
		return Animations.translateAnimation(0.0f, 0.0f, 0.0f, -1.0f);
	}
	
	//Builds a parent-relative translate animation
	public static Animation translateAnimation(float fromXValue, float toXValue, float fromYValue, float toYValue)
	{
	    // Values are fractions of the parent's size. X from 1.0 to 0.0 starts one full parent
	    // width to the right and ends at rest.
	    Animation xanimation = new TranslateAnimation(
	    		TranslateAnimation.RELATIVE_TO_PARENT, fromXValue,
	    		TranslateAnimation.RELATIVE_TO_PARENT, toXValue, 
	    		TranslateAnimation.RELATIVE_TO_PARENT, fromYValue,
	    		TranslateAnimation.RELATIVE_TO_PARENT,toYValue
	    		);
	
	    // Every slide shares this 350 ms duration and accelerating curve, so paired in and out
	    // animations finish together.
	    xanimation.setDuration(350);
	    xanimation.setInterpolator(new AccelerateInterpolator());
	    return xanimation;
	}

}
