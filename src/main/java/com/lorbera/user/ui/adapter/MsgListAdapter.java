/*
 * Renders message rows with title, content, time and an unread dot, and reports row taps and
 * delete taps to one optional listener. Data comes from the framework BaseAdapter's getList. Click
 * handlers are rebound on every bind and read the holder's current adapter position when clicked,
 * so stale or removed rows never report a position.
 */
package com.lorbera.user.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.user.R;
import com.lorbera.user.model.NoticeAndMsgModel;

/**
 * 消息行：标题、内容、时间、未读标记，点击查看、删除
 */
public class MsgListAdapter extends BaseAdapter<NoticeAndMsgModel, MsgListAdapter.MsgHolder> {

    /**
     * Optional. While it is null, taps on rows and on delete do nothing.
     */
    private OnItemClickListener mOnItemClickListener;

    public MsgListAdapter(Context context) {
        super(context);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @NonNull
    @Override
    public MsgHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MsgHolder(LayoutInflater.from(mContext).inflate(R.layout.item_msg_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final MsgHolder holder, int position) {
        // The position indexes the base adapter's list directly, so it must be in range for
        // getList.
        NoticeAndMsgModel model = getList().get(position);
        holder.tv_title.setText(model.getTitle());
        holder.tv_content.setText(model.getContent());
        // The created time goes through CommonUtils.dateRemoveT before display.
        holder.tv_time.setText(CommonUtils.dateRemoveT(model.getCreatedOn()));
        // The dot shows only when if_read is non-null and equals 0. For example, null or 1 hides
        // it.
        holder.v_unread.setVisibility(model.getIf_read() != null && model.getIf_read() == 0 ? View.VISIBLE : View.GONE);
        // Reading getBindingAdapterPosition at click time, not the bind-time position, keeps the
        // reported index correct after inserts or deletes.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NO_POSITION means the row is being removed or not yet laid out, so the tap is
                // dropped.
                if (mOnItemClickListener != null && holder.getBindingAdapterPosition() != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(holder.getBindingAdapterPosition());
                }
            }
        });
        // Same guard as the row tap, so a delete tapped twice during removal reports only while
        // the row still has a position.
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null && holder.getBindingAdapterPosition() != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemDelete(holder.getBindingAdapterPosition());
                }
            }
        });
    }

    /**
     * Static and package-visible. It caches every row view once at creation.
     */
    static class MsgHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        TextView tv_content;
        TextView tv_time;
        TextView tv_delete;
        View v_unread;

        MsgHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_msg_title);
            tv_content = itemView.findViewById(R.id.tv_msg_content);
            tv_time = itemView.findViewById(R.id.tv_msg_time);
            tv_delete = itemView.findViewById(R.id.tv_msg_delete);
            v_unread = itemView.findViewById(R.id.v_msg_unread);
        }
    }

    /**
     * Implementers must handle both callbacks, because one listener serves row taps and delete
     * taps.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);

        void onItemDelete(int position);
    }
}
