/*
 * Wraps one page of the list endpoint: the consultations, a paging block and an unread flag. Both
 * flags arrive as text and read true only for exactly "1". A missing value therefore reads as
 * "more pages follow" and "nothing unread".
 */
package cn.lorvezo.mydoctor.records.modle.response;

import cn.lorvezo.mydoctor.base.Net.BaseResponse;
import cn.lorvezo.mydoctor.common.constants.NotProguard;
import cn.lorvezo.mydoctor.records.modle.bean.Inquirie;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import lombok.Getter;

/**
 * One page of the records list.
 */
@NotProguard
public class RecordResponse extends BaseResponse<RecordResponse.Record> {

    @Getter
    public static class Record {
        @SerializedName("inquiries")
        private ArrayList<Inquirie> inquiries;
        @SerializedName("pageNavi")
        private PageNavi pageNavi;
        /**
         * "1" while some finished consultation of the account is unread.
         */
        @SerializedName("notRead")
        private String notRead;

        public boolean isNotRead() {
            return "1".equals(notRead);
        }
    }

    public static class PageNavi {
        /**
         * "1" on the last page.
         */
        @SerializedName("isLast")
        private String isLast;

        /**
         * Anything but "1", null included, reads as not the last page.
         */
        public boolean isLastPage() {
            return "1".equals(isLast);
        }
    }
}
