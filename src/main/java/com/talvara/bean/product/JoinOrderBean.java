/*
 * Holds a count, a status, a message, countryInfo and a list of JoinUserBean entries, all set
 * through setters, because no constructor or parser fills them. Only the nested JoinUserBean is
 * Parcelable; it writes two strings and then two longs and reads them back in that same order.
 */
package com.talvara.bean.product;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/*
 * 参团订单列表 Bean
 */

public class JoinOrderBean {

    private int count;
    private int countryInfo;
    private int status;
    private String message;
    /**
     * Null until setUser_list is called; the setter stores the caller's list itself rather than a
     * copy.
     */
    private ArrayList<JoinUserBean> user_list;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCountryInfo() {
        return countryInfo;
    }

    public void setCountryInfo(int countryInfo) {
        this.countryInfo = countryInfo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ArrayList<JoinUserBean> getUser_list() {
        return user_list;
    }

    public void setUser_list(ArrayList<JoinUserBean> user_list) {
        this.user_list = user_list;
    }

    /**
     * The outer class does not implement Parcelable; only these user entries do.
     */
    public static class JoinUserBean implements Parcelable {

        private String nick_name;
        private String email;
        private long add_time;
        private long end_time;

        /**
         * Leaves both strings null and both times 0 until the setters fill them.
         */
        public JoinUserBean() {
        }

        /**
         * Reads nick_name, email, add_time and end_time in the order writeToParcel writes them;
         * changing the order in one method without the other swaps values or misreads a string
         * slot as a long.
         */
        protected JoinUserBean(Parcel in) {
            nick_name = in.readString();
            email = in.readString();
            add_time = in.readLong();
            end_time = in.readLong();
        }

        /**
         * Android calls createFromParcel to rebuild one entry; newArray only allocates an array
         * whose slots are all null.
         */
        public static final Creator<JoinUserBean> CREATOR = new Creator<JoinUserBean>() {
            @Override
            public JoinUserBean createFromParcel(Parcel in) {
                return new JoinUserBean(in);
            }

            @Override
            public JoinUserBean[] newArray(int size) {
                return new JoinUserBean[size];
            }
        };

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public long getAdd_time() {
            return add_time;
        }

        public void setAdd_time(long add_time) {
            this.add_time = add_time;
        }

        public long getEnd_time() {
            return end_time;
        }

        public void setEnd_time(long end_time) {
            this.end_time = end_time;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The times go out as full longs, so no precision is lost; their unit is whatever the
         * setters were given.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.nick_name);
            dest.writeString(this.email);
            dest.writeLong(this.add_time);
            dest.writeLong(this.end_time);
        }
    }
}
