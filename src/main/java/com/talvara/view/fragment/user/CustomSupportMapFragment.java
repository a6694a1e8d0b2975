/*
 * Adds a transparent, full-size FrameLayout on top of a SupportMapFragment's view to watch touches
 * on the map. The overlay reports the first finger down and the last finger up to the registered
 * MapTouchListener, then passes each event on through normal dispatch. setTouchListener has to be
 * called before the map is touched, because the overlay calls the listener without a null check.
 */
package com.talvara.view.fragment.user;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

public class CustomSupportMapFragment extends SupportMapFragment {
    private MapTouchListener touchListener;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = super.onCreateView(layoutInflater,viewGroup,bundle);
        //创建一个自定义的FrameLayout
        TouchableWrapper touchableWrapper = new TouchableWrapper(getActivity());
        // A transparent background keeps the map visible under the overlay.
        touchableWrapper.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        // If the map's root view is not a ViewGroup, it is returned without the overlay and no
        // touches are reported.
        if (view!=null && view instanceof ViewGroup) {
            //将touchableWrapper添加到SupportMapFragment的根布局上
            ((ViewGroup) view).addView(touchableWrapper,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return view;
    }

    public class TouchableWrapper extends FrameLayout{

        public TouchableWrapper(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            // Only ACTION_DOWN and ACTION_UP match. Moves, cancels and extra-pointer actions fall
            // to default and are not reported.
            switch (ev.getAction()){
                case MotionEvent.ACTION_DOWN:
                    //map手指触屏动作开始
                    touchListener.onMapTouched();
                    break;
                case MotionEvent.ACTION_UP:
                    //map手指触屏动作结束
                    touchListener.onMapTouched();
                    break;
                default:
                    break;
            }
            // The event is not consumed here, so the map underneath still receives it and pans and
            // zooms as usual.
            return super.dispatchTouchEvent(ev);
        }
    }

    public interface MapTouchListener{
        void onMapTouched();
    }

    public void setTouchListener(MapTouchListener listener){
        touchListener = listener;
    }
}
