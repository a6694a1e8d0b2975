/*
 * Sends Firebase Analytics events and screen views through a fluent Builder. Callers pick a static
 * factory, chain setters, putExtra, addBean or addItem, and then call build or buildScreen. build
 * turns every non-null field into a Bundle via toBundle and putValue and logs it under eventName.
 * buildScreen reports screenName and screenClass for the Builder's Activity. Each build creates a
 * fresh FirebaseEventLogger that holds no state; all data lives in the Builder until that call.
 */
package com.talvara.googleanalytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Size;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.fenvatec.library.util.StringUtil;
import com.talvara.reflect.AnnotatedFieldMapper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FirebaseEventLogger {

	/**
	 * An empty eventKey is rejected with NullPointerException rather than being passed to
	 * Firebase. So build() throws if setEventName was never called.
	 */
	void logEvent(@NonNull Context context, @NonNull Bundle bundle, String eventKey) {
		if (bundle == null || StringUtil.isEmpty(eventKey)) throw new NullPointerException("bundle and eventKey must not be empty.");
		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
		mFirebaseAnalytics.logEvent(eventKey, bundle);
	}
    /**
     * Needs a non-null Activity and a non-empty screenName. screenCLass is passed through
     * unchecked.
     */
    void setCurrentScreen(Activity activity, @Size(max = 36, min = 1) String screenName, @Size(max = 36, min = 1) String screenCLass){
        if (activity== null || StringUtil.isEmpty(screenName)) throw new NullPointerException("bundle and screenName must not be empty.");
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        mFirebaseAnalytics.setCurrentScreen(activity,screenName,screenCLass);
    }


	/**
	 * Both context and activity stay null. buildScreen on this builder therefore throws
	 * NullPointerException, because setCurrentScreen requires an Activity.
	 */
	public static Builder builder() {
		return new Builder((Activity) null);
	}
	/**
	 * activity is filled in only when the given context is itself an Activity. A plain application
	 * context can log events but cannot report screens.
	 */
	public static Builder builderForContext(Context context) {
        return new Builder(context);
	}
	public static Builder builderForActivity(Activity activity) {
        return new Builder(activity);
	}

	public final static class Builder {
        /**
         * All event parameters are untyped; their Bundle type is decided only at toBundle time, by
         * putValue. Fields that no setter writes stay null, and putValue skips them.
         */
        private Object achievementId; private Object character; private Object travelClass; private Object contentType; private Object currency; private Object coupon;
        private Object startDate; private Object endDate; private Object flightNumber; private Object groupId; private Object itemCategory; private Object itemId; private Object itemLocationId;
        private Object itemName; private Object location; private Object level; private Object signUpMethod; private Object numberOfNights; private Object numberOfPassengers;
        private Object numberOfRooms; private Object destination; private Object origin; private Object price; private Object quantity; private Object score; private Object shipping;
        private Object transactionId; private Object searchTerm; private Object tax; private Object value; private Object virtualCurrencyName;private Object campaign; private Object source; private Object medium; private Object term; private Object content;
        private Object aclid; private Object cp1; private Object itemBrand; private Object itemVariant; private Object itemList; private ArrayList<Bundle> itemBundles;
        private Object checkoutStep; private Object checkoutOption; private Object creativeName; private Object creativeSlot; private Object affiliation; private Object index;
        /**
         * extras gathers free-form keys from putExtra, putAllExtras and addBean. toBundle writes
         * them last, so an extra whose key matches a named parameter overrides it.
         */
        private Object items; private Object promotions;private Object clickEventName; private String eventName; private Map<String, Object> extras;private Object adId;private Object adName;private Object guidePosition;private Object clickSearchWidgetFlag;private Object clickHomeChannelName;
        private Context context;
        private Activity activity;
        private String screenName;
        private String screenClass;

        /**
         * Passing a Context that is an Activity gives the same result as the Activity constructor.
         */
        public Builder(Context context) {
            this.context = context;
            if(context instanceof Activity){
                this.activity=(Activity)context;
            }
        }
        public Builder(Activity activity){
            this.context=activity;
            this.activity =activity;
        }


		public Builder setCurrency(Object mCurrency){this.currency=mCurrency;return this;}
		public Builder setCoupon(Object mCoupon){this.coupon=mCoupon;return this;}
		public Builder setItemCategory(Object mItemCategory){this.itemCategory=mItemCategory;return this;}
		public Builder setItemId(Object mItemId){this.itemId=mItemId;return this;}
		public Builder setItemName(Object mItemName){this.itemName=mItemName;return this;}
		public Builder setPrice(Object mPrice){this.price=mPrice;return this;}
		public Builder setShipping(Object mShipping){this.shipping=mShipping;return this;}
		public Builder setTransactionId(Object mTransactionId){this.transactionId=mTransactionId;return this;}
		public Builder setValue(Object mValue){this.value=mValue;return this;}
		public Builder setItemVariant(Object mItemVariant){this.itemVariant=mItemVariant;return this;}
		public Builder setItemList(Object mItemList){this.itemList=mItemList;return this;}
		public Builder setCheckoutStep(Object mCheckoutStep){this.checkoutStep=mCheckoutStep;return this;}
		public Builder setCheckoutOption(Object mCheckoutOption){this.checkoutOption=mCheckoutOption;return this;}
		public Builder setItems(Object mItems){this.items=mItems;return this;}
		public Builder setClickEventName(Object mClickEventName){this.clickEventName=mClickEventName;return this;}
		public Builder setContentType(Object mContentType){this.contentType=mContentType;return this;}
        public Builder setAdId(Object adId) {
            this.adId = adId;
            return this;
        }
        public Builder setAdName(Object adName) {
            this.adName = adName;
            return this;
        }
        public Builder setGuidePosition(Object guidePosition) {
            this.guidePosition = guidePosition;
            return this;
        }
        public Builder setClickHomeChannelName(Object clickHomeChannelName) {
            this.clickHomeChannelName = clickHomeChannelName;
            return this;
        }
		public Builder setEventName(String eventName) {this.eventName = eventName;return this;}

        public Builder setScreenName(String screenName) {this.screenName = screenName;return this;}
        public Builder setScreenClass(String screenClass){ this.screenClass=screenClass;return this;}


		/**
		 * The map is created lazily. Putting an existing key again replaces its value rather than
		 * adding a second entry.
		 */
		public Builder putExtra(String key, Object value) {
            if (extras == null) {
				extras = new HashMap<String, Object>();
            }
			extras.put(key, value);
            return this;
		}
        
		/**
		 * Entries from data overwrite any extras with the same keys. A null map throws from
		 * putAll, because no check guards it.
		 */
		public Builder putAllExtras(HashMap<String, Object> data) {
            if (extras == null) {
				extras = new HashMap<String, Object>();
            }
			extras.putAll(data);
            return this;
		}

        /**
         * Flattens a bean's fields into extras through AnnotatedFieldMapper. If the mapping
         * throws, the exception is printed and extras are left as they were. A null map result is
         * skipped.
         */
        public <T> Builder addBean(T item) {
            if(item == null){
                return this;
            }
            try {
	            HashMap<String, Object> itemMap = AnnotatedFieldMapper.toMap(item);
	            if(itemMap != null){
	                putAllExtras(itemMap);
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
            return this;
        }
		/**
		 * Converts each element to its own Bundle, one putValue per mapped field. The result
		 * replaces any existing itemBundles rather than adding to them.
		 */
		public <T> Builder setItemBundles(List<T> items) {
			if (items == null) {
				return this;
			}
			try {
				// Bundles are collected in a local list and assigned only after the loop finishes.
				// A failure on any element leaves itemBundles exactly as it was.
				ArrayList<Bundle> ArrayList = new ArrayList<Bundle>();
				for (T item : items) {
					HashMap<String, Object> itemMap = AnnotatedFieldMapper.toMap(item);
					Bundle bundle = new Bundle();
					for (String key : itemMap.keySet()) {
						putValue(bundle, key, itemMap.get(key));
					}
					ArrayList.add(bundle);
				}
				itemBundles = ArrayList;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return this;
		}
        /**
         * Goes through setItemBundles with a one-element list and keeps earlier item bundles
         * ahead of the new one, so repeated calls append.
         */
        public <T> Builder addItem(T item) {
            if(item == null ){
                return this;
            }
            try {
                ArrayList<T> items = new ArrayList<T>();
                items.add(item);
                ArrayList<Bundle> previous = itemBundles;
                setItemBundles(items);
                // The identity check covers the case where setItemBundles failed and kept the old
                // list, which would otherwise be prepended to itself. Example: addItem(a) then
                // addItem(b) gives [bundle(a), bundle(b)].
                if (previous != null && itemBundles != previous) {
                    itemBundles.addAll(0, previous);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return this;
        }

        /**
         * Each call builds and logs a new event from the Builder's current state, so calling it
         * twice logs the same event twice.
         */
        public FirebaseEventLogger build() {
			Bundle bundle = toBundle();
            FirebaseEventLogger mLog = new FirebaseEventLogger();
            mLog.logEvent(this.context, bundle, this.eventName);
            return mLog;
        }

        /**
         * Uses only activity, screenName and screenClass. The event fields and extras are ignored
         * here.
         */
        public FirebaseEventLogger buildScreen(){
            FirebaseEventLogger mLog = new FirebaseEventLogger();
            mLog.setCurrentScreen(this.activity,this.screenName,this.screenClass);
            return mLog;
        }

		/**
		 * Chooses a typed Bundle put by the runtime class of value, checking in the order written.
		 * Null values are skipped, so the key is left absent rather than stored as null.
		 */
		void putValue(@NonNull Bundle bundle, @NonNull String key, Object value) {
            if(value == null){
                return;
            }
            // Other boxed numbers, such as Short or Byte, match no numeric branch and fall through
            // to putSerializable.
            if( value instanceof Boolean){
                bundle.putBoolean(key, (Boolean) value);
            }else if(value instanceof String){
                bundle.putString(key, (String) value);
            }else if(value instanceof Float){
                bundle.putFloat(key, (Float) value);
            }else if(value instanceof Integer){
                bundle.putInt(key, (Integer) value);
            }else if(value instanceof Long){
                bundle.putLong(key, (Long) value);
            }else if(value instanceof Double){
                bundle.putDouble(key, (Double) value);
			} else if (value instanceof Parcelable) {
				bundle.putParcelable(key, (Parcelable) value);
			} else if (value instanceof Bundle) {
				bundle.putBundle(key, (Bundle) value);
			} else if (value instanceof Serializable) {
                // String, HashMap and ArrayList are all Serializable. That is why String is tested
                // first, and why such maps and lists are stored whole here instead of reaching the
                // branches below.
                bundle.putSerializable(key, (Serializable) value);
			} else if (value instanceof Map) { // maybe need more test
				// A map is flattened into the same bundle under its own keys, and the outer key is
				// dropped. Example: key "x" with {"y": 1} stores int "y" = 1. Nested maps recurse
				// the same way.
				Map<String, Object> map = (Map<String, Object>) value;
				Set<String> keys = map.keySet();
				if (keys != null && keys.size() > 0) {
					for (String mapKey : keys) {
						putValue(bundle, mapKey, map.get(mapKey));
					}
				}
			} else if (value instanceof List) { // maybe need more test
				List<Object> list = (List<Object>) value;
				// Only the first element decides how the whole list is stored, whether as a
				// Parcelable list or as one Serializable. Later elements are not checked.
				Object item = list.get(0);
				if (item instanceof Parcelable) {
					bundle.putParcelableArrayList(key, (ArrayList) list);
				}else if (item instanceof Serializable) {
					bundle.putSerializable(key,  (Serializable) list);
				}else {
                    throw new IllegalArgumentException("Unsupported data type " + (item == null ? "null" : item.getClass()));
				}
            }else {
                // Any type not matched above throws, and build() does not catch it.
                throw new IllegalArgumentException("Unsupported data type " + value.getClass());
            }
        }

		/**
		 * Each named field goes under its Firebase parameter key, followed by the app's own custom
		 * keys. Later puts overwrite earlier ones with the same key.
		 */
		public Bundle toBundle() {
			Bundle bundle = new Bundle();
            //規格引數
            putValue(bundle, FirebaseAnalytics.Param.ACHIEVEMENT_ID, this.achievementId);
            putValue(bundle, FirebaseAnalytics.Param.CHARACTER, this.character);
            putValue(bundle, FirebaseAnalytics.Param.TRAVEL_CLASS, this.travelClass);
            putValue(bundle, FirebaseAnalytics.Param.CONTENT_TYPE, this.contentType);
            putValue(bundle, FirebaseAnalytics.Param.CURRENCY, this.currency);
            putValue(bundle, FirebaseAnalytics.Param.COUPON, this.coupon);
            putValue(bundle, FirebaseAnalytics.Param.START_DATE, this.startDate);
            putValue(bundle, FirebaseAnalytics.Param.END_DATE, this.endDate);
            putValue(bundle, FirebaseAnalytics.Param.FLIGHT_NUMBER, this.flightNumber);
            putValue(bundle, FirebaseAnalytics.Param.GROUP_ID, this.groupId);
			putValue(bundle, FirebaseAnalytics.Param.ITEM_CATEGORY, this.itemCategory);
            putValue(bundle, FirebaseAnalytics.Param.ITEM_ID, this.itemId);
			putValue(bundle, FirebaseAnalytics.Param.ITEM_LOCATION_ID, this.itemLocationId);
            putValue(bundle, FirebaseAnalytics.Param.ITEM_NAME, this.itemName);
			putValue(bundle, FirebaseAnalytics.Param.LOCATION, this.location);
			putValue(bundle, FirebaseAnalytics.Param.LEVEL, this.level);
			putValue(bundle, FirebaseAnalytics.Param.SIGN_UP_METHOD, this.signUpMethod);
			putValue(bundle, FirebaseAnalytics.Param.NUMBER_OF_NIGHTS, this.numberOfNights);
			putValue(bundle, FirebaseAnalytics.Param.NUMBER_OF_PASSENGERS, this.numberOfPassengers);
			putValue(bundle, FirebaseAnalytics.Param.NUMBER_OF_ROOMS, this.numberOfRooms);
			putValue(bundle, FirebaseAnalytics.Param.DESTINATION, this.destination);
			putValue(bundle, FirebaseAnalytics.Param.ORIGIN, this.origin);
            putValue(bundle, FirebaseAnalytics.Param.PRICE, this.price);
            putValue(bundle, FirebaseAnalytics.Param.QUANTITY, this.quantity);
            putValue(bundle, FirebaseAnalytics.Param.SCORE, this.score);
            putValue(bundle, FirebaseAnalytics.Param.SHIPPING, this.shipping);
			putValue(bundle, FirebaseAnalytics.Param.TRANSACTION_ID, this.transactionId);
			putValue(bundle, FirebaseAnalytics.Param.SEARCH_TERM, this.searchTerm);
            putValue(bundle, FirebaseAnalytics.Param.TAX, this.tax);
            putValue(bundle, FirebaseAnalytics.Param.VALUE, this.value);
			putValue(bundle, FirebaseAnalytics.Param.VIRTUAL_CURRENCY_NAME, this.virtualCurrencyName);
            putValue(bundle, FirebaseAnalytics.Param.CAMPAIGN, this.campaign);
            putValue(bundle, FirebaseAnalytics.Param.SOURCE, this.source);
            putValue(bundle, FirebaseAnalytics.Param.MEDIUM, this.medium);
            putValue(bundle, FirebaseAnalytics.Param.TERM, this.term);
            putValue(bundle, FirebaseAnalytics.Param.CONTENT, this.content);
            putValue(bundle, FirebaseAnalytics.Param.ACLID, this.aclid);
            putValue(bundle, FirebaseAnalytics.Param.CP1, this.cp1);
            putValue(bundle, FirebaseAnalytics.Param.ITEM_BRAND, this.itemBrand);
            putValue(bundle, FirebaseAnalytics.Param.ITEM_VARIANT, this.itemVariant);
            putValue(bundle, FirebaseAnalytics.Param.ITEM_LIST, this.itemList);
			putValue(bundle, FirebaseAnalytics.Param.CHECKOUT_STEP, this.checkoutStep);
			putValue(bundle, FirebaseAnalytics.Param.CHECKOUT_OPTION, this.checkoutOption);
			putValue(bundle, FirebaseAnalytics.Param.CREATIVE_NAME, this.creativeName);
			putValue(bundle, FirebaseAnalytics.Param.CREATIVE_SLOT, this.creativeSlot);
			putValue(bundle, FirebaseAnalytics.Param.AFFILIATION, this.affiliation);
			putValue(bundle, FirebaseAnalytics.Param.INDEX, this.index);
			// When itemBundles is also set, the "items" value written here is replaced further
			// down.
			putValue(bundle, "items", this.items);
			putValue(bundle, "promotions", this.promotions);
            putValue(bundle, "click_event_name", this.clickEventName);

            putValue(bundle, "ad_id", this.adId);
            putValue(bundle, "ad_name", this.adName);
            putValue(bundle, "guide_click_position", this.guidePosition);
            putValue(bundle, "click_search_widget_flag", this.clickSearchWidgetFlag);
			putValue(bundle, "click_home_channel_name", this.clickHomeChannelName);


            // Written after the named fields, so the bundles from addItem or setItemBundles win
            // over setItems.
            if (this.itemBundles != null) {
				bundle.putParcelableArrayList("items", itemBundles);
            }
            //extras
            if (extras != null) {
				// Written last, so any extra key, including "items", overrides what was set before
				// it.
				for (String key : extras.keySet()) {
					putValue(bundle, key, extras.get(key));
                }
            }
			return bundle;
        }
    }
}
