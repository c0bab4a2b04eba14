/*
 * Holds the app's fixed server endpoints and a few process-wide mutable values as static members
 * of one class. Callers read each URL string directly and pass it to their own network code;
 * nothing here builds or sends a request. Most endpoints share one API script and differ only in
 * the type query parameter. Others are standalone PHP scripts on other hosts. The three non-final
 * static fields are global state with one copy per process, so a write from any screen changes
 * what every other reader sees.
 */
package com.braterel.bumppy.utils;

import android.graphics.Bitmap;

/**
 * Has only static members, so it is used through the class name and never needs an instance.
 */
public class Config {
    /**
     * The scripts from here to GET_VIDEO_GALLERY_DATA carry no query string. Any parameters they
     * need must come from the caller, either appended to the URL or sent in the request body.
     */
    public static final String POST_URL = "https://waiver.app.example/earnapp/post.php";
    public static final String SLIDER_URL = "https://waiver.app.example/earnapp/slider.php";
    public static final String CATEGORY_URL = "https://waiver.app.example/earnapp/category.php";
    public static final String DASHBOARD_SLIDER_URL = "https://waiver.app.example/earnapp/dashboard-slider.php";
    /**
     * Prefix and suffix for a video thumbnail address. The caller puts the video id between them:
     * for id abc123 the result is this prefix, then abc123, then /hqdefault.jpg. Dropping either
     * half yields a URL without the id segment or without the image file name.
     */
    public static final String YOUTUBE_IMAGE_FRONT = "http://img.youtube.com/vi/";
    public static final String YOUTUBE_SMALL_IMAGE_BACK = "/hqdefault.jpg";
    public static final String MEDIA_GALLERY_URL = "https://waiver.app.example/earnapp/media-gallery.php";
    public static final String GET_VIDEO_GALLERY = "https://waiver.app.example/earnapp/video-gallery.php";
    public static final String GET_VIDEO_GALLERY_DATA = "https://waiver.app.example/earnapp/video-gallery-data.php";
    /**
     * Sits on a different subdomain from the surrounding endpoints, so a change to the main host
     * does not carry over to this one.
     */
    public static final String QUOTE_AND_POSTER = "https://quotes.app.example/quote_and_poster.php";


    /**
     * Mutable global slot for one Bitmap, starting as null. A static field keeps its bitmap
     * reachable for as long as the process lives. The image's memory therefore stays held until
     * the field is overwritten or set back to null.
     */
    public static Bitmap finalfilter;


    /**
     * LOGIN_USER, apipath, url_send_token and url_check_status all target the same notification
     * script and differ only in the bare flag after the question mark. NOTI_CENTER is that same
     * script with no flag. Any further parameters must be joined with an ampersand, not a second
     * question mark.
     */
    public static final String LOGIN_USER = "https://waiver.app.example/earnapp/notification.php?login_user";
    /**
     * Ends with an empty hash parameter, so the caller appends the hash value straight onto this
     * string. Anything concatenated after it lands inside that parameter's value.
     */
    public static final String FB = "https://app.example/tm/app_api.php?application=android&type=user_login_with&provider=Facebook&hash=";
    public static final String apipath = "https://waiver.app.example/earnapp/notification.php?register_device";
    public static final String LEVEL_URL = "https://waiver.app.example/earnapp/app-level.php";
    public static final String VERIFY_URL = "https://waiver.app.example/earnapp/verify.php";
    public static final String FOGOT_URL = "https://waiver.app.example/earnapp/forgot-pass.php";
    public static final String PHOTO_FINDER = "https://waiver.app.example/earnapp/photo-finder.php";
    /**
     * Points at a payment gateway host separate from the app's own servers. PAYTM_REQ_URL, next to
     * it, stays on the app's subdomain.
     */
    public static final String PAYTM_URL = "https://gateway.example/protected/vendor/PaytmKit/pgRedirect.php";
    public static final String PAYTM_REQ_URL = "https://waiver.app.example/earnapp/paytm-request.php";
    public static final String WALLET_URL = "https://waiver.app.example/earnapp/wallet.php";
    public static final String SEND_MONEY_URL = "https://waiver.app.example/earnapp/send-money.php";

    public static final String FEEDBACK_URL = "https://waiver.app.example/earnapp/feedback.php";

    public static final String NOTI_CENTER = "https://waiver.app.example/earnapp/notification.php";
    public static final String USER_File = "https://app.example/tm/test.php";
    /**
     * DEVICE_NOTI uses the plain host with application=android. SCAN_MOBILE_AUTH, on the next
     * line, uses a www-prefixed host and a different application value, so the server receives
     * another client identifier for that call.
     */
    public static final String DEVICE_NOTI = "https://app.example/tm/app_api.php?application=android&type=device_notification";
    public static final String SCAN_MOBILE_AUTH = "https://www.app.example/tm/app_api.php?application=androidver2.0.6.11&type=scan_mobile_auth";






    /**
     * From here on most constants share one API script. The application parameter names the client
     * and type selects the action, so an endpoint of this kind is the same base with another type
     * value. For example, PAYTM_RESPONSE and USER_WALLET differ only after type=.
     */
    public static final String PAYTM_RESPONSE = "https://app.example/tm/app_api.php?application=android&type=paytm_response";
    public static final String USER_WALLET = "https://app.example/tm/app_api.php?application=android&type=user_wallet";
    public static final String USER_BANK_HISTORY = "https://app.example/tm/app_api.php?application=android&type=user_bank_history";


    public static final String NOTI_ACCE_LIST = "https://app.example/tm/app_api.php?application=android&type=notification_access_list";
    public static final String NOTI_LIST_POST = "https://app.example/tm/app_api.php?application=android&type=notification_list_data";
    public static final String UPDATE_USER_NOTI = "https://app.example/tm/app_api.php?application=android&type=update_user_notification";
    public static final String GET_USER_FOLLOW = "https://app.example/tm/app_api.php?application=android&type=get_follow_user";
    public static final String GET_REFER_USER = "https://app.example/tm/app_api.php?application=android&type=get_referal_user";
    public static final String FND_USER_NEAR = "https://app.example/tm/app_api.php?application=android&type=find_user_nearby";
    public static final String PUBLIC_USER = "https://app.example/tm/app_api.php?application=android&type=search_public_users";
    public static final String FOLLOW_REQUEST = "https://app.example/tm/app_api.php?application=android&type=accept_follow_request";
    public static final String REFER_USER = "https://app.example/tm/app_api.php?application=android&type=refer_user";
    public static final String FOLLOW_USER = "https://app.example/tm/app_api.php?application=android&type=follow_user";
    public static final String SAVE_POST = "https://app.example/tm/app_api.php?application=android&type=saved_user_post";
    public static final String GET_SAVE_POST = "https://app.example/tm/app_api.php?application=android&type=get_saved_post";
    public static final String DELETE_POST = "https://app.example/tm/app_api.php?application=android&type=delete_user_post";
    public static final String COUNT_FOLLOW_REQ = "https://app.example/tm/app_api.php?application=android&type=count_follower_request";
    public static final String BLOCK_USER = "https://app.example/tm/app_api.php?application=android&type=block_user";
    /**
     * Unlike its neighbours, FREE_PAGE sends the versioned application value rather than
     * application=android, even though it shares the same host.
     */
    public static final String FREE_PAGE = "https://app.example/tm/app_api.php?application=androidver2.0.6.11&type=create_free_page";
    public static final String ADS_POST = "https://app.example/tm/app_api.php?application=android&type=get_ads_post";
    public static final String AD = "https://app.example/tm/app_api.php?application=android&type=ads_post_share";


    /**
     * TIMELINEUSER uses the plain host while TIMELINEPOST uses the www host; both send the
     * versioned application value.
     */
    public static final String TIMELINEUSER = "https://app.example/tm/app_api.php?application=androidver2.0.6.11&type=user_timeline_latest";
    public static final String TIMELINEPOST = "https://www.app.example/tm/app_api.php?application=androidver2.0.6.11&type=user_news_feed_latest";

    public static final String TIMELINE_FRINDS = "https://app.example/tm/app_api.php?application=android&type=user_friend";
    public static final String TIMELINE_PHOTOS = "https://app.example/tm/app_api.php?application=android&type=user_photos";
    public static final String TIMELINE_ALL_USER_PHOTO = "https://app.example/tm/app_api.php?application=android&type=get_all_user_photos";
    /**
     * NEW_SINGUP, NEW_MOBILE_NUM and NEW_MOBILE_VERI share type=user_registration and differ only
     * in the phase parameter. They are three stages of one server action rather than three
     * separate actions.
     */
    public static final String NEW_SINGUP = "https://app.example/tm/app_api.php?application=android&type=user_registration&phase=user_profile";
    public static final String ALLRDY_MOBILE_NUM = "https://app.example/tm/app_api.php?application=android&type=user_login";
    public static final String NEW_MOBILE_NUM = "https://app.example/tm/app_api.php?application=android&type=user_registration&phase=mobile_number";
    public static final String NEW_MOBILE_VERI = "https://app.example/tm/app_api.php?application=android&type=user_registration&phase=verify_number";
    public static final String TIMELINE_WRITE_POST_DATA = "https://app.example/tm/app_api.php?application=android&type=write_post_data";
    public static final String TIMELINE_INSER_POST = "https://app.example/tm/app_api.php?application=android&type=insert_new_post";
    public static final String INS_NEW_VIDEO_POST = "https://app.example/tm/app_api.php?application=android&type=insert_new_video_post";

    /**
     * A standalone script, not an app_api type, so it takes no type or application parameter.
     */
    public static final String MUL_IMG = "https://app.example/tm/insert_multiple_image.php";

    public static final String TIME_LINE_EDIT_POST = "https://app.example/tm/app_api.php?application=android&type=edit_post";

    public static final String TIMELINE_GET_POST_LIKE = "https://app.example/tm/app_api.php?application=android&type=get_post_likes";
    public static final String USER_DETAIL = "https://app.example/tm/app_api.php?application=android&type=user_data";
    /**
     * Holds exactly the same string as USER_DETAIL, so both constants reach one endpoint. Anything
     * that separates reading details from editing them has to travel in the request itself.
     */
    public static final String EDIT_USER_DETAIL = "https://app.example/tm/app_api.php?application=android&type=user_data";
    public static final String USER_HELP = "https://app.example/tm/app_api.php?application=android&type=user_help";
    public static final String USER_REQUEST = "https://app.example/tm/app_api.php?application=android&type=user_request_for_payment";
    public static final String PAYMENT_REQUEST = "https://app.example/tm/app_api.php?application=android&type=user_payment_request";
    public static final String UPDATE_PAGE_SET = "https://app.example/tm/app_api.php?application=android&type=update_page_setting";
    public static final String UPDATE_LAST_SEEN = "https://app.example/tm/app_api.php?application=android&type=update_last_seen";
    /**
     * Type values here mix hyphens and underscores, as in add-money-to-wallet versus
     * user_debit_type. Each is sent exactly as written, so respelling one changes the type the
     * server receives.
     */
    public static final String MONEY_ADD_WALLET = "https://app.example/tm/app_api.php?application=android&type=add-money-to-wallet";

    public static final String OTHER_USER_DETAIL = "https://app.example/tm/app_api.php?application=android&type=other_user_data";
    public static final String USER_CREAT_TYPE = "https://app.example/tm/app_api.php?application=android&type=user_credit_type";
    public static final String USER_DEBIT_TYPE = "https://app.example/tm/app_api.php?application=android&type=user_debit_type";
    public static final String ALL_WALLET_DETAIL = "https://app.example/tm/app_api.php?application=android&type=user_all_wallet_detail";
    public static final String USER_REGI_CATEGORY = "https://app.example/tm/app_api.php?application=android&type=user_register_category";
    public static final String POST_FETCH_URL = "https://app.example/tm/app_api.php?application=android&type=post_fetch_url";


    public static final String USER_CONTACT_LIST = "https://app.example/tm/app_api.php?application=android&type=get_user_contact_list";
    public static final String GET_USER_CONTACT = "https://app.example/tm/app_api.php?application=android&type=add_user_contact_list";
    /**
     * UPDATE_USER, CHANGEPASS and UPDATE_PIC share one script under the api path and differ only
     * in the flag after the question mark.
     */
    public static final String UPDATE_USER = "https://app.example/api/update_user.php?update_user";
    public static final String CHANGEPASS = "https://app.example/api/update_user.php?change_pass";
    public static final String UPDATE_PIC = "https://app.example/api/update_user.php?update_profile_pic";
    /**
     * Same string as url_changpass further down; the two constants are interchangeable as targets.
     */
    public static final String RESET_PASS = "https://app.example/api/resetpass.php";
    public static final String ARTICAL_SEARCH = "https://app.example/api/search.php";
    public static final String SUGGESTION_SEARCH = "https://app.example/tm/app_api.php?application=android&type=normal_auto_search_query";
    public static final String NORMAL_QUERY = "https://app.example/tm/app_api.php?application=android&type=normal_query";



    /**
     * Plain mutable statics that start at false and 0 by Java's defaults. There is a single copy
     * per process, shared by every class that reads Config.
     */
    public static boolean noise;
    public static int badgeCount;



    public static final String UPDATE_ADD_MONEY = "https://app.example/tm/app_api.php?application=android&type=update-user-add-money";

    public static final String GET_USER_PAGE = "https://app.example/tm/app_api.php?application=android&type=get_user_page";
    public static final String GET_MY_PAGE = "https://app.example/tm/app_api.php?application=android&type=get_my_page";
    public static final String TL_PAYTM_STATUS = "https://app.example/tm/app_api.php?application=android&type=payment_tatus";


    /**
     * This and the other TL_ entries below use the default application value unless they show the
     * versioned one, as TL_GET_PAGE_EVENT and TL_PAGE_FEED do.
     */
    public static final String TL_USER_PASSWORD = "https://app.example/tm/app_api.php?application=android&type=update-user_unfnd-password";
    public static final String TL_IMAGE_SETTING = "https://app.example/tm/app_api.php?application=android&type=update-image-setting";
    public static final String TL_FUNCTION = "https://app.example/tm/app_api.php?application=android&type=android_function";
    public static final String TL_PRIVACY_SETTING = "https://app.example/tm/app_api.php?application=android&type=privacy-setting";

    public static final String TL_SEND_MONEY_URL = "https://app.example/tm/app_api.php?application=android&type=send_money";
    public static final String TL_PRFILE_SETTING = "https://app.example/tm/app_api.php?application=android&type=update-profile-setting";
    public static final String TL_COUNTRY = "https://app.example/tm/app_api.php?application=android&type=country";
    public static final String TL_GENERAL_SETTING = "https://app.example/tm/app_api.php?application=android&type=update-general-setting";
    public static final String TL_ADD_INTEREST = "https://app.example/tm/app_api.php?application=android&type=add-interest";
    public static final String TL_GET_CAT = "https://app.example/tm/app_api.php?application=android&type=get_categories";
    public static final String TL_LIKE_PAGE = "https://app.example/tm/app_api.php?application=android&type=like_page";
    public static final String TL_GET_PAGE_EVENT = "https://app.example/tm/app_api.php?application=androidver2.0.6.11&type=get_page_events";
    public static final String TL_PAGE_DATA = "https://app.example/tm/app_api.php?application=android&type=get_page_data";

    public static final String TL_PAGE_FEED = "https://app.example/tm/app_api.php?application=androidver2.0.6.11&type=get_page_feed_latest";
    public static final String TL_CREATE_PAGE = "https://app.example/tm/app_api.php?application=android&type=create_page";
    public static final String TL_GROUP_FEED = "https://app.example/tm/app_api.php?application=android&type=get_group_feed";

    public static final String TL_GROUP_DATA = "https://app.example/tm/app_api.php?application=android&type=get_group_data";
    public static final String TL_JOIN_GROUP = "https://app.example/tm/app_api.php?application=android&type=join_group";
    public static final String TL_CREATE_GROUP = "https://app.example/tm/app_api.php?application=android&type=create_group";
    public static final String TL_PAGE_ORDER = "https://app.example/tm/app_api.php?application=android&type=page_order";

    public static final String GET_MY_GROUP = "https://app.example/tm/app_api.php?application=android&type=get_my_group";

    /**
     * Uses the www host and the versioned application value, like GET_SINGLE_POST a few lines
     * down.
     */
    public static final String SHARE_PAGE_POST = "https://www.app.example/tm/app_api.php?application=androidver2.0.6.11&type=share_page_post";

    /**
     * Same string as retated_post below, so both constants reach one script.
     */
    public static final String UPDATE_PROFILE_URL = "https://app.example/api/relatedpost.php";
    public static final String SINGLEPOST = "https://app.example/api/testsinglepost.php";
    public static final String GET_SINGLE_POST = "https://app.example/tm/app_api.php?application=androidver2.0.6.11&type=get_single_post_latest";
    /**
     * These four are plain names, not URLs, and they hold only their literal text.
     * BumppyFriendList, for instance, holds Bumppy_Friend_List, which differs from the constant's
     * own name.
     */
    public static final String Bumppy_Users = "Bumppy_Users";
    public static final String Bumppy_Messenger = "Bumppy_Messenger";
    public static final String BumppyFriendList = "Bumppy_Friend_List";
    public static final String notifications_chat = "notifications_chat";
    /**
     * url_user, url_veri and url_login are standalone scripts under the api path rather than types
     * on the app_api script, so they carry no type parameter.
     */
    public static final String url_user = "https://app.example/api/user_unfnd-register.php";
    public static final String url_veri = "https://app.example/api/verifyemail.php";
    public static final String url_login = "https://app.example/api/user_unfnd-login.php";
    public static final String retated_post = "https://app.example/api/relatedpost.php";
    public static final String retated_post_hi = "https://app.example/api/hindi-related-post.php";
    public static final String url_send_token = "https://waiver.app.example/earnapp/notification.php?notification_status";
    public static final String url_check_status = "https://waiver.app.example/earnapp/notification.php?device_check";
    public static final String url_changpass = "https://app.example/api/resetpass.php";

    /**
     * cat_post and allpost are standalone api scripts with no query string. Any parameters they
     * need must be supplied by the caller.
     */
    public static final String cat_post = "https://app.example/api/testcategory.php";
    public static final String allpost = "https://app.example/api/testallpost.php";
    /**
     * USER_FRND and USER_CATEGORY use the plain host with application=android. USER_FRND_SUG
     * switches to the www host and the versioned application value.
     */
    public static final String USER_FRND = "https://app.example/tm/app_api.php?application=android&type=get_users_friends";
    public static final String USER_CATEGORY = "https://app.example/tm/app_api.php?application=android&type=select_user_category";
    public static final String USER_FRND_SUG = "https://www.app.example/tm/app_api.php?application=androidver2.0.6.11&type=user_friend_suggestion";

    /**
     * All three visitor endpoints use the www host and the same versioned application value. They
     * differ only in type.
     */
    public static final String VISITOR_TABLE = "https://www.app.example/tm/app_api.php?application=androidver2.0.6.11&type=visitor_timetable";
    public static final String VISITOR_USER_REG = "https://www.app.example/tm/app_api.php?application=androidver2.0.6.11&type=visitor_user_register";
    public static final String VISITOR_OFFICE = "https://www.app.example/tm/app_api.php?application=androidver2.0.6.11&type=visitor_office";
    /**
     * PREMIUM_URL and PERMI_URL go back to standalone subdomain scripts with no query string.
     * BRIEF is another standalone api script.
     */
    public static final String PREMIUM_URL="https://waiver.app.example/earnapp/premium-user_unfnd.php";
    public static final String PERMI_URL="https://waiver.app.example/earnapp/user_unfnd-permission.php";
    public static final String BRIEF="https://app.example/api/brief.php";
}
