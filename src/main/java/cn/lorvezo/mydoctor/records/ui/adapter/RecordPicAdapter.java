/*
 * Feeds a grid of record pictures plus a trailing add slot to a RecyclerView, capped at 20 cells.
 * setPics stores a status and the URL list. getItemCount and getItemViewType together decide
 * whether the last cell is the add button, and onCreateViewHolder builds a square cell of the
 * matching kind. Tapping a picture opens a full-screen viewer over every URL resized to the
 * screen, while tapping the add button hands control back to the owning RecordPicFragment.
 */
package cn.lorvezo.mydoctor.records.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.lorvezo.mydoctor.base.activity.BaseApplication;
import cn.lorvezo.mydoctor.base.adapter.BaseListAdapter;
import cn.lorvezo.mydoctor.base.config.BaseConfig;
import cn.lorvezo.mydoctor.common.utils.FastDoubleClickUtils;
import cn.lorvezo.mydoctor.common.utils.ViewUtils;
import cn.lorvezo.mydoctor.common.widgets.DoctorButton;
import cn.lorvezo.mydoctor.photos.ui.activity.ScanPhotosActivity;
import cn.lorvezo.mydoctor.records.R;
import cn.lorvezo.mydoctor.records.ui.fragment.RecordPicFragment;

import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class RecordPicAdapter extends BaseListAdapter<String,RecyclerView.ViewHolder> {

    Context context;
    private LayoutInflater inflater;
    RecordPicFragment fragment;
    private int maxCount;
    /**
     * Status that came with the latest list; a value of 2 hides the add button.
     */
    private int status;

    /**
     * Must be built while the fragment is attached, because its activity supplies both the context
     * used to launch screens and the inflater.
     */
    public RecordPicAdapter(RecordPicFragment fragment,int maxCount){
        this.fragment = fragment;
        context = fragment.getActivity();
        inflater = LayoutInflater.from(context);
        this.maxCount = maxCount;
    }

    public void setPics(List<String> pics,int status){
        // The status is set before the items so that any rebind that follows reads the status that
        // came with this list.
        this.status = status;
        setItems(pics);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        if (viewType == 1){
            view = inflater.inflate(R.layout.record_pic_item,parent,false);
            // The cast assumes the RecyclerView is laid out by a GridLayoutManager. The division
            // is integer division: on a 1080-pixel-wide screen the side is (1080 - 50) / 4 = 257.
            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            // four square cells per row
            int side = (ViewUtils.getScreenWidth(BaseApplication.getInstance()) - 50) / 4;
            params.width = params.height = side;
            holder = new PicHolder(view);
        }else if (viewType == 2){
            view = inflater.inflate(R.layout.record_pic_add_item,parent,false);
            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            // Uses the same side as the picture cells so the add slot lines up with them.
            int side = (ViewUtils.getScreenWidth(BaseApplication.getInstance()) - 50) / 4;
            params.width = params.height = side;

            holder = new DefaultPicHolder(view);
        }
        // getItemViewType produces only types 1 and 2, so holder is always set by one of the
        // branches above.
        return holder;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, String data, int position) {
        if (holder instanceof PicHolder){
            // A fixed suffix is added only to the thumbnail address; the stored list keeps the
            // bare URLs.
            String url = data + "@200h_200w_100Q_1e.jpg";
            ((PicHolder) holder).image.setImageURI(Uri.parse(url));
            ((PicHolder) holder).image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rapid repeat taps are ignored so the viewer is not launched twice.
                    if (!FastDoubleClickUtils.isFastClick()){
                        ArrayList<String> sizedUrls = new ArrayList<String>();
                        // Every picture, not just the tapped one, is resized so that the viewer
                        // can page through the whole list starting at position.
                        for (String url : getItems()){
                            sizedUrls.add(buildSizedUrl(url));
                        }
                        ScanPhotosActivity.start(context,sizedUrls,position);
                    }
                }
            });
        }else if (holder instanceof DefaultPicHolder){
            final int count = getItemCount() ;
            if (BaseConfig.getInstance().isDebug()) {
                Log.e("RecordPicFragment","count----------"+Integer.toString(count));
                Log.e("RecordPicFragment","status----------"+Integer.toString(status));
            }
            ((DefaultPicHolder) holder).addButton.setVisibility(
                    status == 2 ?View.GONE : View.VISIBLE);
            ((DefaultPicHolder) holder).addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // beforeAddPic runs before addPic on every tap, and an analytics event is sent
                    // afterwards.
                    fragment.beforeAddPic();
                    fragment.addPic();
                    MobclickAgent.onEvent(context,"d10012");
                }
            });
        }

    }

    // the slot after the last picture is the "add" button while fewer than 20 pictures are shown
    @Override
    public int getItemViewType(int position) {
        // super.getItemCount() is the real picture count, so the add slot sits at index count. For
        // example, 3 pictures put it at position 3, while 20 pictures leave no slot.
        if (position == super.getItemCount() && position < 20){
            return 2;
        }
        return 1;
    }

    @Override
    public int getItemCount() {
        // Below 20 pictures there is one extra cell for the add slot. From 20 on there are exactly
        // 20 cells, so pictures past the twentieth are not shown; for example, 5 pictures give 6
        // cells and 25 give 20.
        return super.getItemCount() < 20 ? super.getItemCount() + 1  : 20;
    }

    /**
     * Puts the current screen width and height into a fixed suffix. For a 1080x1920 screen, url
     * becomes url@1080w_1920h_100Q_0e_1l.
     */
    public String buildSizedUrl(String url) {
        return String
                .format("%s@%dw_%dh_100Q_0e_1l", url, ViewUtils.getScreenWidth(BaseApplication.getInstance()),
                        ViewUtils.getScreenHeight(BaseApplication.getInstance()));
    }

    /**
     * Holds the image view of a picture cell.
     */
    public class PicHolder extends RecyclerView.ViewHolder{
        SimpleDraweeView image;


        public PicHolder(View view) {
            super(view);
            image = (SimpleDraweeView) view.findViewById(R.id.item_image);
        }
    }

    /**
     * Holds the views of the add cell; binding uses only addButton.
     */
    public class DefaultPicHolder extends RecyclerView.ViewHolder{
        LinearLayout addLayout;
        DoctorButton addButton;

        public DefaultPicHolder(View view) {
            super(view);
            addLayout = (LinearLayout) view.findViewById(R.id.record_add);
            addButton = (DoctorButton) view.findViewById(R.id.item_add_image);
        }
    }

}
