/*
 * Binds a list of saved addresses into rows of one layout, showing the full name, a phone string
 * with an optional "+area code" and phone head, and a comma-joined street and region line. The
 * mode field should be set before binding because it picks the row's controls. Mode 1 shows the
 * selection tick and default label and hides the bottom bar. Mode 2 keeps the bar but hides
 * remove, and any other value shows both. Each bind wires the default checkbox, edit and remove
 * views to the shared AddressActionListener, and records the last bound default address in
 * defaultAddress.
 */
package com.talvara.adapter.address;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatTextView;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvatec.library.adapter.BaseRecyclerAdapter;
import com.fenvatec.library.util.StringUtil;
import com.fenvatec.library.util.TextUtil;
import com.talvara.R;
import com.talvara.bean.user.AddressBean;

public class AddressAdapter extends BaseRecyclerAdapter<AddressBean> {

    /**
     * Read at click time rather than bind time, so a listener set after binding still receives
     * clicks; while it is null every row action is ignored.
     */
    public AddressActionListener listener;
    /**
     * Compared with each bean's address id in modes 1 and 2 to pick the row showing the selected
     * icon; a null value matches no row because equals returns false.
     */
    private String selectedId;
    // 1、2 为选择地址模式,1 时隐藏底部操作栏,2 时隐藏删除按钮
    private int mode;

    /**
     * Holds the positions flagged by toggleChecked; a position with no key reads as false.
     */
    private final SparseBooleanArray checkedPositions = new SparseBooleanArray();

    /**
     * Assigned only here and in bindItem, so it holds the last default row actually bound and
     * covers only rows that have been bound.
     */
    public AddressBean defaultAddress = null;// 默认地址

    /**
     * Takes effect on rows bound after the call; rows already on screen change only when they are
     * rebound.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setSelectedId(String id) {
        selectedId = id;
    }

    public AddressAdapter(final Context context) {
        super(context);

    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.order_item_address;
    }

    @Override
    protected ItemViewHolder createHolder(View view, int viewType) {
        return new AddressViewHolder(view);
    }

    /**
     * The whole body runs inside a try, so an exception partway through, for example a null
     * address id reaching equals, is printed and the row keeps whatever was set before the
     * failure.
     */
    @Override
    protected void bindItem(final ItemViewHolder holder, final int index, final int position) {
        try {
            final AddressBean bean = getItem2(position);
            final AddressViewHolder viewHolder = (AddressViewHolder) holder;

            String areaCode = bean.getAreaCode();
            String areaAndPhone = bean.getPhone();
            // Example: area code "86", phone head "0" and phone "123" give "+86 0123"; with an
            // empty area code the prefix is "", so the result is "0123".
            String phone = StringUtil.isEmpty(areaCode) ? "" : ("+" + areaCode + " ");
            if (StringUtil.isEmpty(bean.getPhone_head())) {
                phone += areaAndPhone;
            } else {
                phone += (bean.getPhone_head() + areaAndPhone);
            }

            // Set on every bind so the row always shows the address form of the layout, with the
            // arrow and the empty-address block hidden.
            viewHolder.nextIcon.setVisibility(View.GONE);
            viewHolder.noAddressLayout.setVisibility(View.GONE);
            viewHolder.bottomContainer.setVisibility(View.VISIBLE);
            viewHolder.topDivider.setVisibility(View.VISIBLE);

            String addressId = bean.getAddressId();
            viewHolder.nameView.setText(bean.getFirstName() + " " + bean.getLastName());
            viewHolder.phoneView.setText(phone);
            String address = getStreetInfo(bean);
            String address2 = getRegionInfo(bean);
            // The street part ends in a comma whenever it is non-empty, so no separator is added
            // here; street "Main St", city "Oslo" and zip "0150" give "Main St,Oslo,0150".
            viewHolder.infoView.setText(address + address2);

            //选择地址状态
            if ((mode == 1 || mode == 2) && addressId.equals(selectedId)) {
                viewHolder.selectIcon.setVisibility(View.VISIBLE);
                viewHolder.selectIcon.setImageResource(R.mipmap.icon_selected);
            } else {
                // INVISIBLE keeps the icon's space, so selected and unselected rows keep the same
                // width for their text.
                viewHolder.selectIcon.setVisibility(View.INVISIBLE);
            }
            //默认地址
            viewHolder.defaultCheckBox.setChecked("1".equals(bean.getIsDefault()));
            //默认标签
            if ("1".equals(bean.getIsDefault())) {
                // Overwritten by each default row that is bound, so if several beans carry "1" the
                // last one bound wins.
                defaultAddress = bean;
            }
            // The label appears only in mode 1, where the bottom bar holding the default checkbox
            // is hidden.
            if (mode == 1 && "1".equals(bean.getIsDefault())) {
                viewHolder.defaultLabel.setVisibility(View.VISIBLE);
            } else {
                viewHolder.defaultLabel.setVisibility(View.GONE);
            }

            if (mode == 1) {
                viewHolder.bottomLayout.setVisibility(View.GONE);
            } else if (mode == 2) {
                viewHolder.bottomLayout.setVisibility(View.VISIBLE);
                viewHolder.removeView.setVisibility(View.GONE);
            } else {
                viewHolder.bottomLayout.setVisibility(View.VISIBLE);
                viewHolder.removeView.setVisibility(View.VISIBLE);
            }

            // Listeners are set again on every bind so a recycled holder reports the bean it now
            // shows; the checkbox has already toggled when onClick runs, so isChecked gives the
            // new state.
            viewHolder.defaultCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppCompatCheckBox checkBox = (AppCompatCheckBox) v;
                    if (listener != null) listener.onDefaultChanged(bean, checkBox.isChecked());
                }
            });
            viewHolder.editView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onEdit(bean);
                }
            });
            // The bind-time position is stored as a tag and handed to onRemove, so it stays
            // correct only while rows are rebound after the list changes.
            viewHolder.removeView.setTag(R.id.tv_item_tag, position);
            viewHolder.removeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tag = (int) v.getTag(R.id.tv_item_tag);
                    if (listener != null) listener.onRemove(bean, tag);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws every row after removing, so each remove view gets its tag rebound to its new
     * position.
     */
    public void removeItem2(int position) {
        removeItem(position);
        notifyDataSetChanged();
    }

    /**
     * Negative positions are ignored; toggling 3 twice first stores true, then deletes the key, so
     * get(3) reads false again.
     */
    public void toggleChecked(int position) {
        if (position >= 0) {
            if (checkedPositions.get(position)) {
                checkedPositions.delete(position);
            } else {
                checkedPositions.put(position, true);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Appends the trimmed detail line and then the street, each followed by a comma, and skips any
     * part that TextUtil.isNullString flags; returns "" when both are skipped.
     */
    private String getStreetInfo(AddressBean bean) {
        StringBuilder infoBuilder = new StringBuilder();
        // 详细地址
        if (!TextUtil.isNullString(bean.getStreetMore())) {
            infoBuilder.append(bean.getStreetMore().trim());
            infoBuilder.append(",");
        }
        // 街道
        if (!TextUtil.isNullString(bean.getStreet())) {
            infoBuilder.append(bean.getStreet().trim());
            infoBuilder.append(",");
        }
        return infoBuilder.toString();
    }

    /**
     * City, state and country each get a trailing comma, while zip does not, so without a zip the
     * text ends in a comma, for example "Oslo,Norway,".
     */
    private String getRegionInfo(AddressBean bean) {
        StringBuilder infoBuilder = new StringBuilder();
        // 城市
        if (!TextUtil.isNullString(bean.getCity())) {
            infoBuilder.append(bean.getCity().trim());
            infoBuilder.append(",");
        }
        // 省洲州
        if (!TextUtil.isNullString(bean.getState())) {
            infoBuilder.append(bean.getState().trim());
            infoBuilder.append(",");
        }
        // 国家
        if (!TextUtil.isNullString(bean.getCountry())) {
            infoBuilder.append(bean.getCountry().trim());
            infoBuilder.append(",");
        }
        // 邮编
        if (!TextUtil.isNullString(bean.getZip())) {
            infoBuilder.append(bean.getZip().trim());
        }
        return infoBuilder.toString();
    }

    /**
     * Writes the same public listener field, so a later call replaces an earlier listener.
     */
    public void setOnItemClickListener(final AddressActionListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up the row's views once per inflated layout; the fields without final are also
     * assigned only in this constructor.
     */
    static class AddressViewHolder extends ItemViewHolder {

        private final TextView nameView;
        private final TextView phoneView;
        private final TextView infoView;
        private final ImageView selectIcon;
        private final LinearLayout bottomLayout;
        private final AppCompatCheckBox defaultCheckBox;
        private final RelativeLayout noAddressLayout;
        private final AppCompatTextView editView;
        private final AppCompatTextView removeView;
        private View topDivider;
        private RelativeLayout bottomContainer;
        private AppCompatTextView defaultLabel;
        private ImageView nextIcon;

        public AddressViewHolder(View view) {
            super(view);
            this.nameView = (TextView) view.findViewById(R.id.tv_address_name);
            this.phoneView = (TextView) view.findViewById(R.id.tv_address_phone);
            this.infoView = (TextView) view.findViewById(R.id.tv_address_info);
            this.selectIcon = (ImageView) view.findViewById(R.id.iv_select_address);
            this.bottomLayout = (LinearLayout) view.findViewById(R.id.ll_address_bottom);
            this.defaultCheckBox = view.findViewById(R.id.cb_address_default);

            this.noAddressLayout = view.findViewById(R.id.rl_no_address);
            this.editView = view.findViewById(R.id.tv_edit);
            this.removeView = view.findViewById(R.id.tv_remove);

            topDivider = view.findViewById(R.id.view_top);
            bottomContainer = view.findViewById(R.id.rl_address_bottom);
            defaultLabel = view.findViewById(R.id.tv_default);
            nextIcon = view.findViewById(R.id.iv_address_next);
        }
    }


    /**
     * Each callback runs on a click and receives the bean that was bound to that row.
     */
    public interface AddressActionListener {
        void onEdit(AddressBean addressBean);

        void onRemove(AddressBean addressBean, int position);

        void onDefaultChanged(AddressBean addressBean, boolean checked);
    }

}
