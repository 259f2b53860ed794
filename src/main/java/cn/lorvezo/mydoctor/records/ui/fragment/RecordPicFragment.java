package cn.lorvezo.mydoctor.records.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.lorvezo.mydoctor.base.fragment.BaseFragment;
import cn.lorvezo.mydoctor.photos.ui.activity.UploadPicTaskActivity;
import cn.lorvezo.mydoctor.photos.ui.widgets.PhotoChooseCategory;
import cn.lorvezo.mydoctor.photos.ui.widgets.SelectPhotoDialog;
import cn.lorvezo.mydoctor.records.R;
import cn.lorvezo.mydoctor.records.ui.activity.RecordDetailActivity;
import cn.lorvezo.mydoctor.records.ui.adapter.RecordPicAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A record's pictures, four to a row, with a slot to add more while the case history is open
 * (status other than 2). Added pictures are chosen in the album or taken with the camera and then
 * uploaded to the case history.
 */
public class RecordPicFragment extends BaseFragment implements RecordDetailActivity.FragmentDataSetter {
    /**
     * A case history holds at most this many pictures.
     */
    private static final int MAX_PICS = 20;
    /**
     * At most this many pictures are chosen at a time.
     */
    private static final int MAX_PICK = 9;

    private RecordPicAdapter adapter;
    private int caseHistoryId;
    private SelectPhotoDialog photoDialog;

    public static RecordPicFragment newInstance() {
        return new RecordPicFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.record_pic_fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView picList = (RecyclerView) view.findViewById(R.id.record_pic);
        picList.setLayoutManager(new GridLayoutManager(getContext(), 4));
        adapter = new RecordPicAdapter(this, MAX_PICS);
        picList.setAdapter(adapter);
    }

    @Override
    public void setData(Bundle data) {
        caseHistoryId = data.getInt("case_history_id");
        if (adapter != null) {
            adapter.setPics(data.getStringArrayList("pic"), data.getInt("status"));
        }
    }

    /**
     * Prepares the picture dialog: up to nine pictures, and no more than the case history still
     * has room for. The chooser's range is (pictures already held, most in all).
     */
    public void beforeAddPic() {
        photoDialog = new SelectPhotoDialog(getActivity());
        PhotoChooseCategory category = PhotoChooseCategory.createDefault();
        int held = adapter.getItems().size();
        category.setRange(held, Math.min(held + MAX_PICK, MAX_PICS));
        photoDialog.setCategory(category);
    }

    public void addPic() {
        photoDialog.show();
    }

    /**
     * A photo taken with the camera comes back here (through the activity) and is uploaded.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (photoDialog != null) {
            String path = photoDialog.handleActivityResult(requestCode, resultCode, data);
            if (path != null) {
                List<String> pics = new ArrayList<>();
                pics.add(path);
                upload(pics);
            }
        }
    }

    /**
     * Pictures chosen in the album come back to the activity as a new intent and are uploaded.
     */
    public void handleNewIntent(Intent intent) {
        if (photoDialog != null) {
            List<String> pics = photoDialog.getPickedPhotos(intent);
            if (pics != null && !pics.isEmpty()) {
                upload(pics);
            }
        }
    }

    private void upload(List<String> pics) {
        UploadPicTaskActivity.start(getActivity(), caseHistoryId, new ArrayList<>(pics));
    }
}
