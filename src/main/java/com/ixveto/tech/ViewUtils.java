/*
 * Slides or fades views in and out on the UI thread, and converts dp to pixels. Each animation
 * helper casts the given context to an Activity and posts its work with runOnUiThread. It then
 * builds an Android view animation and changes visibility either right after starting it, when
 * showing, or in the end callback, when hiding. The fade helpers also change the view's height,
 * but only when a mode flag equals 1.
 */
package com.ixveto.tech;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

public class ViewUtils {
	
	/**
	 * The context must be an Activity, or the cast throws ClassCastException.
	 */
	public static void hideView(final Context context, final View view, final int ofset){
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Moves the view up by ofset pixels from its place; it stays visible during the
				// slide and is made invisible only in onAnimationEnd.
				TranslateAnimation slide = new TranslateAnimation(0, 0, 0, -ofset);
	            slide.setDuration(400);
	            slide.setAnimationListener(new Animation.AnimationListener() {
	
	                public void onAnimationStart(Animation animation) {
	
	                }
	
	                public void onAnimationRepeat(Animation animation) {
	                    
	                }
	
	                public void onAnimationEnd(Animation animation) {
	                    view.setVisibility(View.INVISIBLE);
	                }
	            });
	            view.startAnimation(slide);
	            
	            
			}
		});	
	}
	
	public static void hideViewSelected(final Context context, final View view, final int ofset){
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				TranslateAnimation slide = new TranslateAnimation(0, 0, 0, -ofset);
	            slide.setDuration(400);
	            slide.setAnimationListener(new Animation.AnimationListener() {

	            	@Override
	                public void onAnimationStart(Animation animation) {
			            // The view is selected only while it slides; the end callback clears the
			            // flag before hiding the view.
			            view.setSelected(true);
	                }
	
	            	@Override
	                public void onAnimationRepeat(Animation animation) {
	                    
	                }
	
	            	@Override
	                public void onAnimationEnd(Animation animation) {
	            		view.setSelected(false);
	                    view.setVisibility(View.INVISIBLE);
	                }
	            });
	            view.startAnimation(slide);
	            
	            
			}
		});	
	}
	
	public static void showView(final Context context, final View imgView, final int ofset, final int time) {
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Slides in from ofset pixels above its place down to its place over time ms;
				// visibility is set right after starting, in the same UI-thread task, before the
				// next draw.
				TranslateAnimation slide = new TranslateAnimation(0, 0, -ofset, 0);
				slide.setDuration(time);
			    imgView.startAnimation(slide);
			    imgView.setVisibility(View.VISIBLE);	
			}
		});	
	   		
	}

	public static void showViewAlPha(final Context context, final int modeView, final int expandedWidth, final View imgView, final int time ) {
		((Activity) context).runOnUiThread(new Runnable() {
		@Override
			public void run() {
				AlphaAnimation slide = new AlphaAnimation(0, 1);
	            slide.setInterpolator(context, android.R.anim.accelerate_decelerate_interpolator);
	            slide.setDuration(time);
	            slide.setAnimationListener(new Animation.AnimationListener() {

	            	@Override
	                public void onAnimationStart(Animation animation) {
	                   imgView.setVisibility(View.VISIBLE);
	                   // With modeView 1, the height in the existing layout params object is set
	                   // to expandedWidth as the fade-in starts; any other value leaves the height
	                   // alone.
	                   if (modeView==1){
			    				ViewGroup.LayoutParams layoutParams = imgView.getLayoutParams();
			    				layoutParams.height = expandedWidth;
			    			}


	                }

					@Override
					public void onAnimationEnd(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
	                    
	                }
	            });
	            imgView.startAnimation(slide);
	            
	            
			}
		});	
	}

	public static void hideViewAlPha(final Context context, final int modeView, final int expandedWidth, final View imgView, final int time ) {
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
				public void run() {
					// Fades from opaque to transparent; the view is set GONE only when the fade
					// ends, so it fades out in place.
					AlphaAnimation slide = new AlphaAnimation(1, 0f);
		            slide.setInterpolator(context, android.R.anim.accelerate_decelerate_interpolator);
		            slide.setDuration(time);
		            slide.setAnimationListener(new Animation.AnimationListener() {

		            	@Override
		                public void onAnimationStart(Animation animation) {

		                	

		                }

						@Override
						public void onAnimationEnd(Animation animation) {
							  imgView.setVisibility(View.GONE);
							  // In mode 1 the height is set to expandedWidth only after the view
							  // has already become GONE.
							  if (modeView==1){
					    				ViewGroup.LayoutParams layoutParams = imgView.getLayoutParams();
					    				layoutParams.height = expandedWidth;
					    			}
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
		                    
		                }
		            });
		            imgView.startAnimation(slide);
		            
		            
				}
			});	
		}

    public static void showViewTranslaseAlpha(final Context context, final View imgView, final int ofset, final int time) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Passing true makes both children share the set's decelerate interpolator; the
                // set's duration applies to both children, and fillAfter keeps the final frame
                // after the set ends.
                AnimationSet animationSet = new AnimationSet(true);
                animationSet.setFillAfter(true);
                animationSet.setDuration(time);
                animationSet.setInterpolator (new DecelerateInterpolator());

                // Translation and fade run together: the view moves from ofset pixels above and
                // fully transparent to its place and fully opaque.
                TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, - ofset, 0);
                animationSet.addAnimation(translateAnimation);

                AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1f);
                animationSet.addAnimation(alphaAnimation);

                imgView.startAnimation(animationSet);
                imgView.setVisibility(View.VISIBLE);
            }
        });
    }
	
	 public static int convertDpiPixel(float dp, Context context){
	        Resources resources = context.getResources();
	        // applyDimension multiplies dp by the display density: at density 2.0, 16 dp gives
	        // 32.0, and the int cast truncates any fraction rather than rounding.
	        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics() );        
	        return px;
	}
	

}
