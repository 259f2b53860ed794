/*
 * Gson model of one page of the health news list: a list of articles, reusing
 * FirstPageResponse.Article, plus a page-navigation object. That object holds the isLast flag as a
 * string, and hasNextPage reads it to decide whether more pages follow. Both classes have
 * field-by-field equality behind a canEqual check and a hash built by repeated multiply-by-59.
 */
package cn.lorvezo.mydoctor.main.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HealthNewsResponse {

    @SerializedName("articles")
    private List<FirstPageResponse.Article> articles;
    @SerializedName("pageNavi")
    private PagenaviEntity pageNavi;

    /**
     * Explicit no-arg constructor for Gson to call; fields stay null until deserialization fills
     * them.
     */
    public HealthNewsResponse() {
    }

    public List<FirstPageResponse.Article> getArticles() {
        return articles;
    }

    public PagenaviEntity getPageNavi() {
        return pageNavi;
    }

    @Override
    public String toString() {
        return "HealthNewsResponse(articles=" + this.getArticles() + ", pageNavi=" + this.getPageNavi() + ")";
    }

    /**
     * equals calls other.canEqual(this), so a subclass can opt out of equality with this class and
     * the relation stays symmetric.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof HealthNewsResponse;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof HealthNewsResponse)) return false;
        final HealthNewsResponse other = (HealthNewsResponse) o;
        if (!other.canEqual(this)) return false;
        final Object this$articles = this.getArticles();
        final Object other$articles = other.getArticles();
        // List.equals compares element by element in order, using Article.equals, so two pages
        // with the same articles in a different order are not equal.
        if (this$articles == null ? other$articles != null : !this$articles.equals(other$articles)) return false;
        final Object this$pageNavi = this.getPageNavi();
        final Object other$pageNavi = other.getPageNavi();
        if (this$pageNavi == null ? other$pageNavi != null : !this$pageNavi.equals(other$pageNavi)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        // A list's hash combines its elements' hashes in order, so this value depends on each
        // Article.hashCode.
        final Object $articles = this.getArticles();
        result = result * PRIME + ($articles == null ? 0 : $articles.hashCode());
        final Object $pageNavi = this.getPageNavi();
        result = result * PRIME + ($pageNavi == null ? 0 : $pageNavi.hashCode());
        return result;
    }

    public static class PagenaviEntity {
        /**
         * The string values isLast takes: "1" marks the last page and "0" means more pages follow.
         */
        public static String LAST_YES = "1";
        public static String LAST_NO = "0";
        @SerializedName("isLast")
        private String isLast;

        protected boolean canEqual(final Object other) {
            return other instanceof PagenaviEntity;
        }

        @Override
        public boolean equals(final Object o) {
            if (o == this) return true;
            if (!(o instanceof PagenaviEntity)) return false;
            final PagenaviEntity other = (PagenaviEntity) o;
            if (!other.canEqual(this)) return false;
            final Object this$isLast = this.getIsLast();
            final Object other$isLast = other.getIsLast();
            if (this$isLast == null ? other$isLast != null : !this$isLast.equals(other$isLast)) return false;
            return true;
        }

        @Override
        public int hashCode() {
            final int PRIME = 59;
            int result = 1;
            final Object $isLast = this.getIsLast();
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

        /**
         * True only when isLast is exactly "0". Null from a missing key, "1" or any other value
         * give false, so paging stops. Calling equals on the constant keeps a null isLast from
         * throwing.
         */
        public boolean hasNextPage() {
            return LAST_NO.equals(isLast);
        }
    }
}
