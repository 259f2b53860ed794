/*
 * Gives a user's boxes as a reactive stream that combines a local SQLite table with the server's
 * list. The stored rows are read first, then the server's boxes are fetched, converted to Box
 * objects and inserted into the same table. Lists that come out empty are dropped. The database
 * and userId passed in at construction are shared by both paths, and the network API is created
 * lazily on first use.
 */
package cn.lorvezo.dingbox.present.Box;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.lorvezo.dingbox.common.net.retrofit.AuthRetrofitFactory;
import cn.lorvezo.dingbox.modle.api.DingBoxApi;
import cn.lorvezo.dingbox.modle.bean.Box;
import cn.lorvezo.dingbox.modle.response.BoxResponse;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;

public class BoxQueryPresenter {
    private Context context;
    /**
     * Filled by getApi on first use, not in the constructor.
     */
    private DingBoxApi api;
    SQLiteDatabase database;
    String userId;

    /**
     * 需要提供 应用的用户ID
     * 读写配置的数据库database对象
     * */
    public BoxQueryPresenter(Context context, SQLiteDatabase database, String userId) {
        this.context = context;
        this.database = database;
        this.userId = userId;
    }

    /**
     * 获取本地和网络的药盒
     * */
    public Observable<ArrayList<Box>> loadBoxes() {
        // Built here but not run until the combined observable is subscribed.
        Observable<ArrayList<Box>> local = queryLocalBoxes();
        Observable<ArrayList<Box>> remote = getApi().listBoxes()
                .flatMap(new Func1<BoxResponse, Observable<ArrayList<Box>>>() {
                    @Override
                    public Observable<ArrayList<Box>> call(final BoxResponse response) {
                        return Observable.create(new Observable.OnSubscribe<ArrayList<Box>>() {
                            @Override
                            public void call(Subscriber<? super ArrayList<Box>> subscriber) {
                                // A null response or null data becomes an error instead of an
                                // empty list.
                                if (response != null && response.getData() != null) {
                                    ArrayList<BoxResponse.ServerBox> serverBox = response.getData();
                                    ArrayList<Box> boxes = new ArrayList<Box>();
                                    for (BoxResponse.ServerBox serverBox1: serverBox) {
                                        Box box = new Box();
                                        box.setAppUserId(userId);
                                        box.setBoxName(serverBox1.getNickname());
                                        // Adds a colon every two characters. The inserts go from
                                        // the highest offset down so the earlier offsets stay
                                        // correct, turning "AABBCCDDEEFF" into
                                        // "AA:BB:CC:DD:EE:FF". A hwid shorter than 10 characters
                                        // makes insert(10) throw.
                                        StringBuilder sb = new StringBuilder(serverBox1.getHwid());
                                        sb.insert(10, ":");
                                        sb.insert(8, ":");
                                        sb.insert(6, ":");
                                        sb.insert(4, ":");
                                        sb.insert(2, ":");
                                        box.setBoxAddress(sb.toString());
                                        box.setBoxToken(serverBox1.getMboxToken());
                                        // Every box that comes from the server is given status 1.
                                        box.setStatus(1);
                                        box.setHwProdId(serverBox1.getHwProdId());
                                        // hwProdId must look like "number_number": "12_34" gives
                                        // vid 12 and pid 34. Without the underscore the [1] access
                                        // throws, and a part that is not a number makes valueOf
                                        // throw.
                                        String[] vidpid = serverBox1.getHwProdId().split("_");
                                        int vid = Integer.valueOf(vidpid[0]);
                                        box.setVid(vid);
                                        int pid = Integer.valueOf(vidpid[1]);
                                        box.setPid(pid);
                                        box.setFirmwareVersion(serverBox1.getFwVer());
                                        box.setAudioSwitcher(serverBox1.isSoundOn());
                                        box.setAdvancedTime(serverBox1.getRemindTimeLength());
                                        boxes.add(box);
                                    }
                                    subscriber.onNext(boxes);
                                } else {
                                    subscriber.onError(new Throwable("获取药盒失败"));
                                }
                                subscriber.onCompleted();
                            }
                        });
                    }
                }).doOnNext(new Action1<ArrayList<Box>>() {
                    @Override
                    public void call(ArrayList<Box> boxes) {
                        for (Box box: boxes) {
                            ContentValues cv = box.toContentValues();
                            long _id = database.insert("boxTable", null, cv);
                            box.setId(_id);
                        }
                    }
                });

        // concat subscribes to the server path only after the local query completes. A subscriber
        // can therefore get the stored list first and then the server list, and the filter drops
        // whichever of them is empty.
        return Observable.concat(local, remote).filter(new Func1<ArrayList<Box>, Boolean>() {
            @Override
            public Boolean call(ArrayList<Box> boxes) {
                return !boxes.isEmpty();
            }
        });
    }

    /**
     * Reads every boxTable row whose appUserId matches and emits them as one list, which may be
     * empty. It then completes.
     */
    public Observable<ArrayList<Box>> queryLocalBoxes() {
        return Observable.create(new Observable.OnSubscribe<ArrayList<Box>>() {
            @Override
            public void call(Subscriber<? super ArrayList<Box>> subscriber) {
                ArrayList<Box> boxes = new ArrayList<Box>();
                // A null columns array selects every column; only the columns read below are
                // copied onto Box.
                Cursor cursor = database.query("boxTable", null, "appUserId=?",
                        new String[]{String.valueOf(userId)}, null, null, null);
                if (cursor.moveToFirst()) {
                    do {
                        Box box = new Box();
                        // getColumnIndex returns -1 when a column is absent, so every name here
                        // has to exist in boxTable.
                        int _idColumn= cursor.getColumnIndex("_id");
                        box.setId(cursor.getLong(_idColumn));
                        box.setAppUserId(userId);
                        int boxNameColumn = cursor.getColumnIndex("boxName");
                        box.setBoxName(cursor.getString(boxNameColumn));
                        int boxAddressColumn = cursor.getColumnIndex("boxAddress");
                        box.setBoxAddress(cursor.getString(boxAddressColumn));
                        int boxVersionColumn = cursor.getColumnIndex("boxVersion");
                        box.setBoxVersion(cursor.getString(boxVersionColumn));
                        int pidColumn = cursor.getColumnIndex("pid");
                        box.setPid(cursor.getInt(pidColumn));
                        int vidColumn = cursor.getColumnIndex("vid");
                        box.setVid(cursor.getInt(vidColumn));
                        int firmwareVersionColumn = cursor.getColumnIndex("firmwareVersion");
                        box.setFirmwareVersion(cursor.getString(firmwareVersionColumn));
                        int boxTokenColumn = cursor.getColumnIndex("boxToken");
                        box.setBoxToken(cursor.getString(boxTokenColumn));
                        int statusColumn = cursor.getColumnIndex("status");
                        box.setStatus(cursor.getInt(statusColumn));
                        boxes.add(box);
                    } while (cursor.moveToNext());
                }
                // Closed only once the whole cursor has been read, before anything is emitted.
                cursor.close();
                subscriber.onNext(boxes);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Builds the API once through AuthRetrofitFactory using the application context, then reuses
     * it on later calls.
     */
    private DingBoxApi getApi() {
        if (api == null) {
            api = new AuthRetrofitFactory(context.getApplicationContext())
                    .createRetrofit()
                    .create(DingBoxApi.class);
        }
        return api;
    }

}
