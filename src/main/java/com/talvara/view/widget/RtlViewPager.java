/*
 * Wraps ViewPager so callers keep using logical page indexes while, in right-to-left layout, pages
 * are shown in mirrored order. setAdapter wraps the caller's adapter in RtlPagerAdapter, which
 * turns each position the pager passes in into count - position - 1 before it reaches the caller's
 * adapter. The current-item getters and setters and the page-change listener wrappers apply the
 * same mirror in the other direction. All of them read rtlMode, which onRtlPropertiesChanged
 * updates and state save and restore carry. DelegatePagerAdapter does the plain forwarding and
 * relays the caller's data-change notices back to the wrapper.
 */
package com.talvara.view.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.os.ParcelableCompat;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.fenvatec.library.logger.Logger;

import java.util.HashMap;

public class RtlViewPager extends ViewPager
{
	/**
	 * Direction the mirror mapping uses: 1 for right-to-left, 0 otherwise; while it is 0,
	 * positions pass through unchanged.
	 */
	private int rtlMode = 0;

	public RtlViewPager(final Context context)
	{
		super(context);
	}

	public RtlViewPager(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public void onRtlPropertiesChanged(final int layoutDirection)
	{
		super.onRtlPropertiesChanged(layoutDirection);

		final int newDirection = (layoutDirection == LAYOUT_DIRECTION_RTL) ? 1 : 0;
		// Only a real change of direction re-maps pages. The logical item is read before rtlMode
		// flips, while getCurrentItem still decodes with the old direction. notifyDataSetChanged
		// then makes the pager rebuild through the new mapping, and setCurrentItem encodes the
		// same logical item for the new direction: with 5 pages, logical item 1 becomes raw index
		// 5 - 1 - 1 = 3 after switching to right-to-left.
		if (newDirection != rtlMode)
		{
			final PagerAdapter adapter = super.getAdapter();
			final int currentItem;
			if (adapter != null)
			{
				currentItem = getCurrentItem();
			}
			else
			{
				currentItem = 0;
			}

			rtlMode = newDirection;

			if (adapter != null)
			{
				adapter.notifyDataSetChanged();

				setCurrentItem(currentItem);
			}
		}
	}

	@Override
	public void setAdapter(final PagerAdapter adapter)
	{
		// The pager only ever holds an RtlPagerAdapter or null, which the cast in getAdapter
		// relies on.
		super.setAdapter((adapter != null) ? new RtlPagerAdapter(adapter) : adapter);

		// Logical page 0 is selected after every adapter change; in right-to-left mode that is raw
		// index count - 1.
		setCurrentItem(0);
	}

	@Override
	public PagerAdapter getAdapter()
	{
		final RtlPagerAdapter adapter = (RtlPagerAdapter) super.getAdapter();

		// Returns the caller's own adapter, so outside code never sees mirrored positions.
		return (adapter == null) ? null : adapter.getDelegate();
	}

	private boolean isRtl()
	{
		return (rtlMode == 1);
	}

	@Override
	public int getCurrentItem()
	{
		final int currentItem = super.getCurrentItem();
		final PagerAdapter adapter = super.getAdapter();

		// In right-to-left mode the raw index is mirrored back: 5 pages and raw index 4 give
		// logical item 0; without an adapter the raw value is returned.
		return ((adapter != null) && isRtl()) ? (adapter.getCount() - currentItem - 1) : currentItem;
	}

	@Override
	public void setCurrentItem(final int item, final boolean smoothScroll)
	{
		final PagerAdapter adapter = super.getAdapter();

		// Both setCurrentItem overloads encode the logical item exactly as getCurrentItem decodes
		// it, so a set followed by a get returns the same number.
		super.setCurrentItem(((adapter != null) && isRtl()) ? (adapter.getCount() - item - 1) : item, smoothScroll);
	}

	@Override
	public void setCurrentItem(final int item)
	{
		final PagerAdapter adapter = super.getAdapter();

		super.setCurrentItem(((adapter != null) && isRtl()) ? (adapter.getCount() - item - 1) : item);
	}

	@Override
	public Parcelable onSaveInstanceState()
	{
		final Parcelable superState = super.onSaveInstanceState();

		return new SavedState(superState, rtlMode);
	}

	@Override
	public void onRestoreInstanceState(final Parcelable state)
	{
		if (!(state instanceof SavedState))
		{
			super.onRestoreInstanceState(state);

			return;
		}

		final SavedState savedState = (SavedState) state;
		// rtlMode is restored before the superclass state, so adapter calls made during that
		// restore already use the saved direction.
		rtlMode = savedState.rtlState;

		super.onRestoreInstanceState(savedState.superState);
	}

	@Override
	public void setOnPageChangeListener(final OnPageChangeListener listener)
	{
		// Passing null clears the listener rather than wrapping null.
		super.setOnPageChangeListener((listener == null) ? null : new PageChangeListenerWrapper(listener));
	}

	/**
	 * Maps each caller listener to the wrapper registered with ViewPager, so
	 * removeOnPageChangeListener hands ViewPager that same wrapper object; adding the same
	 * listener again replaces its entry.
	 */
	private final HashMap<OnPageChangeListener, PageChangeListenerWrapper> listenerMap = new HashMap<OnPageChangeListener, PageChangeListenerWrapper>();

	@Override
	public void addOnPageChangeListener(final OnPageChangeListener listener)
	{
		final PageChangeListenerWrapper wrapper = new PageChangeListenerWrapper(listener);
		listenerMap.put(listener, wrapper);

		super.addOnPageChangeListener(wrapper);
	}
	
	@Override
	public void removeOnPageChangeListener(final OnPageChangeListener listener)
	{
		final PageChangeListenerWrapper wrapper = listenerMap.remove(listener);

		super.removeOnPageChangeListener(wrapper);
	}

	/**
	 * Translates page-change callbacks from raw pager indexes to logical ones; in left-to-right
	 * mode, or without an adapter, values pass through unchanged.
	 */
	private class PageChangeListenerWrapper implements OnPageChangeListener
	{
		private final OnPageChangeListener listener;

		public PageChangeListenerWrapper(final OnPageChangeListener listenerToWrap)
		{
			listener = listenerToWrap;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{
			final int width = getWidth();

			final PagerAdapter adapter = RtlViewPager.super.getAdapter();
			if (isRtl() && (adapter != null))
			{
				final int count = adapter.getCount();

				// In right-to-left mode the scroll is measured from the other side: offsetSum
				// starts as the pixels the current page leaves unfilled plus the raw offset, and
				// the loop steps to each next page while offset remains, subtracting that page's
				// width. The page reached is mirrored and the remainder negated. With width 1000,
				// page widths 1.0, 5 pages, raw position 2 and 300 px: offsetSum is 300, the loop
				// steps to 3 leaving -700, so the listener gets position 1, 700 px and offset 0.7.
				int offsetSum = ((int) ((1f - adapter.getPageWidth(position)) * width)) + positionOffsetPixels;

				while ((position < count) && (offsetSum > 0))
				{
					position++;
					offsetSum -= (int) (adapter.getPageWidth(position) * width);
				}

				Logger.debug("LockRtlViewPager>>>position:" + position + ",count:" + count);
				position = count - position - 1;

				positionOffsetPixels = -offsetSum;
				positionOffset = positionOffsetPixels / (width * adapter.getPageWidth(position));
			}

			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}

		@Override
		public void onPageSelected(int position)
		{
			final PagerAdapter adapter = RtlViewPager.super.getAdapter();
			if (isRtl() && (adapter != null))
			{
				Logger.debug("LockRtlViewPager>>>position:" + position + ",getCount():" + adapter.getCount());
				position = adapter.getCount() - position - 1;
			}

			listener.onPageSelected(position);
		}

		@Override
		public void onPageScrollStateChanged(final int state)
		{
			listener.onPageScrollStateChanged(state);
		}
	}

	/**
	 * Mirrors the position in each position-taking call before forwarding; getCount,
	 * isViewFromObject and getItemPosition are inherited unchanged.
	 */
	private class RtlPagerAdapter extends DelegatePagerAdapter
	{
		public RtlPagerAdapter(@NonNull final PagerAdapter adapter)
		{
			super(adapter);
		}

		@Override
		public void destroyItem(final ViewGroup container, final int position, final Object object)
		{
			super.destroyItem(container, mirrorPosition(position), object);
		}

		@Override
		@Deprecated
		public void destroyItem(final View container, final int position, final Object object)
		{
			super.destroyItem(container, mirrorPosition(position), object);
		}

		@Override
		public CharSequence getPageTitle(final int position)
		{
			return super.getPageTitle(mirrorPosition(position));
		}

		@Override
		public float getPageWidth(final int position)
		{
			return super.getPageWidth(mirrorPosition(position));
		}

		@Override
		public Object instantiateItem(final ViewGroup container, final int position)
		{
			return super.instantiateItem(container, mirrorPosition(position));
		}

		// In RTL mode maps a position to its mirror, clamped to the valid range
		private int mirrorPosition(final int position)
		{
			if (isRtl())
			{
				final int count = getCount();
				Logger.debug("LockRtlViewPager>>>position:" + position + ",getCount():" + count);
				final int mirrored = count - position - 1;

				// Clamping keeps indexes outside the range, such as the count the loop in
				// onPageScrolled can reach, inside it: with 5 pages, position 5 mirrors to -1 and
				// becomes 0.
				return (mirrored >= count) ? (count - 1) : ((mirrored < 0) ? 0 : mirrored);
			}
			else
			{
				return position;
			}
		}

		@Override
		@Deprecated
		public Object instantiateItem(final View container, final int position)
		{
			return super.instantiateItem(container, mirrorPosition(position));
		}

		@Override
		public void setPrimaryItem(final View container, final int position, final Object object)
		{
			super.setPrimaryItem(container, mirrorPosition(position), object);
		}

		@Override
		public void setPrimaryItem(final ViewGroup container, final int position, final Object object)
		{
			super.setPrimaryItem(container, mirrorPosition(position), object);
		}
	}

	public static class SavedState implements Parcelable
	{
		public static final Parcelable.Creator<SavedState> CREATOR = ParcelableCompat.newCreator(new ParcelableCompatCreatorCallbacks<SavedState>()
		{
			@Override
			public SavedState createFromParcel(final Parcel in, final ClassLoader loader)
			{
				return new SavedState(in, loader);
			}

			@Override
			public SavedState[] newArray(final int size)
			{
				return new SavedState[size];
			}
		});

		private final Parcelable superState;

		private final int rtlState;

		private SavedState(final Parcelable superStateToSave, final int rtlStateToSave)
		{
			superState = superStateToSave;

			rtlState = rtlStateToSave;
		}

		private SavedState(final Parcel in, final ClassLoader loader)
		{
			superState = in.readParcelable((loader == null) ? getClass().getClassLoader() : loader);

			rtlState = in.readInt();
		}

		@Override
		public int describeContents()
		{
			return 0;
		}

		@Override
		public void writeToParcel(final Parcel out, final int flags)
		{
			out.writeParcelable(superState, flags);

			out.writeInt(rtlState);
		}
	}

	/**
	 * Forwards every PagerAdapter call to the wrapped adapter unchanged, and listens to it so its
	 * change notices also fire on this wrapper.
	 */
	public class DelegatePagerAdapter extends PagerAdapter
	{
		@NonNull
		private final PagerAdapter delegate;

		public DelegatePagerAdapter(@NonNull final PagerAdapter adapter)
		{
			delegate = adapter;

			// Without this observer, changes announced by the caller's adapter would reach only
			// observers registered on it, not observers of the wrapper itself.
			delegate.registerDataSetObserver(new DelegateDataSetObserver(this));
		}

		@NonNull
		public PagerAdapter getDelegate()
		{
			return delegate;
		}

		@Override
		public int getCount()
		{
			Logger.debug("LockRtlViewPager>>>mDelegate.getCount():" + delegate.getCount());
			return delegate.getCount();
		}

		@Override
		public void startUpdate(final ViewGroup container)
		{
			delegate.startUpdate(container);
		}

		@Override
		public Object instantiateItem(final ViewGroup container, final int position)
		{
			return delegate.instantiateItem(container, position);
		}

		@Override
		public void destroyItem(final ViewGroup container, final int position, final Object object)
		{
			delegate.destroyItem(container, position, object);
		}

		@Override
		public void setPrimaryItem(final ViewGroup container, final int position, final Object object)
		{
			delegate.setPrimaryItem(container, position, object);
		}

		@Override
		public void finishUpdate(final ViewGroup container)
		{
			delegate.finishUpdate(container);
		}

		@Override
		@Deprecated
		public void startUpdate(final View container)
		{
			delegate.startUpdate(container);
		}

		@Override
		@Deprecated
		public Object instantiateItem(final View container, final int position)
		{
			return delegate.instantiateItem(container, position);
		}

		@Override
		@Deprecated
		public void destroyItem(final View container, final int position, final Object object)
		{
			delegate.destroyItem(container, position, object);
		}

		@Override
		@Deprecated
		public void setPrimaryItem(final View container, final int position, final Object object)
		{
			delegate.setPrimaryItem(container, position, object);
		}

		@Override
		@Deprecated
		public void finishUpdate(final View container)
		{
			delegate.finishUpdate(container);
		}

		@Override
		public boolean isViewFromObject(final View view, final Object object)
		{
			return delegate.isViewFromObject(view, object);
		}

		@Override
		public Parcelable saveState()
		{
			return delegate.saveState();
		}

		@Override
		public void restoreState(final Parcelable state, final ClassLoader loader)
		{
			delegate.restoreState(state, loader);
		}

		@Override
		public int getItemPosition(final Object object)
		{
			return delegate.getItemPosition(object);
		}

		@Override
		public void notifyDataSetChanged()
		{
			// Goes through the delegate, whose notice returns via DelegateDataSetObserver to
			// notifyDelegateChanged; calling super here as well would notify the wrapper twice.
			delegate.notifyDataSetChanged();
		}

		void notifyDelegateChanged()
		{
			// Runs PagerAdapter's own notification on the wrapper, reaching observers attached to
			// the wrapper rather than to the delegate.
			super.notifyDataSetChanged();
		}
		
		@Override
		public void registerDataSetObserver(final DataSetObserver observer)
		{
			// Observers registered through the wrapper land on the delegate and are notified by it
			// directly.
			delegate.registerDataSetObserver(observer);
		}
		
		@Override
		public void unregisterDataSetObserver(final DataSetObserver observer)
		{
			delegate.unregisterDataSetObserver(observer);
		}
		
		@Override
		public CharSequence getPageTitle(final int position)
		{
			return delegate.getPageTitle(position);
		}
		
		@Override
		public float getPageWidth(final int position)
		{
			return delegate.getPageWidth(position);
		}
		
		private class DelegateDataSetObserver extends DataSetObserver
		{
			final DelegatePagerAdapter wrapper;

			private DelegateDataSetObserver(final DelegatePagerAdapter adapter)
			{
				super();

				wrapper = adapter;
			}

			@Override
			public void onChanged()
			{
				Logger.debug("LockRtlViewPager>>>mDelegate.getCount():" + delegate.getCount());
				if (wrapper != null)
				{
					wrapper.notifyDelegateChanged();
				}
			}

			@Override
			public void onInvalidated()
			{
				// An invalidation of the delegate is handled like a change.
				onChanged();
			}
		}
	}
	
	// With an unspecified height, measure as tall as the tallest child
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Each child is measured with an unconstrained height and the tallest result becomes an
		// exact height spec; with no children the pager measures 0 tall. Other height modes reach
		// ViewPager untouched.
		int height = 0;
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				int h = child.getMeasuredHeight();
				if (h > height) height = h;
			}
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
