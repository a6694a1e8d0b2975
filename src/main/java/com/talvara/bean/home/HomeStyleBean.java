package com.talvara.bean.home;

import java.util.List;

/**
 * The seasonal theme of the app, read by Gson from the saved style JSON: title bar colour and logo,
 * the bottom tab icons and colours, and the account header. start_time and end_time are in seconds
 * and bound the time the theme applies.
 */
public class HomeStyleBean {

    public long start_time;
    public long end_time;
    public TitleBarBean title_bar;
    public BodyBean body;
    public MyHeaderBean my_header;

    public static class TitleBarBean {
        /**
         * A colour string for Color.parseColor, such as "#FF4081".
         */
        public String bg_color;
        public String logo_url_3x;
    }

    public static class BodyBean {
        public String text_color_normal;
        public String text_color_selected;
        /**
         * One icon URL per bottom tab, in tab order.
         */
        public List<String> imgs_url_3x;
    }

    public static class MyHeaderBean {
        public String text_color;
        public String default_avatar_url_3x;
    }
}
