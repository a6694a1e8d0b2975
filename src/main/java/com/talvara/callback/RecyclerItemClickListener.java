/*
 * Item touch listener that reports taps and long presses on RecyclerView children. It watches
 * touches in onInterceptTouchEvent without ever consuming them, feeds them to a GestureDetector
 * and reports taps from there. Long presses come through the detector's onLongPress callback
 * instead.
 */
package com.talvara.callback;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener{
	private final OnItemClickListener listener;
	private final GestureDetector gestureDetector;

	public RecyclerItemClickListener(RecyclerView recyclerView,OnItemClickListener listener){
		this.listener=listener;
		gestureDetector=new GestureDetector(recyclerView.getContext(),new GestureDetector.SimpleOnGestureListener(){
			@Override
			public boolean onSingleTapUp(MotionEvent e){
				// Returning true makes the detector's onTouchEvent return true for the finger-up
				// event of a tap, which is what triggers onItemClick.
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e){
				// Finds the child under the press; the position can be RecyclerView.NO_POSITION if
				// that child's adapter position is not yet known.
				View view=recyclerView.findChildViewUnder(e.getX(),e.getY());
				if (view!=null&&RecyclerItemClickListener.this.listener!=null){
					RecyclerItemClickListener.this.listener.onItemLongClick(view,recyclerView.getChildAdapterPosition(view));
				}
			}
		});

	}
	@Override
	public boolean onInterceptTouchEvent(RecyclerView rv,MotionEvent e){
		View childView=rv.findChildViewUnder(e.getX(),e.getY());
		// Checks the child view first, so taps on empty space never reach the detector's result.
		if (childView!=null&&listener!=null&&gestureDetector.onTouchEvent(e)){
			listener.onItemClick(childView,rv.getChildAdapterPosition(childView));
		}
		// Always false, so the touch still reaches the children and scrolling, and the empty
		// onTouchEvent below is never called.
		return false;
	}

	@Override
	public void onTouchEvent(RecyclerView rv,MotionEvent e){

	}

	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept){

	}

	public interface OnItemClickListener{
		void onItemClick(View view,int position);
		void onItemLongClick(View view,int position);
	}
}
