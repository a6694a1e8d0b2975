/*
 * Hides a floating action button by sliding it down when a vertical nested scroll consumes
 * downward movement, and slides it back when the scroll consumes upward movement.
 * CoordinatorLayout calls the overridden hooks, which forward to public methods that do the work.
 * animatingOut keeps a second hide from starting while one runs, and the button's visibility tells
 * later scrolls which way to go. A view with the id nsv_product_detail is recorded as the button's
 * dependency and read back for logging when a nested scroll stops.
 */
package com.talvara.view.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import com.fenvatec.library.logger.Logger;
import com.talvara.R;

import java.lang.ref.WeakReference;

public class ScrollAwareFABBehavior extends FloatingActionButton.Behavior
{
	private static final Interpolator interpolator = new FastOutSlowInInterpolator();
	private boolean animatingOut = false;
	/**
	 * Held weakly so the behavior does not keep the dependency view alive.
	 */
	private WeakReference<View> dependentViewRef;

	public ScrollAwareFABBehavior()
	{
	}

	public ScrollAwareFABBehavior(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public boolean layoutDependsOn(CoordinatorLayout parent, FloatingActionButton child, View dependency)
	{
		return trackDependency(parent, child, dependency);
	}

	@Override
	public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull FloatingActionButton child, @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type)
	{
		handleNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
	}

	@Override
	public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull FloatingActionButton child, @NonNull View directTargetChild, @NonNull View target, int nestedScrollAxes, int type)
	{
		return canStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes, type);
	}

	@Override
	public void onStopNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull FloatingActionButton child, @NonNull View target, int type)
	{
		onNestedStopped(coordinatorLayout, child, target, type);
	}

	public boolean canStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull FloatingActionButton child, @NonNull View directTargetChild, @NonNull View target, int nestedScrollAxes, int type)
	{
		Logger.debug("test fab,ScrollAwareFABBehavior onStartNestedScroll");
		// Only a purely vertical scroll is accepted; returning false means this behavior receives
		// no onNestedScroll calls for that scroll.
		return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL;
	}

	public void handleNestedScroll(@NonNull final CoordinatorLayout coordinatorLayout, @NonNull final FloatingActionButton child, @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type)
	{
		// A positive dyConsumed hides the button unless a hide is running or it is already hidden;
		// a negative one shows it if hidden; 0 changes nothing.
		if (dyConsumed > 0 && !this.animatingOut && child.getVisibility() == View.VISIBLE)
		{
			Logger.debug("test fab,ScrollAwareFABBehavior animateOut");
			animateOut(child);
		}
		else if (dyConsumed < 0 && child.getVisibility() != View.VISIBLE)
		{
			Logger.debug("test fab,ScrollAwareFABBehavior animateIn");
			animateIn(child);
		}
	}

	public void onNestedStopped(@NonNull CoordinatorLayout coordinatorLayout, @NonNull FloatingActionButton child, @NonNull View target, int type)
	{
		super.onStopNestedScroll(coordinatorLayout, child, target, type);
		View dependentView = getDependentView();
		Logger.debug("onUserStopDragging: translateY " + dependentView.getTranslationY());
		Logger.debug("onUserStopDragging: dependentView.getY() " + dependentView.getY());
	}

	public boolean trackDependency(CoordinatorLayout parent, FloatingActionButton child, View dependency)
	{
		// Returning true makes CoordinatorLayout treat that view as the button's dependency; the
		// stored reference is replaced on each check.
		if (dependency != null && dependency.getId() == R.id.nsv_product_detail)
		{
			this.dependentViewRef = new WeakReference<View>(dependency);
			return true;
		}
		return false;
	}

	private View getDependentView()
	{
		return dependentViewRef.get();
	}

	private void animateOut(final FloatingActionButton button)
	{
		// Moves the button down by its height plus bottom margin, for example 56 + 16 = 72 px, so
		// it ends below its laid-out position. It becomes INVISIBLE only when the animation ends;
		// a cancel clears the flag and leaves it visible.
		ViewCompat.animate(button).translationY((float) (button.getHeight() + getBottomMargin((View) button))).setInterpolator(interpolator).withLayer().setListener(new ViewPropertyAnimatorListener()
		{
			public void onAnimationStart(View view)
			{
				ScrollAwareFABBehavior.this.animatingOut = true;
			}

			public void onAnimationCancel(View view)
			{
				ScrollAwareFABBehavior.this.animatingOut = false;
			}

			public void onAnimationEnd(View view)
			{
				ScrollAwareFABBehavior.this.animatingOut = false;
				view.setVisibility(View.INVISIBLE);
			}
		}).start();
	}

	public static void animateIn(FloatingActionButton button)
	{
		button.setVisibility(View.VISIBLE);
		// Clears the listener set by animateOut, so this show animation does not run those
		// handlers, whose end step would make the button INVISIBLE.
		ViewCompat.animate(button).translationY(0.0F).setInterpolator(interpolator).withLayer().setListener((ViewPropertyAnimatorListener) null).start();
	}

	private static int getBottomMargin(View view)
	{
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		// Without margin params the button slides by its height alone.
		return layoutParams instanceof ViewGroup.MarginLayoutParams ? ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin : 0;
	}
}
