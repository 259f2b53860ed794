package cn.lorvezo.mydoctor.main.response;

import com.google.gson.annotations.SerializedName;

/**
 * Paging info for the news list. isLast arrives as a string, not a boolean.
 */
public class HealthNewsResponse$PagenaviEntity {
    /**
     * The two isLast strings this class compares against.
     */
    public static String LAST_YES = "1";
    public static String LAST_NO = "0";
    @SerializedName("isLast")
    private String isLast;

    protected boolean canEqual(final Object other) {
        return other instanceof HealthNewsResponse$PagenaviEntity;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof HealthNewsResponse$PagenaviEntity)) return false;
        final HealthNewsResponse$PagenaviEntity other = (HealthNewsResponse$PagenaviEntity) o;
        if (!other.canEqual(this)) return false;
        final Object this$isLast = this.getIsLast();
        final Object other$isLast = other.getIsLast();
        // isLast compares by value; null equals only null.
        if (this$isLast == null ? other$isLast != null : !this$isLast.equals(other$isLast)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $isLast = this.getIsLast();
        // With isLast null the result is 59.
        result = result * PRIME + ($isLast == null ? 0 : $isLast.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "HealthNewsResponse.PagenaviEntity(isLast=" + this.getIsLast() + ")";
    }

    public String getIsLast() {
        return this.isLast;
    }

    public boolean isLastPage() {
        return LAST_NO.equals(isLast);
    }
}
