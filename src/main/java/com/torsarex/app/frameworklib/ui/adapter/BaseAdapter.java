/*
 * RecyclerView adapter base that owns one internal list. setList replaces its contents and addList
 * appends, and both then notify through dataSetChange; getItemCount follows the list size.
 */
package com.torsarex.app.frameworklib.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView适配器基类，持有数据列表
 */
public abstract class BaseAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected Context mContext;
    /**
     * getList returns this live list, so changes made through it only show after dataSetChange.
     */
    private List<T> mList = new ArrayList<T>();

    public BaseAdapter(Context context) {
        mContext = context;
    }

    public List<T> getList() {
        return mList;
    }

    /**
     * 替换全部数据
     */
    public void setList(List<T> list) {
        mList.clear();
        // A null list leaves the adapter empty, and the change is still notified.
        if (list != null) {
            mList.addAll(list);
        }
        dataSetChange();
    }

    /**
     * 在末尾追加数据
     */
    public void addList(List<T> list) {
        // A null list appends nothing but still triggers a notify.
        if (list != null) {
            mList.addAll(list);
        }
        dataSetChange();
    }

    public void dataSetChange() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
