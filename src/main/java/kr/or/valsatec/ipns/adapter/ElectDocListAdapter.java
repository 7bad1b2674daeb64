/*
 * Binds a list of ElectDocListVO items into rows that show a business icon and name, a title and a
 * date period. A row's click checks the item's RYN flag; on "Y" it asynchronously fetches a token
 * through RestClient and opens a URL built from it with an ACTION_VIEW intent, otherwise it shows
 * a toast. The adapter and its holders share mList, so every click reads the item at the holder's
 * current adapter position.
 */
package kr.or.valsatec.ipns.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;

import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import kr.or.dordevik.R;
import kr.or.valsatec.ipns.model.vo.ElectDocListVO;
import kr.or.valsatec.ipns.model.vo.ElectDocTokenVO;
import kr.or.valsatec.ipns.network.RestClient;
import kr.or.valsatec.wbm.util.AppConfig;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ElectDocListAdapter extends RecyclerView.Adapter<ElectDocListAdapter.ViewHolder> {
    private static final String TAG = ElectDocListAdapter.class.getSimpleName();

    private Context mContext;

    /**
     * Held by reference, not copied: setData empties and refills this same list object, so the
     * caller's list changes with it.
     */
    private ArrayList<ElectDocListVO.Item> mList;

    public ElectDocListAdapter(Context context, ArrayList<ElectDocListVO.Item> list){
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the RecyclerView just shows nothing.
        return (mList != null) ? mList.size() : 0;
    }

    public void setData(ArrayList<ElectDocListVO.Item> data){
        Log.i(TAG, "d"+data);
        // Clears and refills the list in place instead of replacing the reference, then redraws
        // every row with one full notify.
        mList.clear();
        mList.addAll(data);


        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        try {
            ElectDocListVO.Item data = mList.get(position);
            Log.i(TAG, "data toString: "+data.toString());

            // Only an exact "NV" code picks the first icon; any other BIZ value, including null,
            // gets the KT icon and name.
            int resId = (Biz.NV.cd.equals(data.getBIZ()) ? R.drawable.icon_elcl_naver : R.drawable.icon_elcl_kt);

            holder.imgBizBi.setImageDrawable(ContextCompat.getDrawable(mContext, resId));
            holder.tvTitle.setText(data.getTTL());
            holder.tvBizNm.setText(String.format("%s  |  ", Biz.NV.cd.equals(data.getBIZ()) ? Biz.NV.name : Biz.KT.name));

            // A parse failure or missing field is caught below, which clears this row's period
            // and leaves the rest of its views as set so far.
            DateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            // Drops the time part, so the period shows only days even though RCT is parsed down to
            // seconds.
            DateFormat ef = new SimpleDateFormat("yyyy/MM/dd");
            Date startDate = df.parse(data.getRCT());
            // RDD is taken as seconds and added to the start in milliseconds; 1000L keeps the
            // product in long arithmetic. For example, RDD 86400 adds 86,400,000 ms, so the end is
            // one day after the start.
            Date endDate = new Date(startDate.getTime() + (data.getRDD() * 1000L));

            holder.tvPeriod.setText(String.format("%s ~ %s", ef.format(startDate), ef.format(endDate)));
        }catch (Exception e){
            e.printStackTrace();
            holder.tvPeriod.setText("");
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_eltc_doc, parent, false);

        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{


        private final View mView;

        private final ImageView imgBizBi;
        private final TextView tvTitle;
        private final TextView tvBizNm;
        private final TextView tvPeriod;

        public ViewHolder(View view){
            super(view);
            mView = view;

            imgBizBi = (ImageView) view.findViewById(R.id.imgBizBi);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvBizNm = (TextView) view.findViewById(R.id.tvBizNm);
            tvPeriod = (TextView) view.findViewById(R.id.tvPeriod);


            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // Reads the item at the holder's position when clicked, so the TXN and URL sent match
            // the row as it is now.
            if("Y".equals(mList.get(getAbsoluteAdapterPosition()).getRYN())) {
                getElecToken(mList.get(getAbsoluteAdapterPosition()).getTXN(), mList.get(getAbsoluteAdapterPosition()).getURL());
            }else{
                Toast.makeText(mContext, "조회 불가능한 문서 입니다.", Toast.LENGTH_SHORT).show();
            }

        }
    }

    // Requests a token and opens the document result page in the browser
    private void getElecToken(String txn, String url){

        try {
            // Only building and enqueuing the call can throw into the outer catch; failures inside
            // the callbacks are handled there.
            Call<ElectDocTokenVO> resp = RestClient.getClient().requestGetElelToken("TK", AppConfig.guestPassword);
            // enqueue runs the request off the calling thread; on Android, Retrofit delivers
            // onFailure and onResponse on the main thread, which lets them show toasts and start
            // activities.
            resp.enqueue(new Callback<ElectDocTokenVO>() {
                @Override
                public void onFailure(Call<ElectDocTokenVO> call, Throwable t) {
                    t.printStackTrace();
                    Toast.makeText(mContext, "문서를 열 수 없습니다.", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(Call<ElectDocTokenVO> call, Response<ElectDocTokenVO> response) {

                    try {
                        // A missing body throws on toString; the catch below shows a toast and
                        // nothing opens.
                        ElectDocTokenVO result = response.body();
                        Log.e(TAG, "result : " + result.toString());


                        // Only TK is URL-encoded; HN and TXN are appended as they are. The url
                        // argument of this method is not used in the link.
                        String urlBuilder = AppConfig.serverAddressElec +
                                "checkResultApp.do?" +
                                "AK=" + "RD" +
                                "&HN=" + AppConfig.guestPassword +
                                "&TK=" + URLEncoder.encode(result.getTK(), "utf-8") +
                                "&TXN=" + txn;

                        // Logs a shortened form of the link that leaves out the HN and TK values.
                        Log.i(TAG, "url: "+AppConfig.serverAddressElec + "checkResultApp.do?AK=RD&TXN=" + txn);

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlBuilder));
                        mContext.startActivity(intent);
                    }catch (Exception e){
                        e.printStackTrace();
                        Toast.makeText(mContext, "문서를 열 수 없습니다.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Maps a business code to the display name used in the row; onBindViewHolder compares against
     * NV's code only.
     */
    enum Biz {
        NV("네이버", "NV"),
        KT("KT", "KT"),
        ;

        private String name, cd;

        Biz(String name, String cd) {
            this.name = name;
            this.cd = cd;
        }
    }
}
