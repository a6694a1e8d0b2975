/*
 * Feeds ContactBean entries to an indexed list. Title rows show the index string; content rows
 * show name, phone and a checkbox. A tap on the checkbox flips the selected flag on the bound
 * bean, refreshes the whole list and then passes a ContactBean built from it to the listener. The
 * list given to setDatas is also kept in contacts, so callers can read the selection back.
 */
package com.talvara.adapter.community;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenvatec.library.logger.Logger;
import com.talvara.R;
import com.talvara.bean.community.ContactBean;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.indexablerv.EntityWrapper;
import me.yokeyword.indexablerv.IndexableAdapter;

public class ContactAdapter extends IndexableAdapter<ContactBean> {

    private final LayoutInflater inflater;
    /**
     * May stay null; checkbox taps still toggle selection and refresh, but nobody is told.
     */
    OnContactClickListener listener;
    /**
     * Starts as an empty list and is then replaced by the very list object passed to setDatas, so
     * toggles on its beans show through getContacts.
     */
    private List<ContactBean> contacts = new ArrayList<>();

    public ContactAdapter(Context context){
        inflater = LayoutInflater.from(context);
    }

    public void setOnContactClickListener(OnContactClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void setDatas(List<ContactBean> datas) {
        // Stored before handing the list to the parent adapter; the parent gets the same
        // reference.
        contacts = datas;
        super.setDatas(datas);
    }

    /**
     * The list last given to setDatas; selection is toggled on its beans.
     */
    public List<ContactBean> getContacts() {
        return contacts;
    }

    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_index_contact, parent, false);
        return new IndexViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_contacts_layout, parent, false);
        return new ContactViewHolder(view);
    }

    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String index) {
        // The cast holds because onCreateTitleViewHolder builds only IndexViewHolder.
        final IndexViewHolder indexViewHolder = (IndexViewHolder) holder;
        indexViewHolder.indexText.setText(index);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, int pos, ContactBean entity, ArrayList<EntityWrapper<ContactBean>> contact) {
        ContactViewHolder viewHolder = (ContactViewHolder) holder;
        viewHolder.nameText.setText(entity.getDisplayName());
        viewHolder.phoneText.setText(entity.getPhone());
        // The bean rides on the checkbox tag so the click handler acts on whatever entity was
        // bound last, even after the holder is reused for another row.
        viewHolder.checkBox.setTag(R.id.recycler_view_item_id,entity);
        // Checked state is set from the bean on every bind, so reused checkboxes do not carry over
        // an earlier row's state.
        viewHolder.checkBox.setChecked(entity.isSelected());
        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactBean contactBean = (ContactBean) v.getTag(R.id.recycler_view_item_id);
                Logger.debug("onBindContentViewHolder>>>>contactBean:"+contactBean);
                // A checkbox with no bean in its tag ignores the click.
                if(contactBean!=null) {
                    boolean selected = contactBean.isSelected();
                    Logger.debug("onBindContentViewHolder>>>>isSelected:"+selected);
                    // Selection is flipped on the bean itself. Then notifyDataSetChanged() runs, and only after that
                    // does the listener get a new ContactBean built from the toggled bean.
                    contactBean.setSelected(!selected);
                    notifyDataSetChanged();
                    if (listener != null) listener.onContactClick(new ContactBean(contactBean));
                }
            }
        });
    }

    public interface OnContactClickListener {
        void onContactClick(ContactBean info);
    }

    private class IndexViewHolder extends RecyclerView.ViewHolder {

        final TextView indexText;

        public IndexViewHolder(View itemView) {
            super(itemView);
            this.indexText = (TextView) itemView.findViewById(R.id.tv_index);
        }
    }

    /**
     * Views are looked up once per holder and reused on each bind.
     */
    class ContactViewHolder extends RecyclerView.ViewHolder {

        private final TextView nameText;
        private final TextView phoneText;
        private final CheckBox checkBox;

        public ContactViewHolder(View itemView) {
            super(itemView);
            this.nameText = (TextView) itemView.findViewById(R.id.tv_contact_name);
            this.phoneText = (TextView) itemView.findViewById(R.id.tv_contact_phone);
            this.checkBox = (CheckBox) itemView.findViewById(R.id.btn_contact_select);
        }
    }
}
