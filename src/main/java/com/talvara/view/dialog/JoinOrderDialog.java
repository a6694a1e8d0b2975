/*
 * Shows the people who joined an order. newInstance puts the user list and a head count into the
 * arguments, and onCreate reads them back. onCreateView trims the list, shows the count and hands
 * the list to a JoinUserAdapter with a footer. A listener set through setListener hears when the
 * dialog is shown or dismissed and when the adapter reports a join tap. The listener is not in the
 * arguments, so a recreated dialog has none until it is set again.
 */
package com.talvara.view.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.talvara.R;
import com.talvara.adapter.JoinUserAdapter;
import com.talvara.bean.product.JoinOrderBean;

import java.util.ArrayList;
import java.util.List;

public class JoinOrderDialog extends DialogFragment implements JoinUserAdapter.OnJoinClickListener {

    /**
     * Taken from the arguments, not from the list size, so the label can differ from the rows
     * shown; it is 0 when absent.
     */
    private int count;

    private ArrayList<JoinOrderBean.JoinUserBean> joinUsers;
    private JoinDialogListener listener;

    public void setListener(JoinDialogListener listener) {
        this.listener = listener;
    }

    public static JoinOrderDialog newInstance(ArrayList<JoinOrderBean.JoinUserBean> joinUsers, int count) {
        JoinOrderDialog joinToFriendsDialog = new JoinOrderDialog();
        Bundle args = new Bundle();
        args.putParcelableArrayList("joinlist", joinUsers);
        args.putInt("count", count);
        joinToFriendsDialog.setArguments(args);
        return joinToFriendsDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            joinUsers = getArguments().getParcelableArrayList("joinlist");
            count = getArguments().getInt("count");

        }
    }
    private JoinUserAdapter adapter;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title is removed and the window background made transparent, so only the inflated
        // layout is seen.
        this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_join_order, container, false);
        trimJoinList();
        TextView countView = view.findViewById(R.id.tv_join_people);
        // For example, a count of 3 gives "3 " followed by the join_people text.
        countView.setText(count + " " +getContext().getResources().getString(R.string.join_people));
        RecyclerView joinUsersLsit = view.findViewById(R.id.rl_join_list);
        joinUsersLsit.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new JoinUserAdapter(getContext(), joinUsers);
        adapter.setOnJoinClickListener(this);
        adapter.setShowFooter(true);
        joinUsersLsit.setAdapter(adapter);

        return view;
    }

    // keeps at most the first 10 users and appends an empty placeholder entry
    private void trimJoinList() {
       // Example: 15 users become the first 10 plus the placeholder (11 rows), and 4 users become
       // 5 rows. A null list makes addAll throw; the catch logs it, and joinUsers stays null with
       // no placeholder.
       try {
           List<JoinOrderBean.JoinUserBean> trimmedList = new ArrayList<>();

           if (joinUsers != null && joinUsers.size() > 10) {
               for (int i = 0; i < 10; i++) {
                   trimmedList.add(joinUsers.get(i));
               }
           }else{
               trimmedList.addAll(joinUsers);
           }

           // A new list is built, so the argument list keeps the original users.
           joinUsers = new ArrayList<>(trimmedList);
           JoinOrderBean.JoinUserBean dummyUser = new JoinOrderBean.JoinUserBean();
           joinUsers.add(dummyUser);
       }catch (Exception e){
           e.printStackTrace();
       }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        // The listener is told through this show overload, after super.show.
        if (listener != null) {
            listener.onDialogShown();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // adapter is null if the view was never created; cancelling stops the adapter's timers
        // once the dialog goes away.
        if (adapter != null){
            adapter.cancelTimers();
        }
        if (listener != null) {
            listener.onDialogDismissed();
        }
    }

    @Override
    public void onJoinClick() {
        if (listener != null) {
            listener.onJoinClicked();
        }
    }

    public interface JoinDialogListener {
        void onJoinClicked();

        void onDialogShown();

        void onDialogDismissed();
    }
}
