/*
 * Lets the user choose which function modules go in a selected block of at most seven, using two
 * grids: a 4-column, draggable grid of the selected items and a 3-column grid of every item with
 * full-width title rows. Both lists arrive as @Arg fields. initViews strips the selected list's
 * trailing entry, builds both adapters and wires listeners that keep the lists in step: choosing
 * in the full grid adds to mSelData, and removing from the block clears isSelect in mAllData.
 * onForwardClick re-appends the tail entry, stores both lists as JSON per account and returns them
 * as the activity result.
 */
package com.cymemex.csxing.function;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.google.gson.Gson;
import com.lzh.compiler.parceler.annotation.Arg;
import com.cymemex.csxing.R;
import com.cymemex.csxing.adapter.DefaultItemCallback;
import com.cymemex.csxing.adapter.DefaultItemTouchHelper;
import com.cymemex.csxing.adapter.FunctionAdapter;
import com.cymemex.csxing.adapter.FunctionBlockAdapter;
import com.cymemex.csxing.adapter.SpaceItemDecoration;
import com.cymemex.csxing.base.BaseActivity;
import com.cymemex.csxing.entity.FunctionItem;
import com.cymemex.csxing.util.AppUtils;

import java.util.ArrayList;

public class EditFunctionActivity extends BaseActivity {

    @BindView(R.id.recyclerViewSel)
    RecyclerView mRecyclerViewSel;
    @BindView(R.id.recyclerViewAll)
    RecyclerView mRecyclerViewAll;

    /**
     * Selected modules in display order. initViews drops the last element on entry and
     * onForwardClick appends a '更多' item again, so the list is received and handed back with that
     * tail item.
     */
    @Arg
    ArrayList<FunctionItem> mSelData;
    /**
     * Every module, including title rows (isTitle) that the span lookup stretches across the grid;
     * the listeners below keep isSelect on each entry in step with membership in mSelData.
     */
    @Arg
    ArrayList<FunctionItem> mAllData;

    private FunctionBlockAdapter blockAdapter;
    private FunctionAdapter allAdapter;
    private GridLayoutManager layoutManager;

    @Override
    public void onReturnClick(View view) {
         onBackPressed();
    }

    @Override
    public void onForwardClick(View view) {
        //保存编辑模块后的
        mSelData.add(new FunctionItem("更多",true,"ic_more","#86c751"));
        // Keys are prefixed with userAccount so each account keeps its own lists. The tail item is
        // appended just before this, so the stored JSON ends with it, just like the returned
        // extras.
        preferences.saveString(userAccount+"selData", new Gson().toJson(mSelData));
        preferences.saveString(userAccount+"allData", new Gson().toJson(mAllData));
        Intent intent1 = new Intent();
        intent1.putExtra("selData",mSelData);
        intent1.putExtra("allData",mAllData);
        setResult(1001,intent1);
        closeActivity();

    }

    @Override
    public Activity getActivity() {
        return this;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_function_edit;
    }


    @Override
    protected void initViews() {

        // Drops the trailing entry that onForwardClick re-adds, so it is neither shown nor counted
        // toward the limit of seven; an empty list here throws IndexOutOfBoundsException.
        mSelData.remove(mSelData.size()-1);
        blockAdapter = new FunctionBlockAdapter(context,mSelData);

        GridLayoutManager blockManager = new GridLayoutManager(this, 4);
        mRecyclerViewSel.setLayoutManager(blockManager);
        mRecyclerViewSel.setAdapter(blockAdapter);
        mRecyclerViewSel.addItemDecoration(new SpaceItemDecoration(4 , AppUtils.dp2px(this,10f)));

        // The touch helper is attached only to the selected grid; the full grid gets no drag
        // handling.
        DefaultItemCallback callback = new DefaultItemCallback(blockAdapter);
        DefaultItemTouchHelper touchHelper = new DefaultItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(mRecyclerViewSel);

        blockAdapter.setOnItemRemoveListener(new FunctionBlockAdapter.OnItemRemoveListener() {
            @Override
            public void onItemRemoved(FunctionItem item) {

                try {
                    // Matches by name, not by reference, and clears only the first entry of
                    // mAllData with that name; a null item or name changes nothing and skips the
                    // refresh.
                    if(item!=null&& item.name!=null){

                        for(int i=0;i<mAllData.size();i++){
                            FunctionItem item1=mAllData.get(i);
                            if(item1!=null&&item1.name!=null) {
                                if(item.name.equals(item1.name)){
                                    item1.isSelect=false;
                                    break;
                                }
                            }
                        }
                        allAdapter.notifyDataSetChanged();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Title rows take all 3 spans and other items take 1. For example, a title
                // followed by four items lays out as a full row, then a row of three, then a row
                // of one.
                return mAllData.get(position).isTitle ? 3 : 1;
            }
        });
        allAdapter = new FunctionAdapter(this, mAllData,true);
        mRecyclerViewAll.setLayoutManager(layoutManager);
        mRecyclerViewAll.setAdapter(allAdapter);
        mRecyclerViewAll.addItemDecoration(new SpaceItemDecoration(4 , AppUtils.dp2px(this,10f)));

        allAdapter.setOnItemEditListener(new FunctionAdapter.OnItemEditListener() {
            @Override
            public boolean onSelect(FunctionItem item) {
                //已选7个不能再选了
                if(mSelData!=null && mSelData.size()<7){
                    try {
                         mSelData.add(item);
                        blockAdapter.notifyDataSetChanged();
                        item.isSelect=true;
                         return true;
                    }catch (Exception e){
                        e.printStackTrace();
                        return false;
                    }

                }else{
                    showToast("选中的模块不能超过7个");
                    return  false;
                }
            }

            @Override
            public boolean onDeselect(FunctionItem item) {
                try {
                    if(item!=null&& item.name!=null) {
                        // Removes the first selected entry whose name matches, and clears the
                        // passed item's isSelect only on a match. It still returns true when
                        // nothing matches, as long as the item and its name are non-null.
                        for (int i = 0; i < mSelData.size(); i++) {
                            FunctionItem item1 = mSelData.get(i);
                            if (item1 != null && item1.name != null) {
                                if (item.name.equals(item1.name)) {
                                    item.isSelect = false;
                                    mSelData.remove(i);
                                    break;
                                }
                            }
                        }
                        blockAdapter.notifyDataSetChanged();
                        return true;
                    }
                    return false;
                }catch (Exception e){
                    e.printStackTrace();
                    return false;
                }
            }
        });

    }



}
