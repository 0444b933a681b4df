package cn.ralvefen.commonlibrary.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用的RecyclerView适配器
 * <p>
 * 子类只需提供条目布局{@link #getItemLayoutId(int)}并实现{@link #onBindViewHolder(CommonHolder, int)}
 *
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerAdapter.CommonHolder> {

    protected List<T> mData = new ArrayList<>();

    private OnItemClickListener mOnItemClickListener;

    public BaseRecyclerAdapter() {
    }

    /**
     * 条目布局
     */
    @LayoutRes
    public abstract int getItemLayoutId(int viewType);

    @Override
    public CommonHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        final CommonHolder holder = createCommonHolder(parent, viewType);
        // 条目点击
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(parent, holder, position);
                }
            }
        });
        setChildViewListener(holder, viewType);
        return holder;
    }

    /**
     * 创建ViewHolder,默认加载{@link #getItemLayoutId(int)}
     */
    public CommonHolder createCommonHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(viewType), parent, false);
        return new CommonHolder(view);
    }

    /**
     * 给条目里的子View设置监听,每个ViewHolder只调用一次
     */
    public void setChildViewListener(CommonHolder holder, int viewType) {
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    public List<T> getData() {
        return mData;
    }

    /**
     * 替换全部数据,null当作空列表
     */
    public void setNewData(List<? extends T> data) {
        if (data != mData) {
            mData.clear();
            if (data != null) {
                mData.addAll(data);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 追加数据(加载更多)
     */
    public void appendData(List<? extends T> data) {
        if (data != null && !data.isEmpty()) {
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * 刷新已有的数据:新数据中与旧条目相等(equals)的条目替换旧条目,其它的不变
     */
    public void refreshData(List<? extends T> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        boolean changed = false;
        for (T t : data) {
            int index = mData.indexOf(t);
            if (index >= 0) {
                mData.set(index, t);
                changed = true;
            }
        }
        if (changed) {
            notifyDataSetChanged();
        }
    }

    public void addData(T data) {
        if (data != null) {
            mData.add(data);
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(ViewGroup parent, CommonHolder holder, int position);
    }

    /**
     * 通用ViewHolder,缓存findViewById的结果
     */
    public static class CommonHolder extends RecyclerView.ViewHolder {
        private final SparseArray<View> mViews = new SparseArray<>();

        public CommonHolder(View itemView) {
            super(itemView);
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V getView(@IdRes int id) {
            View view = mViews.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                mViews.put(id, view);
            }
            return (V) view;
        }

        public TextView getText(@IdRes int id) {
            return getView(id);
        }

        public ImageView getImage(@IdRes int id) {
            return getView(id);
        }

        public CommonHolder setText(@IdRes int id, CharSequence text) {
            TextView textView = getText(id);
            textView.setText(text);
            return this;
        }

        public Context getContext() {
            return itemView.getContext();
        }

        public Resources getResource() {
            return itemView.getResources();
        }
    }
}
