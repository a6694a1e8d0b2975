/*
 * Shows a list of goods and lets the user select them, up to six in total. The selection is kept
 * both as indices into the goods list and as a running count. The host, through
 * GoodsSelectCallback, decides whether each add or remove succeeds, and local state changes only
 * on success. newInstance must set the goods before the selection, because positions are computed
 * against that list. The adapter is created in initLoadingDialog and used in onViewReady. The
 * title serves as this fragment's key, and prices are formatted by the presenter.
 */
package com.talvara.view.fragment.community;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenvatec.library.adapter.BaseRecyclerAdapter;
import com.fenvatec.library.contract.Keyed;
import com.fenvatec.library.logger.Logger;
import com.talvara.MyApplication;
import com.talvara.R;
import com.talvara.callback.PriceFormatter;
import com.talvara.callback.goods.GoodsSelectCallback;
import com.talvara.adapter.community.ReviewProductAdapter;
import com.talvara.bean.community.GoodsBean;
import com.talvara.presenter.user.CommunityPresenter;
import com.talvara.view.fragment.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class GoodsSelectFragment extends BaseFragment<CommunityPresenter,Void> implements Keyed,PriceFormatter {

    private RecyclerView recyclerView;
    private View emptyView;
    private List<GoodsBean> goods;
    private ReviewProductAdapter adapter;
    /**
     * Set only when the host implements GoodsSelectCallback; without it, item clicks are ignored.
     */
    private GoodsSelectCallback callback;
    /**
     * Taken from the full size of the selection passed in, not from the positions that matched. It
     * therefore counts selected goods that are absent from this list, and the limit of six applies
     * to that total.
     */
    private int selectedCount=0;
    /**
     * Indices into goods of items whose goods_id matches a selected item; passed to the adapter to
     * mark rows.
     */
    private final ArrayList<Integer> selectedPositions=new ArrayList<>();
    private String title;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_write_load_list;
    }

    @Override
    public void initViews() {
        MyApplication.getFragmentComponent(this).inject(this);
    }

    /**
     * setGoods has to come first: updateSelection matches against goods and would find no
     * positions if goods were still null.
     */
    public static GoodsSelectFragment newInstance(List<GoodsBean> goods, ArrayList<GoodsBean> selectedGoods,String title) {
        GoodsSelectFragment fragment=new GoodsSelectFragment();
        fragment.setGoods(goods);
        fragment.updateSelection(selectedGoods);
        fragment.setTitle(title);
        return fragment;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof GoodsSelectCallback) {
            callback=((GoodsSelectCallback) context);
        }
    }

    /**
     * 更新商品选中状态
     */
    public void updateSelection(ArrayList<GoodsBean> selectedGoods) {
        // A null selection leaves both the count and the positions unchanged.
        if (selectedGoods==null)return;
        selectedPositions.clear();
        selectedCount=selectedGoods.size();
        // Example: goods ids [a,b,c] with selected ids [c,x] gives positions [2] and selectedCount
        // 2.
        for (int i=0;goods!=null&&i<goods.size();i++) {
            GoodsBean goodsBean=goods.get(i);
            boolean isFound=false;
            for (GoodsBean selectedGoodsBean:selectedGoods) {
                if (goodsBean.getGoods_id().equals(selectedGoodsBean.getGoods_id())) {
                    isFound=true;
                    break;
                }
            }
            if (isFound)selectedPositions.add(i);
        }
        // Before initLoadingDialog the adapter is null; it picks up this same list when it is
        // created there.
        if (adapter!=null)adapter.setSelectedPositions(selectedPositions);
    }

    public void setGoods(List<GoodsBean> goods) {
        this.goods = goods;
    }

    @Override
    public void initLoadingDialog(Bundle savedInstanceState) {
        super.initLoadingDialog(savedInstanceState);
        adapter=new ReviewProductAdapter(context);
        adapter.setSelectedPositions(selectedPositions);
        adapter.setPriceFormatter(this);
    }

    @Override
    public void onViewReady(View rootView, Bundle savedInstanceState) {
        super.onViewReady(rootView, savedInstanceState);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.list_view);
        emptyView = findView(R.id.iv_list_entity);
        // With null or empty goods, the empty view is shown and the RecyclerView never gets an
        // adapter or layout manager.
        if (goods!=null&&goods.size()>0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            adapter.setItems(goods);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(adapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (callback == null) return;
                GoodsBean goodsBean= adapter.getItem2(position);
                if (goodsBean==null)return;
                // Membership in selectedPositions decides whether this click adds or removes the
                // item.
                boolean isAdd = !selectedPositions.contains(position);
                Logger.debug("isAdd="+isAdd+",position="+position);
                Logger.debug("selectPositions="+String.valueOf(selectedPositions));
                if (isAdd) {
                    // Adding is refused once six goods are selected in total, counted by
                    // selectedCount.
                    if (selectedCount >=6) {
                        showMessageResId(R.string.community_add_goods_limit);
                        return;
                    }else {
                        // The host may reject the item; a message is shown and local state is left
                        // unchanged.
                        boolean result=callback.addGoods(goodsBean);
                        if (!result) {
                            showMessageResId(R.string.community_selected_goods);
                            return;
                        }else {
                            selectedCount++;
                            selectedPositions.add(position);
                        }
                    }
                }else {
                    boolean result=callback.removeGoods(goodsBean);
                    // If the host does not remove the item, the count and positions are kept as
                    // they are.
                    if (!result)return;
                    selectedCount--;
                    // Boxing to Integer removes the element by value; remove(int) would remove by
                    // index instead.
                    selectedPositions.remove(Integer.valueOf(position));
                }
                Logger.debug("selectPositions="+String.valueOf(selectedPositions));
                adapter.setSelectedPositions(selectedPositions);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public String getKey() {
        // The title passed to newInstance is used as the key; it is null if no title was set.
        return title;
    }

    @Override
    public String formatPrice(double price) {
        return presenter.formatPrice(price);
    }
}
