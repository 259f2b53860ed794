/*
 * Shows a box's voice settings inside a SettingActivity as two panes: a type page with the audio
 * switch and four voice-type rows, and a list page of recorded voices for one type. Clicking the
 * switch runs toggleVoiceSwitch. It sends the new state to the box over BLE, writes it to the
 * local boxTable and then posts it to the server. The switch, type rows and tip text change only
 * when the server answers with code 0. Clicking a type row opens the list page through
 * showVoiceType, which sets up the record button to save into voiceTable and reloads the list
 * through showVoices. The host activity, set in onAttach, backs the database, the BLE manager and
 * the lazily built settings API, so these paths need the fragment attached.
 */
package cn.lorvezo.dingbox.ui.fragment.setting;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorvezo.dingbox.R;
import cn.lorvezo.dingbox.common.net.retrofit.AuthRetrofitFactory;
import cn.lorvezo.dingbox.common.net.task.BaseSubscriber;
import cn.lorvezo.dingbox.common.sql.DingSqlHelper;
import cn.lorvezo.dingbox.dingboxble.DingBoxManager;
import cn.lorvezo.dingbox.dingboxble.order.DingBoxBaseCommand;
import cn.lorvezo.dingbox.modle.api.DingSettingApi;
import cn.lorvezo.dingbox.modle.bean.Box;
import cn.lorvezo.dingbox.modle.bean.Voice;
import cn.lorvezo.dingbox.modle.request.Setting;
import cn.lorvezo.dingbox.modle.response.BaseResponse;
import cn.lorvezo.dingbox.ui.activity.SettingActivity;
import cn.lorvezo.dingbox.ui.adapter.VoiceListAdapter;
import cn.lorvezo.dingbox.ui.fragment.BoxBaseFragment;
import cn.lorvezo.dingbox.ui.widgets.AudioRecordButton;
import cn.lorvezo.dingbox.ui.widgets.CommonItemDecoration;
import cn.lorvezo.dingbox.ui.widgets.DingToast;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * <pre>
 *     desc   : 语音设置页面
 * </pre>
 */
public class VoiceSettingFragment extends BoxBaseFragment implements View.OnClickListener,
      VoiceListAdapter.SelectVoiceSave {

   public static final String fragmentTag = BoxNameFragment.class.getName();

   SettingActivity settingActivity;
   Box box;
   private RelativeLayout titleLayout;
   private TextView titleText, titleRightText;
   private ImageView titleBack, titleMore;

   private LinearLayout voiceTypePage;
   ImageView voiceSwitch;
   TextView voiceTipsText;
   private LinearLayout voiceTypes;
   private TextView noticeVoiceArrow;
   private TextView missVoice;
   private TextView mistakeVoice;
   private TextView addMedsVoice;

   private LinearLayout voiceListPage;
   private TextView voiceListTips;
   private RecyclerView voiceList;
   private VoiceListAdapter voiceListAdapter;

   private AudioRecordButton audioRecordButton;

   private DingSettingApi settingApi;
   private SQLiteDatabase database;

   /**
    * Type code of the list page on screen, set by showVoiceType from onClick (10 to 13) and passed
    * both to the adapter as its selected position and to the record button.
    */
   private int voiceType;

   /**
    * The box is stored under "boxKey" and read back in initData2; without it the type rows get no
    * click listeners.
    */
   public static VoiceSettingFragment newInstance(Box box) {
      VoiceSettingFragment voiceSettingFragment = new VoiceSettingFragment();
      Bundle bundle = new Bundle();
      bundle.putParcelable("boxKey", box);
      voiceSettingFragment.setArguments(bundle);
      return voiceSettingFragment;
   }

   @Override public int getLayoutId() {
      return R.layout.ding_voice_setting_fragment;
   }

   /**
    * Title views belong to the host activity, not to this fragment's layout, so they are looked up
    * through getActivity(); the back arrow simply forwards to the activity's onBackPressed.
    */
   @Override public void initTitle() {
      titleLayout = (RelativeLayout) getActivity().findViewById(R.id.titleLayout);
      titleLayout.setBackgroundResource(R.color.ding_white);
      titleText = (TextView) getActivity().findViewById(R.id.title_titletext);
      titleText.setText(R.string.ding_notice_voice);
      titleText.setTextColor(getResources().getColor(R.color.ding_med_title_color));

      titleLayout = (RelativeLayout) getActivity().findViewById(R.id.titleLayout);

      titleBack = (ImageView) getActivity().findViewById(R.id.title_back);
      titleBack.setImageResource(R.drawable.ding_back_icon);
      titleBack.setVisibility(View.VISIBLE);
      titleBack.setOnClickListener(new View.OnClickListener() {
         @Override public void onClick(View v) {
            getActivity().onBackPressed();
         }
      });
      titleMore = (ImageView) getActivity().findViewById(R.id.title_more);
      titleMore.setVisibility(View.GONE);
      titleRightText = (TextView) getActivity().findViewById(R.id.title_rightText);
      titleRightText.setVisibility(View.GONE);
      getActivity().findViewById(R.id.title_divider)
            .setBackgroundColor(getResources().getColor(R.color.ding_topbar_divider_white_bg));
   }

   /**
    * Dereferences voiceTypes, voiceSwitch and voiceTipsText and uses settingActivity, so initViews
    * must have found the views and onAttach must have run first.
    */
   @Override public void initData2() {
      Bundle bundle = getArguments();
      if (bundle != null) {
         box = bundle.getParcelable("boxKey");
         showPage(1);
         // Before the box is known, the type rows follow the switch's current selection; with a
         // null box this is the final state.
         voiceTypes.setVisibility(voiceSwitch.isSelected() ? View.VISIBLE : View.GONE);
         // The database is opened whether or not a box is present, because showVoiceType and
         // showVoices read it through this field.
         database = DingSqlHelper.getInstance(settingActivity).getWritableDatabase();
         // The switch, the type-row visibility and the tip text are all derived from the same box
         // flag, so the three start out consistent.
         if (box != null) {
            voiceSwitch.setSelected(box.isAudioSwitcher());
            voiceTypes.setVisibility(box.isAudioSwitcher() ? View.VISIBLE : View.GONE);
            voiceTipsText.setText(box.isAudioSwitcher() ? R.string.ding_voice_switch_tips_open
                  : R.string.ding_voice_switch_tips_close);
            noticeVoiceArrow.setOnClickListener(this);
            missVoice.setOnClickListener(this);
            mistakeVoice.setOnClickListener(this);
            addMedsVoice.setOnClickListener(this);
         }
      }
   }

   /**
    * Only binds views when the root view exists; every later method assumes these fields are
    * non-null.
    */
   @Override public void initViews() {
      View rootView = getView();
      if (rootView != null) {
         voiceTypePage = (LinearLayout) rootView.findViewById(R.id.voice_type_page);
         voiceSwitch = (ImageView) rootView.findViewById(R.id.voice_switch);
         voiceTypes = (LinearLayout) rootView.findViewById(R.id.voice_types);
         noticeVoiceArrow = (TextView) rootView.findViewById(R.id.notice_voice_arrow);
         missVoice = (TextView) rootView.findViewById(R.id.miss_voice);
         mistakeVoice = (TextView) rootView.findViewById(R.id.mistake_voice);
         addMedsVoice = (TextView) rootView.findViewById(R.id.add_meds_voice);

         voiceListPage = (LinearLayout) rootView.findViewById(R.id.voice_list_page);
         voiceListTips = (TextView) rootView.findViewById(R.id.voice_list_tips);
         voiceList = (RecyclerView) rootView.findViewById(R.id.voice_list);

         audioRecordButton = (AudioRecordButton) rootView.findViewById(R.id.audio_record);
         voiceTipsText = (TextView) rootView.findViewById(R.id.ding_voice_tips);

         setupRecyclerView(voiceList);
      }
   }

   private void setupRecyclerView(RecyclerView recyclerView) {
      recyclerView.setHasFixedSize(true);
      LinearLayoutManager linearLayoutManager =
            new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
      linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
      recyclerView.setLayoutManager(linearLayoutManager);
      recyclerView.addItemDecoration(new CommonItemDecoration(settingActivity, LinearLayoutManager.VERTICAL,
            getResources().getColor(R.color.ding_line)));
      recyclerView.setItemAnimator(null);
      setupAdapter(recyclerView);
   }

   /**
    * The adapter gets this fragment as its SelectVoiceSave callback, so a pick in the list lands
    * in onVoiceSelected.
    */
   private void setupAdapter(RecyclerView recyclerView) {
      voiceListAdapter = new VoiceListAdapter(this);
      recyclerView.setAdapter(voiceListAdapter);
   }

   @Override public void initListeners() {
      // The type-row listeners are set in initData2 instead, and only when a box is present.
      voiceSwitch.setOnClickListener(this);
   }

   /**
    * Switches the box audio over BLE, stores the state locally and then reports it to the server.
    */
   private void toggleVoiceSwitch(final boolean enabled) {
      // Emits true when the box accepts the BLE audio command and false when it reports an error.
      Observable.create(new Observable.OnSubscribe<Boolean>() {
         @Override public void call(final Subscriber<? super Boolean> subscriber) {
            DingBoxManager.getInstance(settingActivity, box)
                  .switchAudio(enabled, new DingBoxBaseCommand.CommandListener() {
                     @Override public void onSuccess(Object o) {
                        subscriber.onNext(true);
                        subscriber.onCompleted();
                     }

                     @Override public void onError(int i) {
                        subscriber.onNext(false);
                     }

                     @Override public void onComplete() {

                     }
                  });
         }
      }).doOnNext(new Action1<Boolean>() {
         // Stores the state locally only after the box has confirmed it, so boxTable never records
         // a state the box rejected.
         @Override public void call(Boolean success) {
            if (success) {
               SQLiteDatabase db = DingSqlHelper.getInstance(settingActivity).getWritableDatabase();
               ContentValues values = new ContentValues();
               values.put("audioSwitcher", enabled ? Box.TYPE_ONE : Box.TYPE_TWO);
               // Matches the row by the box id; e.g. turning audio off writes Box.TYPE_TWO into
               // audioSwitcher for that box.
               db.update("boxTable", values, "_id = " + box.getId(), null);
            }
         }
      }).flatMap(new Func1<Boolean, Observable<BaseResponse>>() {
         // Turns a confirmed BLE change into the server update, using the box address as hwid and
         // the same TYPE_ONE/TYPE_TWO code.
         @Override
         public Observable<BaseResponse> call(Boolean success) {
            if (success) {
               Setting setting = new Setting();
               setting.setHwid(box.getBoxAddress());
               setting.setSoundSwitch(enabled ? Box.TYPE_ONE : Box.TYPE_TWO);
               return getSettingApi().updateSetting(setting);
            }
            // A failed BLE step becomes an error, so onNext below never runs and the switch keeps
            // its old look.
            return Observable.error(new Throwable("setBoxAudioSwitcher－失败"));
         }
      }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(new BaseSubscriber<BaseResponse>() {
               // Runs on the main thread, so the views can be changed directly here.
               @Override public void onNext(BaseResponse data) {
                  // The UI is updated only after all three steps succeed; any other code leaves
                  // the views unchanged and shows a failure toast.
                  if (data.getCode() == 0) {//成功
                     // The switch takes the state this toggle requested.
                     boolean newState = enabled;
                     voiceSwitch.setSelected(newState);
                     voiceTypes.setVisibility(newState ? View.VISIBLE : View.GONE);
                     voiceTipsText.setText(newState ? R.string.ding_voice_switch_tips_open
                           : R.string.ding_voice_switch_tips_close);
                  } else {
                     DingToast.getInstance(settingActivity).showText(R.string.ding_switch_failed);
                  }
               }

               @Override public void onFinished() {
               }
            });
   }

   @Override public void onClick(View view) {
      int id = view.getId();
      if (id == R.id.voice_switch) {
         // Requests the opposite of what the switch shows; e.g. a selected (on) switch leads to
         // toggleVoiceSwitch(false).
         toggleVoiceSwitch(!voiceSwitch.isSelected());
      } else if (id == R.id.notice_voice_arrow) {
         // Each row passes its own type code, title and tip strings; the title string is also the
         // name voices are stored and listed under.
         showVoiceType(10, R.string.ding_plan_voice, R.string.ding_plan_voice_tips);
      } else if (id == R.id.miss_voice) {
         showVoiceType(11, R.string.ding_miss_voice, R.string.ding_miss_voice_tips);
      } else if (id == R.id.mistake_voice) {
         showVoiceType(12, R.string.ding_mistake_voice,
               R.string.ding_mistake_voice_tips);
      } else if (id == R.id.add_meds_voice) {
         showVoiceType(13, R.string.ding_add_meds, R.string.ding_add_meds_tips);
      }
   }

   /**
    * Returns to the type page whatever type or voice was picked.
    */
   @Override public void onVoiceSelected(int type, Voice voice) {
      showPage(1);
      switch (type) {
         default:
            break;
      }
   }

   private void showVoiceType(int type, int title, int tips) {
      // Switches to the list page first, then retitles the shared title bar with the type's title.
      showPage(2);
      voiceType = type;
      voiceListAdapter.setSelectedPosition(voiceType);
      titleText.setText(title);
      voiceListTips.setText(tips);
      // Each type's page records into a file of its own, kept in voiceTable under the type's name
      // (matched by path, as plan creation keeps a medicine's voice). The code gives these types
      // no voice slot on the box, so their voices are kept and listed, not sent.
      audioRecordButton.setRecordParams(voiceType, getString(title), database,
            new AudioRecordButton.AudioRecordImpl() {
               // Saves by path: an update on localPath that touches 0 rows means the file is new,
               // so a row is inserted instead; a second recording to the same path replaces its
               // row.
               @Override public void onVoiceRecorded(String path, String voiceName, int length) {
                  Voice voice = new Voice();
                  voice.setLocalPath(path);
                  voice.setName(voiceName);
                  voice.setLength(length);
                  String[] args = new String[]{path};
                  if (database.update("voiceTable", voice.toContentValues(), "localPath=?", args) == 0) {
                     database.insert("voiceTable", null, voice.toContentValues());
                  }
                  // Reloads by the recorded name, so the new voice appears in the list at once.
                  showVoices(voiceName);
               }
            });
      // Fills the list with voices already kept for this type before anything is recorded.
      showVoices(getString(title));
   }

   /**
    * Lists the voices kept under a type's name; medicines' voices (with a presId) are left out.
    */
   private void showVoices(String name) {
      // An empty result leaves the adapter with an empty list rather than the previous type's
      // voices.
      ArrayList<Voice> voices = new ArrayList<>();
      Cursor cursor = database.query("voiceTable", null, "presId is null and name = ?",
            new String[]{name}, null, null, null);
      while (cursor.moveToNext()) {
         voices.add(new Voice().loadFromCursor(cursor));
      }
      cursor.close();
      // Replaces the adapter's whole list.
      voiceListAdapter.setItems(voices);
   }

   /**
    * 1 shows the voice type page, 2 shows the voice list page, anything else hides both.
    */
   private void showPage(int tag) {
      // E.g. tag 2 leaves voiceTypePageVisible false, so the type page goes GONE while the list
      // page becomes VISIBLE.
      boolean voiceTypePageVisible = false;
      boolean voiceListPageCVisible = false;
      switch (tag) {
         case 1:
            voiceTypePageVisible = true;
            break;
         case 2:
            voiceListPageCVisible = true;
            break;
      }
      voiceTypePage.setVisibility(voiceTypePageVisible ? View.VISIBLE : View.GONE);
      voiceListPage.setVisibility(voiceListPageCVisible ? View.VISIBLE : View.GONE);
   }

   @Override public void onAttach(Context context) {
      super.onAttach(context);
      // The cast fails for any host other than SettingActivity; that activity is the context for
      // the database, BLE manager, toasts and API.
      settingActivity = (SettingActivity) context;
      // Builds the API up front so the switch path finds it ready.
      getSettingApi();
   }

   @Override public void onDetach() {
      // After this, any path through settingActivity would hit null, so it must not run once the
      // fragment is detached.
      settingActivity = null;
      super.onDetach();
   }

   /**
    * Created once per fragment and then reused, built from the application context so it does not
    * hold the activity.
    */
   private DingSettingApi getSettingApi() {
      if (settingApi == null) {
         settingApi = new AuthRetrofitFactory(settingActivity.getApplicationContext())
               .createRetrofit()
               .create(DingSettingApi.class);
      }
      return settingApi;
   }
}
