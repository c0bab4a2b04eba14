package com.braterel.bumppy.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Timeline post as a flat set of Strings plus one list of gallery images. It is Parcelable so it
 * can be passed between Android components. Every value, counts and flags included, is kept
 * exactly as given. Nothing here parses, validates or trims, and any field may be null.
 */
public class TimeLinePostData implements Parcelable {

    private String postId;
    private String postText;
    private String postLink;
    private String postLinkTitle;
    private String postLinkImage;
    private String postLinkContent;
    private String postFacebook;
    private String postFile;
    private String postYoutube;
    private String postMap;
    private String postSharetime;
    private String publisherUserId;
    private String publisherUsername;
    private String publisherEmail;
    private String publisherFirstName;
    private String publisherLastName;
    private String publisherAvatar;
    private String publisherCover;
    private String postVine;
    private String postPlaytube;
    private String postSoundCloud;
    private String postFileThumb;
    private String postFileFull;
    private String postTime;
    /**
     * The like, wonder, comment and share totals are Strings, not numbers. Callers that do
     * arithmetic must parse them and handle null or non-numeric text themselves.
     */
    private String postLike;
    private String postWonders;
    private String postComments;
    private String postShare;
    private String multiImage;
    private String location;
    /**
     * isLike, isPostSave, multiImage, pageAdmin and eventIsOwner are flag-like Strings. This class
     * gives them no fixed true/false encoding and never interprets them.
     */
    private String isLike;
    private String isPostSave;
    private String type;
    /**
     * This is the only field that is not a String. It is parcelled as a typed list, so its element
     * type must stay Parcelable and expose a CREATOR.
     */
    private ArrayList<GalleryImgSliderModel> photoMulti;
    private String sharedFromUserId;
    private String sharedFromName;
    private String sharedFromType;
    private String customPostType;
    private String postUrl;
    private String postType;
    private String pageAdmin;
    private String publisherPageId;
    private String publisherGender;
    private String eventId;
    private String eventName;
    private String eventLocation;
    /**
     * Dates and times are kept as separate, unparsed Strings. No format and no start-before-end
     * order is checked.
     */
    private String eventDescription;
    private String eventStartDate;
    private String eventStartTime;
    private String eventEndDate;
    private String eventEndTime;
    private String eventPosterId;
    private String eventCover;
    private String eventIsOwner;
    private String eventUrl;

    /**
     * Create time line post data initialized with data
     * @param post_id - post id
     * @param postText - time line text
     * @param postLink - post embed link
     * @param postLinkTitle - link title
     * @param postLinkImage - link image
     * @param postLinkContent - link content
     * @param postFacebook - post from facebook
     * @param postFile - post file
     * @param postYoutube - post from youtube
     * @param postMap - post map
     * @param postSharetime - post shared time
     * @param publisher_user_id - publisher user id
     * @param publisher_username - publisher user name
     * @param pulisherEmail - publisher email
     * @param publisherFirstName - publisher first name
     * @param publisherLastName - publisher user last name
     * @param publisherAvatar - publisher user avatar
     * @param publisherCover - publisher cover
     * @param postVine - post from vine
     * @param postPlaytube - post from play tube
     * @param postSoundCloud - post from sound cloud
     * @param postFileThumb -  post file thumbnail
     * @param postFileFull - post file full image
     * @param postTime - posted time
     * @param post_like - total post likes
     * @param post_wonders - total post wonders
     * @param post_comments - total post comments
     * @param post_share - total post shares
     * @param multi_image - check is multi image post
     * @param location - posted location
     * @param is_like - is my like on this post or not
     * @param is_post_save - is post saved or not
     * @param type - post type
     * @param photo_multi - Array list
     * @param sharedFrom_user_id - shared from user id
     * @param sharedFrom_name - shared from user name
     * @param sharedFrom_type - shared from type
     * @param custom_post_type - custom post type
     * @param post_url - post permalink
     * @param post_type - post type text
     * @param pageAdamin - is post owner in page or not
     * @param publisher_page_id - publisher page id
     * @param publisher_gender - publisher gender
     * @param event_id - event id
     * @param event_name - event name
     * @param event_location - event location
     * @param event_description - event description
     * @param event_s_d - event start date
     * @param event_s_t - event start time
     * @param event_e_d - event end date
     * @param event_e_t - event end time
     * @param event_poster_id - event poster id
     * @param event_cover - event cover image
     * @param event_is_owner - current user is owner of the event
     * @param event_url - event url
     */
    public TimeLinePostData(String post_id, String postText, String postLink, String postLinkTitle, String postLinkImage,
                            String postLinkContent, String postFacebook, String postFile, String postYoutube,
                            String postMap, String postSharetime, String publisher_user_id, String publisher_username,
                            String pulisherEmail, String publisherFirstName, String publisherLastName, String publisherAvatar,
                            String publisherCover, String postVine, String postPlaytube, String postSoundCloud,
                            String postFileThumb, String postFileFull, String postTime, String post_like,
                            String post_wonders, String post_comments, String post_share, String multi_image,
                            String location, String is_like, String is_post_save, String type,
                            ArrayList<GalleryImgSliderModel> photo_multi, String sharedFrom_user_id, String sharedFrom_name,
                            String sharedFrom_type, String custom_post_type, String post_url, String post_type,
                            String pageAdamin, String publisher_page_id, String publisher_gender, String event_id,
                            String event_name, String event_location, String event_description, String event_s_d,
                            String event_s_t, String event_e_d, String event_e_t, String event_poster_id,
                            String event_cover, String event_is_owner, String event_url) {
        // Arguments are assigned in the same order as the fields and the parcel layout. With 55
        // adjacent String parameters, swapping two at a call site still compiles and silently
        // mislabels data.
        this.postId = post_id;
        this.postText = postText;
        this.postLink = postLink;
        this.postLinkTitle = postLinkTitle;
        this.postLinkImage = postLinkImage;
        this.postLinkContent = postLinkContent;
        this.postFacebook = postFacebook;
        this.postFile = postFile;
        this.postYoutube = postYoutube;
        this.postMap = postMap;
        this.postSharetime = postSharetime;
        this.publisherUserId = publisher_user_id;
        this.publisherUsername = publisher_username;
        this.publisherEmail = pulisherEmail;
        this.publisherFirstName = publisherFirstName;
        this.publisherLastName = publisherLastName;
        this.publisherAvatar = publisherAvatar;
        this.publisherCover = publisherCover;
        this.postVine = postVine;
        this.postPlaytube = postPlaytube;
        this.postSoundCloud = postSoundCloud;
        this.postFileThumb = postFileThumb;
        this.postFileFull = postFileFull;
        this.postTime = postTime;
        this.postLike = post_like;
        this.postWonders = post_wonders;
        this.postComments = post_comments;
        this.postShare = post_share;
        this.multiImage = multi_image;
        this.location = location;
        this.isLike = is_like;
        this.isPostSave = is_post_save;
        this.type = type;
        // The list is stored by reference, not copied. Later changes the caller makes to it show
        // up in this post and in any parcel written from it.
        this.photoMulti = photo_multi;
        this.sharedFromUserId = sharedFrom_user_id;
        this.sharedFromName = sharedFrom_name;
        this.sharedFromType = sharedFrom_type;
        this.customPostType = custom_post_type;
        this.postUrl = post_url;
        this.postType = post_type;
        this.pageAdmin = pageAdamin;
        this.publisherPageId = publisher_page_id;
        this.publisherGender = publisher_gender;
        this.eventId = event_id;
        this.eventName = event_name;
        this.eventLocation = event_location;
        this.eventDescription = event_description;
        this.eventStartDate = event_s_d;
        this.eventStartTime = event_s_t;
        this.eventEndDate = event_e_d;
        this.eventEndTime = event_e_t;
        this.eventPosterId = event_poster_id;
        this.eventCover = event_cover;
        this.eventIsOwner = event_is_owner;
        this.eventUrl = event_url;

    }

    /**
     * TimeLine post parcelable constructor
     * @param in - parcel data
     */
    protected TimeLinePostData(Parcel in){
        // Reads must follow writeToParcel exactly: same fields, same order, same read/write pairs.
        // A Parcel carries no field names, so one missing or moved line shifts every later value
        // into the wrong field. readString gives back null wherever null was written.
        postId = in.readString();
        postText = in.readString();

        postLink = in.readString();
        postLinkTitle = in.readString();
        postLinkImage = in.readString();
        postLinkContent = in.readString();

        postFacebook = in.readString();
        postFile = in.readString();
        postYoutube = in.readString();
        postMap = in.readString();
        postSharetime = in.readString();
        publisherUserId = in.readString();
        publisherUsername = in.readString();

        publisherEmail = in.readString();

        publisherFirstName = in.readString();
        publisherLastName = in.readString();
        publisherAvatar = in.readString();
        publisherCover = in.readString();
        postVine = in.readString();
        postPlaytube = in.readString();
        postSoundCloud = in.readString();
        postFileThumb = in.readString();
        postFileFull = in.readString();
        postTime = in.readString();
        postLike = in.readString();
        postWonders = in.readString();
        postComments = in.readString();
        postShare = in.readString();
        multiImage = in.readString();
        location = in.readString();
        isLike = in.readString();
        isPostSave = in.readString();
        type = in.readString();
        // This read must stay at this exact position, between type and sharedFromUserId, to match
        // writeTypedList. A list written as null comes back as null, not as an empty list.
        photoMulti = in.createTypedArrayList(GalleryImgSliderModel.CREATOR);
        sharedFromUserId = in.readString();
        sharedFromName = in.readString();
        sharedFromType = in.readString();

        customPostType = in.readString();
        postUrl = in.readString();
        postType = in.readString();

        pageAdmin = in.readString();
        publisherPageId = in.readString();
        publisherGender = in.readString();

        // Event fields close the layout. New fields appended at the end of both methods keep
        // earlier positions intact, but the reader and the writer must always change together.
        eventId = in.readString();

        eventName = in.readString();
        eventLocation = in.readString();
        eventDescription = in.readString();
        eventStartDate = in.readString();
        eventStartTime = in.readString();
        eventEndDate = in.readString();
        eventEndTime = in.readString();
        eventPosterId = in.readString();
        eventCover = in.readString();
        eventIsOwner = in.readString();
        eventUrl = in.readString();
    }

    /**
     * Create empty time line post data
     */
    public TimeLinePostData(){

    }

    /**
     * @return - time line post id
     */
    public String getPost_id() {
        return this.postId;
    }

    /**
     * @param post_id - time line post id
     */
    public void setPost_id(String post_id) {
        this.postId = post_id;
    }

    /**
     * @return - time line post content
     */
    public String getPostText() {
        return this.postText;
    }

    /**
     * @param postText - time line post content
     */
    public void setPostText(String postText) {
        this.postText = postText;
    }

    /**
     * @return - time line post link
     */
    public String getPostLink() {
        return this.postLink;
    }

    /**
     * @param postLink - time line post link
     */
    public void setPostLink(String postLink) {
        this.postLink = postLink;
    }


    /**
     * @return - time line post link title
     */
    public String getPostLinkTitle() {
        return this.postLinkTitle;
    }

    /**
     * @param postLinkTitle - time line post link title
     */
    public void setPostLinkTitle(String postLinkTitle) {
        this.postLinkTitle = postLinkTitle;
    }

    /**
     * @return - time line post link image
     */
    public String getPostLinkImage() {
        return this.postLinkImage;
    }

    /**
     * @param postLinkImage - time line post link image
     */
    public void setPostLinkImage(String postLinkImage) {
        this.postLinkImage = postLinkImage;
    }

    /**
     * @return - time line post link content
     */
    public String getPostLinkContent() {
        return this.postLinkContent;
    }

    /**
     * @param postLinkContent - time line post link content
     */
    public void setPostLinkContent(String postLinkContent) {
        this.postLinkContent = postLinkContent;
    }

    /**
     * @return - time line post from facebook
     */
    public String getPostFacebook() {
        return this.postFacebook;
    }

    /**
     * @param postFacebook - time line post from facebook
     */
    public void setPostFacebook(String postFacebook) {
        this.postFacebook = postFacebook;
    }

    /**
     * @return - time line post file
     */
    public String getPostFile() {
        return this.postFile;
    }

    /**
     * @param postFile - time line post file
     */
    public void setPostFile(String postFile) {
        this.postFile = postFile;
    }

    /**
     * @return - time line video from youtube
     */
    public String getPostYoutube() {
        return this.postYoutube;
    }

    /**
     * @param postYoutube - time line video from youtube
     */
    public void setPostYoutube(String postYoutube) {
        this.postYoutube = postYoutube;
    }

    /**
     * @return - time line map
     */
    public String getPostMap() {
        return this.postMap;
    }

    /**
     * @param postMap - time line map
     */
    public void setPostMap(String postMap) {
        this.postMap = postMap;
    }

    /**
     * @return - time line post shared time
     */
    public String getPostSharetime() {
        return this.postSharetime;
    }

    /**
     * @param postSharetime - time line post shared time
     */
    public void setPostSharetime(String postSharetime) {
        this.postSharetime = postSharetime;
    }

    /**
     * @return - time line post publisher user id
     */
    public String getPublisher_user_id() {
        return this.publisherUserId;
    }

    /**
     * @param publisher_user_id - time line post publisher user id
     */
    public void setPublisher_user_id(String publisher_user_id) {
        this.publisherUserId = publisher_user_id;
    }

    /**
     * @return - time line post publisher user name
     */
    public String getPublisher_username() {
        return this.publisherUsername;
    }

    /**
     * @param publisher_username - time line post publisher user name
     */
    public void setPublisher_username(String publisher_username) {
        this.publisherUsername = publisher_username;
    }

    /**
     * @return - time line post publisher user email
     */
    public String getPulisher_email() {
        return this.publisherEmail;
    }

    /**
     * @param publisherEmail- time line post publisher user email
     */
    public void setPulisher_email(String publisherEmail) {
        this.publisherEmail = publisherEmail;
    }

    /**
     * @return - time line post publisher user first name
     */
    public String getPublisher_first_name() {
        return this.publisherFirstName;
    }

    /**
     * @param publisherFirstName - time line post publisher user first name
     */
    public void setPublisher_first_name(String publisherFirstName) {
        this.publisherFirstName = publisherFirstName;
    }

    /**
     * @return - time line post publisher user last name
     */
    public String getPublisher_last_name() {
        return this.publisherLastName;
    }

    /**
     * @param publisherLastName - time line post publisher user last name
     */
    public void setPublisher_last_name(String publisherLastName) {
        this.publisherLastName = publisherLastName;
    }

    /**
     * @return - time line post publisher avatar
     */
    public String getPublisher_avatar() {
        return this.publisherAvatar;
    }

    /**
     * @param publisherAvatar - time line post publisher avatar
     */
    public void setPublisher_avatar(String publisherAvatar) {
        this.publisherAvatar = publisherAvatar;
    }

    /**
     * @return - time line post publisher cover
     */
    public String getPublisher_cover() {
        return this.publisherCover;
    }

    /**
     * @param publisherCover - time line post publisher cover
     */
    public void setPublisher_cover(String publisherCover) {
        this.publisherCover = publisherCover;
    }


    /**
     * @return - time line video from vine
     */
    public String getPostVine() {
        return this.postVine;
    }

    /**
     * @param postVine - time line video from vine
     */
    public void setPostVine(String postVine) {
        this.postVine = postVine;
    }

    /**
     * @return - time line video from play tube
     */
    public String getPostPlaytube() {
        return this.postPlaytube;
    }

    /**
     * @param postPlaytube - time line video from play tube
     */
    public void setPostPlaytube(String postPlaytube) {
        this.postPlaytube = postPlaytube;
    }

    /**
     * @return - time line audio from sound cloud
     */
    public String getPostSoundCloud() {
        return this.postSoundCloud;
    }

    /**
     * @param postSoundCloud - time line audio from sound cloud
     */
    public void setPostSoundCloud(String postSoundCloud) {
        this.postSoundCloud = postSoundCloud;
    }


    /**
     * @return - time line post thumb file
     */
    public String getPostFileThumb() {
        return this.postFileThumb;
    }

    /**
     * @param postFileThumb - time line post thumb file
     */
    public void setPostFileThumb(String postFileThumb) {
        this.postFileThumb = postFileThumb;
    }

    /**
     * @return - time line post full file
     */
    public String getPostFileFull() {
        return this.postFileFull;
    }

    /**
     * @param postFileFull - time line post full file
     */
    public void setPostFileFull(String postFileFull) {
        this.postFileFull = postFileFull;
    }

    /**
     * @return - time line post time
     */
    public String getPostTime() {
        return this.postTime;
    }

    /**
     * @param postTime - time line post time
     */
    public void setPostTime(String postTime) {
        this.postTime = postTime;
    }

    /**
     * @return - time line post likes number
     */
    public String getPost_like() {
        return this.postLike;
    }

    /**
     * @param post_like - time line post likes number
     */
    public void setPost_like(String post_like) {
        this.postLike = post_like;
    }

    /**
     * @return - time line post wonders number
     */
    public String getPost_wonders() {
        return this.postWonders;
    }

    /**
     * @param post_wonders - time line post wonders number
     */
    public void setPost_wonders(String post_wonders) {
        this.postWonders = post_wonders;
    }

    /**
     * @return - time line post comments number
     */
    public String getPost_comments() {
        return this.postComments;
    }

    /**
     * @param post_comments - time line post comments number
     */
    public void setPost_comments(String post_comments) {
        this.postComments = post_comments;
    }

    /**
     * @return - time line post shares number
     */
    public String getPost_share() {
        return this.postShare;
    }

    /**
     * @param post_share - time line post shares number
     */
    public void setPost_share(String post_share) {
        this.postShare = post_share;
    }

    /**
     * @return - is multi image post
     */
    public String getMulti_image() {
        return this.multiImage;
    }

    /**
     * @param multi_image - is multi image post
     */
    public void setMulti_image(String multi_image) {
        this.multiImage = multi_image;
    }

    /**
     * @return - post location
     */
    public String getLocation() {
        return this.location;
    }

    /**
     * @param location - post location
     */
    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * @return - is my like on this post or not
     */
    public String getIs_like() {
        return this.isLike;
    }

    /**
     * @param is_like - is my like on this post or not
     */
    public void setIs_like(String is_like) {
        this.isLike = is_like;
    }

    /**
     * @return - time line post is saved or not
     */
    public String getIs_post_save() {
        return this.isPostSave;
    }

    /**
     * @param is_post_save - time line post is saved or not
     */
    public void setIs_post_save(String is_post_save) {
        this.isPostSave = is_post_save;
    }

    /**
     * @return - time line post type
     */
    public String getType() {
        return this.type;
    }

    /**
     * @param type - time line post type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * @return - time line post multi images array list
     */
    public ArrayList<GalleryImgSliderModel> getPhoto_multi() {
        // Returns the stored list itself, so a caller that modifies it changes this post.
        return this.photoMulti;
    }

    /**
     * @param photo_multi - time line post multi images array list
     */
    public void setPhoto_multi(ArrayList<GalleryImgSliderModel> photo_multi) {
        // Stores the caller's list by reference. The same list may then be shared by several
        // posts.
        this.photoMulti = photo_multi;
    }

    /**
     * @return - post sharedFrom user id
     */
    public String getSharedFrom_user_id() {
        return this.sharedFromUserId;
    }

    /**
     * @param sharedFrom_user_id - post sharedFrom user id
     */
    public void setSharedFrom_user_id(String sharedFrom_user_id) {
        this.sharedFromUserId = sharedFrom_user_id;
    }

    /**
     * @return - post sharedFrom user name
     */
    public String getSharedFrom_name() {
        return this.sharedFromName;
    }

    /**
     * @param sharedFrom_name - post sharedFrom user name
     */
    public void setSharedFrom_name(String sharedFrom_name) {
        this.sharedFromName = sharedFrom_name;
    }

    /**
     * @return - post sharedFrom type
     */
    public String getSharedFrom_type() {
        return this.sharedFromType;
    }

    /**
     * @param sharedFrom_type - post sharedFrom type
     */
    public void setSharedFrom_type(String sharedFrom_type) {
        this.sharedFromType = sharedFrom_type;
    }

    /**
     * @return - custom post type
     */
    public String getCustom_post_type() {
        return this.customPostType;
    }

    /**
     * @param custom_post_type - custom post type
     */
    public void setCustom_post_type(String custom_post_type) {
        this.customPostType = custom_post_type;
    }

    /**
     * @return - post url
     */
    public String getPost_url() {
        return this.postUrl;
    }

    /**
     * @param post_url - post url
     */
    public void setPost_url(String post_url) {
        this.postUrl = post_url;
    }

    /**
     * @return - get post type
     */
    public String getPost_type() {
        return this.postType;
    }

    /**
     * @param post_type - post type
     */
    public void setPost_type(String post_type) {
        this.postType = post_type;
    }

    /**
     * @return - is post owner in page or not
     */
    public String getPageAdamin(){
        return this.pageAdmin;
    }

    /**
     * @param pageAdamin - is post owner in page or not
     */
    public void setPageAdamin(String pageAdamin){
        this.pageAdmin = pageAdamin;
    }

    /**
     * @return - publisher page id
     */
    public String getPublisher_page_id(){
        return this.publisherPageId;
    }

    /**
     * @param page_id - publisher page id
     */
    public void setPublisher_page_id(String page_id){
        this.publisherPageId = page_id;
    }

    /**
     * @return - publisher gender
     */
    public String getPublisher_gender(){
        return this.publisherGender;
    }

    /**
     * @param gender - publisher gender
     */
    public void setPublisher_gender(String gender){
        this.publisherGender = gender;
    }

    /**
     * @return - event id
     */
    public String getEvent_id(){
        return this.eventId;
    }

    /**
     * @param event_id - event id
     */
    public void setEvent_id(String event_id){
        this.eventId = event_id;
    }

    /**
     * @return - event name
     */
    public String getEvent_name(){
        return this.eventName;
    }

    /**
     * @param event_name - event name
     */
    public void setEvent_name(String event_name){
        this.eventName = event_name;
    }

    /**
     * @return - event location
     */
    public String getEvent_location(){
        return this.eventLocation;
    }

    /**
     * @param event_location - event location
     */
    public void setEvent_location(String event_location){
        this.eventLocation = event_location;
    }

    /**
     * @return - event description
     */
    public String getEvent_description(){
        return this.eventDescription;
    }

    /**
     * @param event_description - event description
     */
    public void setEvent_description(String event_description){
        this.eventDescription = event_description;
    }

    /**
     * @return - event start date
     */
    public String getEvent_s_d(){
        return this.eventStartDate;
    }

    /**
     * @param event_s_d - event start date
     */
    public void setEvent_s_d(String event_s_d){
        this.eventStartDate = event_s_d;
    }

    /**
     * @return - event start time
     */
    public String getEvent_s_t(){
        return this.eventStartTime;
    }

    /**
     * @param event_s_t - event start time
     */
    public void setEvent_s_t(String event_s_t){
        this.eventStartTime = event_s_t;
    }

    /**
     * @return - event end date
     */
    public String getEvent_e_d(){
        return this.eventEndDate;
    }

    /**
     * @param event_e_d - event end date
     */
    public void setEvent_e_d(String event_e_d){
        this.eventEndDate = event_e_d;
    }

    /**
     * @return - event end time
     */
    public String getEvent_e_t(){
        return this.eventEndTime;
    }

    /**
     * @param event_e_t - event end time
     */
    public void setEvent_e_t(String event_e_t){
        this.eventEndTime = event_e_t;
    }

    /**
     * @return - event poster id
     */
    public String getEvent_poster_id(){
        return this.eventPosterId;
    }

    /**
     * @param event_poster_id - event poster id
     */
    public void setEvent_poster_id(String event_poster_id){
        this.eventPosterId = event_poster_id;
    }

    /**
     * @return - event cover image
     */
    public String getEvent_cover(){
        return this.eventCover;
    }

    /**
     * @param event_cover - event cover image
     */
    public void setEvent_cover(String event_cover){
        this.eventCover = event_cover;
    }

    /**
     * @return - current user is owner of the event
     */
    public String getEvent_is_owner(){
        return this.eventIsOwner;
    }

    /**
     * @param event_is_owner - current user is owner of the event
     */
    public void setEvent_is_owner(String event_is_owner){
        this.eventIsOwner = event_is_owner;
    }

    /**
     * @return - event url
     */
    public String getEvent_url(){
        return this.eventUrl;
    }

    /**
     * @param event_url - event url
     */
    public void setEvent_url(String event_url){
        this.eventUrl = event_url;
    }



    /**
     * Zero means the flattened form declares no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    // Creator that rebuilds time line posts from a parcel
    public static final Parcelable.Creator<TimeLinePostData> CREATOR = new Parcelable.Creator() {

        @Override
        public TimeLinePostData createFromParcel(Parcel source) {
            // Delegates to readFromParcel, which uses the protected Parcel constructor. The Parcel
            // must be positioned at the start of this object's data.
            return readFromParcel(source);
        }

        @Override
        public TimeLinePostData[] newArray(int size) {
            return newArrayOf(size);
        }

        // Builds the post via the Parcel constructor, which consumes every field in write order.
        public TimeLinePostData readFromParcel(Parcel parcel) {
            return new TimeLinePostData(parcel);
        }

        public TimeLinePostData[] newArrayOf(int size) {
            // Returns an array with size slots, all null. The framework fills them as it reads.
            return new TimeLinePostData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here defines the parcel format and must match the Parcel constructor
        // line for line. writeString accepts null, so a post built with the empty constructor
        // still parcels without error.
        dest.writeString(postId);
        dest.writeString(postText);

        dest.writeString(postLink);
        dest.writeString(postLinkTitle);
        dest.writeString(postLinkImage);
        dest.writeString(postLinkContent);

        dest.writeString(postFacebook);
        dest.writeString(postFile);
        dest.writeString(postYoutube);
        dest.writeString(postMap);
        dest.writeString(postSharetime);
        dest.writeString(publisherUserId);
        dest.writeString(publisherUsername);

        dest.writeString(publisherEmail);

        dest.writeString(publisherFirstName);
        dest.writeString(publisherLastName);
        dest.writeString(publisherAvatar);
        dest.writeString(publisherCover);
        dest.writeString(postVine);
        dest.writeString(postPlaytube);
        dest.writeString(postSoundCloud);
        dest.writeString(postFileThumb);
        dest.writeString(postFileFull);
        dest.writeString(postTime);
        dest.writeString(postLike);
        dest.writeString(postWonders);
        dest.writeString(postComments);
        dest.writeString(postShare);
        dest.writeString(multiImage);
        dest.writeString(location);
        dest.writeString(isLike);
        dest.writeString(isPostSave);
        dest.writeString(type);
        // Written as a typed list, not a String. The reader must use createTypedArrayList with
        // GalleryImgSliderModel.CREATOR at the same position.
        dest.writeTypedList(photoMulti);
        dest.writeString(sharedFromUserId);
        dest.writeString(sharedFromName);
        dest.writeString(sharedFromType);

        dest.writeString(customPostType);
        dest.writeString(postUrl);
        dest.writeString(postType);

        dest.writeString(pageAdmin);
        dest.writeString(publisherPageId);
        dest.writeString(publisherGender);

        dest.writeString(eventId);
        dest.writeString(eventName);
        dest.writeString(eventLocation);
        dest.writeString(eventDescription);
        dest.writeString(eventStartDate);
        dest.writeString(eventStartTime);
        dest.writeString(eventEndDate);
        dest.writeString(eventEndTime);
        dest.writeString(eventPosterId);
        dest.writeString(eventCover);
        dest.writeString(eventIsOwner);
        dest.writeString(eventUrl);
    }


}
