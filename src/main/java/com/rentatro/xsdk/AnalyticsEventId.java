/*
 * Declares getters for a fixed set of analytics event names and, alongside them, default string
 * constants for the same events. Fields in an interface are implicitly final, so each constant is
 * fixed even though it is declared only public static. An implementation may return any string
 * from each getter, and nothing here ties a getter to its constant.
 */
package com.rentatro.xsdk;

public interface AnalyticsEventId {
    /**
     * There are thirty getters, and each has a constant with the same stem below.
     */
    String getInitiatedCheckout();

    String getReEngage();

    String getListView();

    String getContentView();

    String getPurchase();

    String getSearch();

    String getAdView();

    String getAdClick();

    String getUpdate();

    String getRate();

    String getInvite();

    String getLevelAchieved();

    String getAchievementUnlocked();

    String getTutorialCompletion();

    String getAddPaymentInfo();

    String getAddToCart();

    String getAddToWishList();

    String getCompleteRegistration();

    String getLogin();

    String getStartTrial();

    String getSubscribe();

    String getLocationCoordinates();

    String getTravelBooking();

    String getShare();

    String getLocationChanged();

    String getCustomerSegment();

    String getOpenedFromPushNotification();

    String getAppOpen();

    String getSpentCredit();

    String getOrderId();

    /**
     * The string values, not the field names, identify the events, and several differ from their
     * field names. For example, levelAchieved is "level_achieved", addToWishList is
     * "addTo_wishlist", appOpen is "app_open" and spentCredit is "spentCredits", so any comparison
     * must use the value.
     */
    public static String initiatedCheckout = "initiatedCheckout";
    public static String reEngage = "reEngage";
    public static String listView = "listView";
    public static String contentView = "contentView";
    public static String purchase = "purchase";
    public static String search = "search";
    public static String adView = "adView";
    public static String adClick = "adClick";
    public static String update = "update";
    public static String rate = "rate";
    public static String invite = "invite";
    public static String levelAchieved = "level_achieved";
    public static String achievementUnlocked = "achievementUnlocked";
    public static String tutorialCompletion = "tutorialCompletion";
    public static String addPaymentInfo = "addPaymentInfo";
    public static String addToCart = "addToCart";
    public static String addToWishList = "addTo_wishlist";
    public static String completeRegistration = "complete_registration";
    public static String login = "login";
    public static String startTrial = "startTrial";
    public static String subscribe = "subscribe";
    public static String locationCoordinates = "locationCoordinates";
    public static String travelBooking = "travelBooking";
    public static String share = "share";
    public static String locationChanged = "locationChanged";
    public static String customerSegment = "customerSegment";
    public static String openedFromPushNotification = "openedFromPush_notification";
    public static String appOpen = "app_open";
    public static String spentCredit = "spentCredits";
    public static String orderId = "orderId";
}
