package com.talvara.view.activity.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.fenvatec.library.util.TextUtil;
import com.talvara.MyApplication;
import com.talvara.bean.community.GoodsBean;
import com.talvara.bean.request.community.AddItemsRequest;
import com.talvara.bean.response.community.AddItemsResponse;
import com.talvara.callback.goods.GoodsSelectCallback;
import com.talvara.presenter.user.CommunityPresenter;
import com.talvara.view.activity.base.ToolbarFragmentActivity;
import com.talvara.view.fragment.community.GoodsSelectFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the products a community review links to, from the user's orders, wish list and bag.
 * <p>
 * Takes the goods already chosen in the SELECTED_GOODS extra and hands the whole selection back
 * under SELECT_ADD_ITEMS (with RESULT_OK) when the screen closes. The limit of six products is
 * kept by {@link GoodsSelectFragment}.
 */
public class AddItemsActivity extends ToolbarFragmentActivity<CommunityPresenter, AddItemsResponse>
        implements GoodsSelectCallback {

    private ArrayList<GoodsBean> selectedGoods;

    @Override
    public void inject() {
        MyApplication.getActivityComponent(this).inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectedGoods = getBundle().getParcelableArrayList("SELECTED_GOODS");
        if (selectedGoods == null) {
            selectedGoods = new ArrayList<>();
        }
        showLoading();
        presenter.addItems(new AddItemsRequest(presenter.getUserId()));
    }

    /**
     * Shows the order goods, then the wish list, then the bag, in one list.
     */
    @Override
    public void onDataLoaded(@NonNull AddItemsResponse data) {
        hideLoading();
        List<GoodsBean> goods = new ArrayList<>();
        addAll(goods, data.getOrderGoods());
        addAll(goods, data.getWishList());
        addAll(goods, data.getBagGoods());
        getSupportFragmentManager().beginTransaction()
                .replace(getFragmentContainerId(),
                        GoodsSelectFragment.newInstance(goods, selectedGoods, String.valueOf(getTitle())))
                .commitAllowingStateLoss();
    }

    private static void addAll(List<GoodsBean> goods, List<GoodsBean> part) {
        if (part != null) {
            goods.addAll(part);
        }
    }

    @Override
    public void onLoadFailed(int status, String message) {
        hideLoading();
        if (!TextUtil.isEmpty(message)) {
            onFailure(message);
        }
    }

    /**
     * Refuses goods already in the selection (matched by goods id).
     */
    @Override
    public boolean addGoods(GoodsBean goods) {
        if (indexOf(goods) >= 0) {
            return false;
        }
        selectedGoods.add(goods);
        return true;
    }

    @Override
    public boolean removeGoods(GoodsBean goods) {
        int index = indexOf(goods);
        if (index < 0) {
            return false;
        }
        selectedGoods.remove(index);
        return true;
    }

    private int indexOf(GoodsBean goods) {
        for (int i = 0; i < selectedGoods.size(); i++) {
            if (selectedGoods.get(i).getGoods_id().equals(goods.getGoods_id())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void finish() {
        if (selectedGoods != null) {
            Intent data = new Intent();
            data.putParcelableArrayListExtra("SELECT_ADD_ITEMS", selectedGoods);
            setResult(Activity.RESULT_OK, data);
        }
        super.finish();
    }
}
