/*
 * Row entity for stored push messages; the receiver builds it and hands it to PushDB. Lombok's
 * @Data generates the getters, setters, equals, hashCode and toString, and @Accessors(chain =
 * true) makes each setter return the object so calls can be chained. parseMsgType maps a server
 * msgName to one of the four MSG_TYPE constants.
 */
package cn.lorvezo.mydoctor.push;

import android.support.annotation.IntDef;
import android.text.TextUtils;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 消息数据库实体
 */
@Data
@Accessors(chain = true)
public class PushDBModel implements Serializable {

    /**
     * Source-only marker that lets lint check that an int holds one of the four MSG_TYPE values.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({MSG_TYPE.QUEUEBACK, MSG_TYPE.RETURNVISIT, MSG_TYPE.MISSEDCALL, MSG_TYPE.MESSAGE})
    public @interface PUSHMSGTYPE {
    }

    /**
     * 推送消息的类型
     */
    public static class MSG_TYPE {
        /**
         * These values also serve as notification ids and PendingIntent request codes in the
         * receiver.
         */
        public static final int QUEUEBACK = 0;
        public static final int RETURNVISIT = 1;
        public static final int MISSEDCALL = 2;
        public static final int MESSAGE = 3;
    }

    /**
     * int 类 型 实 体 的 自 增 长 字 段
     */
    private int _id;
    /**
     * 消息的类型
     *
     * @see PUSHMSGTYPE
     */
    private int msgType;
    /**
     * 当前消息的发送者（医生）
     */
    private int doctorId;
    /**
     * 当前消息的接收者（患者）
     */
    private int userId;
    /**
     * 当前消息的接收者的家庭成员id
     */
    private int patientId;
    /**
     * 患者的初复诊记录Id
     */
    private int caseHistoryId;
    /**
     * 当前消息是否已读,默认为未读
     */
    private int isRead;
    /**
     * 当前消息的发送者(医生的姓名)
     */
    private String doctorName;
    /**
     * 当前消息的呼叫时间
     */
    private String callTime;
    /**
     * 当前消息的发送者（医生）的头像
     */
    private String doctorImg;
    /**
     * 当前消息的唯一标识（针对于自定义的问诊消息）
     */
    private int recordId;

    /**
     * Unknown or null names fall back to QUEUEBACK; for example, "updateDoctorStatus" yields 0.
     */
    public static int parseMsgType(String msgName) {
        int msgType = MSG_TYPE.QUEUEBACK;
        if (TextUtils.equals(msgName, "video-call/queue-back")) {
            msgType = MSG_TYPE.QUEUEBACK;
        } else if (TextUtils.equals(msgName, "video-call/return-visit")) {
            msgType = MSG_TYPE.RETURNVISIT;
        } else if (TextUtils.equals(msgName, "inquiry/unread-inquiry")) {
            msgType = MSG_TYPE.MESSAGE;
        } else if (TextUtils.equals(msgName, "video-call/missed-call")) {
            msgType = MSG_TYPE.MISSEDCALL;
        }
        return msgType;
    }

    /**
     * 消息的状态，默认为 未读
     */
    public static class MSG_STATUS {
        /**
         * Equals the int default, so a new model already counts as unread before setIsRead is
         * called.
         */
        public static final int UNREAD = 0;
    }
}
