/*
 * Builds the base URLs for four remote services as static constants. Each service has a
 * three-entry host array, and every public base reads index 0, so the other two entries are never
 * read by this class. Versioned paths and page paths are then appended to those bases.
 */
package cn.lorvezo.mydoctor.okhttp;

public class Url {

    private static final String[] appApiUrls = new String[]{
            "https://app-api.medapp.example",
            "https://app-api.stage.medapp.example",
            "http://app-api.test.medapp.example",
    };

    /**
     * Static fields initialise in textual order, so this must stay above appApi25Url; moved below
     * it, the concatenation would see null and yield "null/2.5/".
     */
    public static final String appApiBase = appApiUrls[0];

    private static final String[] partnerApiUrls = new String[]{
            "https://partner-app-api.medapp.example",
            "https://partner-app-api.stage.medapp.example",
            "http://partner-app-api.test.medapp.example",
    };
    /**
     * The trailing slash makes relative paths resolve under /1/ instead of replacing the last path
     * segment.
     */
    public static final String partnerApi1Url = partnerApiUrls[0] + "/1/";

    public static final String appApi25Url = appApiBase + "/2.5/";

    private static final String[] webStaticUrls = new String[]{
            "https://m.medweb.example/page/static",
            "https://m.stage.medweb.example/page/static",
            "http://m.test.medweb.example/page/static",
    };

     /**
      * Must stay above the page URLs below for the same initialisation-order reason as appApiBase.
      */
     public static final String webStaticBase = webStaticUrls[0];

    /**
     * Each page URL is the static base plus a fixed path, so changing webStaticUrls[0] moves all
     * five pages together.
     */
    public static final String registerAgreementUrl = webStaticBase + "/register-agreement";
    public static final String serviceRulesUrl = webStaticBase + "/service-rules";
    public static final String inquiryQuestionsUrl = webStaticBase + "/inquiry-questions";
    public static final String serviceFlowUrl = webStaticBase + "/service-flow";
    public static final String questionsUrl = webStaticBase + "/questions";

    private static final String[] coreApiUrls = new String[]{
            "https://core-appapi.medapp.example",
            "https://stage.core-appapi.medapp.example",
            "https://test.core-appapi.medapp.example",
    };

    public static final String coreApiBase = coreApiUrls[0];

    /**
     * Like partnerApi1Url, the trailing slash keeps relative paths under /v2/.
     */
    public static final String coreApiV2Url = coreApiBase + "/v2/";

}
