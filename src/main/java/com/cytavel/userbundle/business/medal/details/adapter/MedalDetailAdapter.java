/*
 * A RecyclerView adapter that inflates one medal icon item for each entry in medals, loads each
 * non-null icon through the image loader, and reports taps on the icon to an optional listener by
 * position. The list starts empty and is filled only by code that writes the public medals field.
 * The item count follows the size of that list.
 */
package com.cytavel.userbundle.business.medal.details.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.cytavel.hellobikeatlas.R;
import com.cytavel.imageloader.ImageLoaderManager;
import com.cytavel.userbundle.business.medal.model.entity.Medal;

import java.util.ArrayList;
import java.util.List;

/**
 * desc 奖章详情适配器
 */
public class MedalDetailAdapter extends RecyclerView.Adapter<MedalDetailAdapter.MyHolder> {

    public Context context;
    public List<Medal> medals;

    public OnItemClickListener listener;


    public MedalDetailAdapter(Context context) {
        this.context = context;
        this.medals = new ArrayList<>();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View view = LayoutInflater.from(context).inflate(R.layout.user_item_medal_icon, viewGroup, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder myHolder, final int position) {

        // The icon is read at the bind position. The click below reports the
        // position captured at bind time.
        String medalIcon = medals.get(position).getMedalIcon();
        if (medalIcon != null) {
            ImageLoaderManager.Companion.loadImage(medalIcon, myHolder.iconView);
        }
        // A new click listener is set on every bind, replacing the one left from the holder's
        // previous position.
        myHolder.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //处理item点击事件
                if (null != listener) {
                    // Taps are ignored until setOnItemPhotoChangedListener has supplied a
                    // listener.
                    listener.onItemClick(position);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return medals.size();
    }

    public void setOnItemPhotoChangedListener(OnItemClickListener onItemClickListener) {
        this.listener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int playPosition);
    }

    /**
     * Keeps the icon view found once at creation, so binding doesn't search the item layout again.
     */
    public static class MyHolder extends RecyclerView.ViewHolder {

        public final AppCompatImageView iconView;

        public MyHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.medalIconView);
        }
    }
}
