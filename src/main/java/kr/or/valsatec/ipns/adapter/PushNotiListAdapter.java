/*
 * Lists stored push messages from the Room database, showing read or unread colors, a category
 * icon, a relative write time and an applicable period for each. Tapping an unread row marks it
 * read in both the database and the in-memory item, then cancels its system notification. The
 * per-row delete button asks for confirmation, then removes the message from the database, the
 * notification tray and mList, refreshes the list, toggles the empty-state layout and posts an
 * OnRedirectEvent on the bus. mList and tvEmptyList are shared by binding, click and delete
 * handlers.
 */
package kr.or.valsatec.ipns.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Date;
import java.util.List;

import kr.or.dordevik.R;
import kr.or.valsatec.ipns.model.db.PushMessageRoom;
import kr.or.valsatec.ipns.model.db.base.RoomUtil;
import kr.or.valsatec.ipns.model.event.OnRedirectEvent;
import kr.or.valsatec.ipns.receiver.MyIpnsReceiver;
import kr.or.valsatec.ipns.utils.BusProvider;
import kr.or.valsatec.ipns.utils.NpageUtil;

public class PushNotiListAdapter extends RecyclerView.Adapter<PushNotiListAdapter.ViewHolder> {


    private Context mContext;

    private List<PushMessageRoom> mList;

    /**
     * Empty-state layout owned by the caller; only the delete handler changes its visibility.
     */
    private LinearLayout tvEmptyList;

    /**
     * The third and fourth entries are the same icon, so "CC" and "DD" rows look alike.
     */
    private int[] drawables = {
            R.drawable.icon_push_cate1,
            R.drawable.icon_push_cate2,
            R.drawable.icon_push_cate3,
            R.drawable.icon_push_cate3

    };

    /**
     * Any category other than the four codes falls back to the first icon; a null category makes
     * the switch throw, which onBindViewHolder's catch absorbs.
     */
    private int getDrabledId(String category) {
        switch (category) {
            case "AA":
                return drawables[0];
            case "BB":
                return drawables[1];

            case "CC":
                return drawables[2];

            case "DD":
                return drawables[3];

            default:
                return drawables[0];
        }
    }


    public PushNotiListAdapter(Context context, List<PushMessageRoom> list, LinearLayout tvEmptyList){
        this.mContext = context;
        this.mList = list;
        this.tvEmptyList = tvEmptyList;
    }

    /**
     * Only swaps the reference; rows on screen stay as they were until a notify call follows.
     */
    public void setmList(List<PushMessageRoom> list){
        mList = list;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Any exception, such as a null read flag or unparsable date, stops binding midway and is
        // only printed, so views not yet set keep what the recycled holder last showed.
        try {
            PushMessageRoom data = mList.get(position);
            // Read rows use the grey #999999 and unread rows the darker #3a394a; the click handler
            // applies the same grey when it marks a row read.
            if (data.getReadYn().equals("Y")) {

                holder.tvTitle.setTextColor(Color.parseColor("#999999"));
                holder.tvContent.setTextColor(Color.parseColor("#999999"));
            } else {
                holder.tvTitle.setTextColor(Color.parseColor("#3a394a"));
                holder.tvContent.setTextColor(Color.parseColor("#3a394a"));
            }
            holder.imgCateIcon.setImageResource(getDrabledId(data.getMsgPttnCd()));

            holder.tvTitle.setText(data.getMsgTitl());
            holder.tvContent.setText(data.getMsgDtlContn());

            // The write time is stored as a yyyyMMddHHmmss string and parsed here so its
            // milliseconds can feed the relative-time text.
            Date date = NpageUtil.stringToDate("yyyyMMddHHmmss", data.getWrtDttm());

            holder.tvWriteEgo.setText(NpageUtil.getTimeAgo(date.getTime(), mContext));

            holder.tvPeriod.setText(String.format("%s ~ %s",
                    NpageUtil.strDateConvertFotmat("yyyyMMddHHmmss", "yyyy/MM/dd", data.getAdptFrDttm()),
                    NpageUtil.strDateConvertFotmat("yyyyMMddHHmmss", "yyyy/MM/dd", data.getAdptToDttm())));

            // The lambda captures this position's message object, so the dialog deletes that exact
            // item even if positions shift before the user confirms.
            holder.deleteBtn.setOnClickListener(view -> {
                showDeleteAlert(data);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showDeleteAlert(final PushMessageRoom data) {
        AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
        alert.setTitle("알림 삭제");
        alert.setMessage("알림을 삭제하시겠습니까?");
        alert.setPositiveButton("취소", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // The negative button performs the deletion; the positive one only closes the dialog.
        alert.setNegativeButton("삭제", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The notification ID is the message time cast to int.
                int notifyID = (int)data.getDate().getTime();
                // The order matters: the database row goes first, then the tray notification, then
                // the in-memory item, so the list never shows a message the database still holds
                // after the redraw.
                RoomUtil.getInstance(mContext).pushMessageDao().deleteMsg(data);
               MyIpnsReceiver.cancelNotification(mContext,notifyID);
                // Removes by equality from the shared list, which the caller also holds because
                // the reference was never copied.
                mList.remove(data);
                notifyDataSetChanged();

                // Checked after the removal, so deleting the last message shows the empty-state
                // layout.
                if (mList.isEmpty()) {
                    tvEmptyList.setVisibility(View.VISIBLE);
                } else {
                    tvEmptyList.setVisibility(View.GONE);
                }
                BusProvider.getInstance().post(new OnRedirectEvent("", "N"));
            }
        });

        alert.show();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_push_noti, parent, false);

        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{


        private final View mView;

        private final ImageView imgCateIcon;
        private final TextView tvTitle;
        private final TextView tvContent;
        private final TextView tvPeriod;
        private final TextView tvWriteEgo;
        private final LinearLayout layout;
        private final ImageButton deleteBtn;


        public ViewHolder(View view){
            super(view);
            mView = view;

            imgCateIcon = view.findViewById(R.id.imgCateIcon);
            tvTitle = view.findViewById(R.id.tvTitle);
            tvContent = view.findViewById(R.id.tvContent);
            tvPeriod = view.findViewById(R.id.tvPeriod);
            tvWriteEgo = view.findViewById(R.id.tvWriteEgo);
            layout = view.findViewById(R.id.push_noti_layout);
            deleteBtn = view.findViewById(R.id.delete_btn);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Reads the clicked item from the shared list; only an "N" flag triggers the read
            // update, so repeated taps on a read row just log.
            PushMessageRoom data = mList.get(getAbsoluteAdapterPosition());
            if (data.getReadYn().equals("N")) {
                layout.setBackgroundColor(Color.rgb(240, 240, 240));
                tvTitle.setTextColor(Color.parseColor("#999999"));
                tvContent.setTextColor(Color.parseColor("#999999"));
                // Looks up a fresh entity by message id, saves it with "Y", then sets the same
                // flag on the list item so later binds use read colors without reloading.
                PushMessageRoom entity = RoomUtil.getInstance(mContext).pushMessageDao().findByMsgId(data.getMsgId());
                entity.setReadYn("Y");
                RoomUtil.getInstance(mContext).pushMessageDao().update(entity);
                data.setReadYn("Y");
                Date date = entity.getDate();
                // (int) keeps only the low 32 bits of the millisecond time, the same derivation
                // the delete handler uses for the notification ID.
                MyIpnsReceiver.cancelNotification(mContext,(int)date.getTime());
            }
            // The link URL is only logged; this handler does not navigate anywhere.
            Log.d("pushItemClick","redirect url : "+data.getLinkUrl());
        }
    }
}
