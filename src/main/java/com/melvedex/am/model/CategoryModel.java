/*
 * Summarises one category link row from the Parse server into a Parcelable record that can be
 * passed between Android components. The main constructor reads the first entry of the Category
 * array for id, name and images. It then turns the items array into the model kind chosen by the
 * linkType string, keeps only items whose dates pass the DateUtil checks, and stores how many
 * survived as a string. When exactly one item survives its id is saved in listId, and for
 * unmatched link types that single item's web link fields are copied too. writeToParcel and the
 * Parcel constructor must list the fields in the same order.
 */
package com.melvedex.am.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvedex.am.utils.DateUtil;
import com.parse.ParseObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class CategoryModel implements Parcelable {

    /**
     * Lets Android rebuild instances from a Parcel through the Parcel constructor below, and
     * allocate typed arrays for parcelled lists.
     */
    public static final Creator<CategoryModel> CREATOR = new Creator<CategoryModel>() {
        @Override
        public CategoryModel createFromParcel(Parcel in) {
            return new CategoryModel(in);
        }

        @Override
        public CategoryModel[] newArray(int size) {
            return new CategoryModel[size];
        }
    };

    /**
     * The item count is kept as a string, e.g. categoryItemsSize "3"; any field the chosen
     * constructor does not set stays null.
     */
    private String categoryId, categoryLinkId, categoryName, categoryImage, categoryItemsSize,
            listId, textColor, webLinkUrl, webLinkName, webLinkType, contentUrl,clientId;
    private String ViewImageUrl;

    /**
     * linkType selects how both arrays are read, so it must not be null when the object has a
     * Category or items key: a switch on a null String throws NullPointerException.
     */
    public CategoryModel(ParseObject object, String linkType) {
        // categoryLinkId is the id of the link row itself, while categoryId comes from the first
        // Category entry.
        setCategoryLinkId(object.getObjectId());
        if (object.has("Category")) {
            switch (linkType) {
                // For Live Streaming the Category array holds plain maps rather than ParseObjects,
                // so the id is read from the "objectId" key; String.valueOf turns a missing key
                // into the text "null".
                case "Live Streaming":
                    ArrayList<HashMap<String, Object>> object1 = (ArrayList<HashMap<String, Object>>) object.get("Category");
                    // An empty array leaves categoryId and categoryName null; entries after the
                    // first are ignored.
                    if (object1.size() > 0) {
                        HashMap<String, Object> hashMap =  object1.get(0);
                        setCategoryId(String.valueOf(hashMap.get("objectId")));
                        if (hashMap.containsKey("CategoryName")) {
                            setCategoryName((String) hashMap.get("CategoryName"));
                        }
                    }
                    break;
                // Every other link type expects ParseObjects in Category, and only this path fills
                // the image URLs.
                default:
                    ArrayList<ParseObject> object2 = (ArrayList<ParseObject>) object.get("Category");
                    if (object2.size() > 0) {
                        ParseObject parseObject =  object2.get(0);
                        setCategoryId(parseObject.getObjectId());
                        if (parseObject.has("CategoryName"))
                            setCategoryName(parseObject.getString("CategoryName"));
                        if (parseObject.has("ImageUrl"))
                            setCategoryImage(parseObject.getString("ImageUrl"));
                        if (parseObject.has("ViewImageUrl"))
                            setViewImageUrl(parseObject.getString("ViewImageUrl"));
                    }
                    break;

            }
        }
        if (object.has("items")) {
            // Maps the link type string to a branch index; any other string keeps -1 and falls
            // into the default branch below, which treats items as generic link rows.
            int linkTypeIndex = -1;
            switch (linkType) {
                case "Live Streaming":
                    linkTypeIndex = 0;
                    break;
                case "Coupon":
                    linkTypeIndex = 1;
                    break;
                case "News":
                    linkTypeIndex = 2;
                    break;
                case "Lists":
                    linkTypeIndex = 3;
                    break;
                case "Volunteer":
                    linkTypeIndex = 4;
                    break;
                case "Events":
                    linkTypeIndex = 5;
                    break;
            }

            switch (linkTypeIndex) {
                case 0:
                    // Live Streaming items are counted without any date filter, so the count is
                    // the full array length.
                    ArrayList<HashMap<String, String>> listsObject2 = (ArrayList<HashMap<String, String>>) object.get("items");
                    setCategoryItemsSize("" + listsObject2.size());
                    // Only a single item fills these: its eventID becomes listId and its clientID
                    // becomes clientId; with zero or several items both stay null.
                    if (listsObject2.size() == 1) {
                        HashMap<String, String> itemsModel = listsObject2.get(0);
                        setListId(itemsModel.get("eventID"));
                        setClientId(itemsModel.get("clientID"));
                    }
                    break;
                case 1:
                    // Coupons are rebuilt as CouponModel so DateUtil can derive their dates from
                    // the model.
                    ArrayList<CouponModel> listsObject1 = new ArrayList<>();
                    ArrayList<ParseObject> couponObject = (ArrayList<ParseObject>) object.get("items");
                    for (int i = 0; i < couponObject.size(); i++) {
                        ParseObject nObject = couponObject.get(i);
                        CouponModel couponModel = new CouponModel(nObject);
                        Date createCouponDate = DateUtil.createCouponDate(couponModel);
                        Date couponCurrentFilterDate = DateUtil.getCouponCurrentFilterDate(couponModel);
                        Date deviceCurrentFilterDate = DateUtil.getDeviceCurrentFilterDate();
                        // Date.compareTo returns -1, 0 or 1, so this requires the coupon's current
                        // filter date to be strictly before the device's current filter date.
                        if (couponCurrentFilterDate.compareTo(deviceCurrentFilterDate) == -1) {
                            int compareTo = createCouponDate.compareTo(deviceCurrentFilterDate);
                            // The coupon is kept only when its created coupon date is on or after
                            // the device date and CouponModel marked it available today; a coupon
                            // without an AvailableOn column therefore never passes.
                            if ((compareTo == 1 || compareTo == 0) && couponModel.isCouponAvailableToDay()) {
                                listsObject1.add(couponModel);
                            }
                        }
                    }
                    // The stored count is the number of surviving coupons, not the raw array
                    // length; e.g. five coupons with two passing gives "2".
                    setCategoryItemsSize("" + listsObject1.size());
                    if (listsObject1.size() == 1)
                        setListId(listsObject1.get(0).getCouponId());
                    break;
                case 2:
                    ArrayList<NewsModel> listsObject3 = new ArrayList<>();
                    ArrayList<ParseObject> newsObject = (ArrayList<ParseObject>) object.get("items");
                    for (int i = 0; i < newsObject.size(); i++) {
                        ParseObject nObject = newsObject.get(i);
                        NewsModel newsModel = new NewsModel(nObject);
                        // The news, list, volunteer and event branches share one rule: an item
                        // survives when its model date compared with
                        // DateUtil.getDeviceCurrentFilterDate() gives 0 or 1, so an equal date
                        // still counts.
                        int compareTo = newsModel.getListFilterEDate().compareTo(DateUtil.getDeviceCurrentFilterDate());
                        if (compareTo == 1 || compareTo == 0)
                            listsObject3.add(newsModel);
                    }
                    setCategoryItemsSize("" + listsObject3.size());
                    // listId is set only for exactly one surviving item; with zero or several it
                    // stays null.
                    if (listsObject3.size() == 1)
                        setListId(listsObject3.get(0).getListId());
                    break;
                case 3:
                    ArrayList<ListModel> listsObject = new ArrayList<>();
                    ArrayList<ParseObject> listObject = (ArrayList<ParseObject>) object.get("items");
                    for (int i = 0; i < listObject.size(); i++) {
                        ParseObject lObject = listObject.get(i);
                        ListModel listModel = new ListModel(lObject);
                        // Lists compare getListEDate, while news used getListFilterEDate; both are
                        // checked against the same device date.
                        int compareTo = listModel.getListEDate().compareTo(DateUtil.getDeviceCurrentFilterDate());
                        if (compareTo == 1 || compareTo == 0)
                            listsObject.add(listModel);
                    }
                    setCategoryItemsSize("" + listsObject.size());
                    if (listsObject.size() == 1)
                        setListId(listsObject.get(0).getListId());
                    break;
                case 4:
                    ArrayList<VolunteerModel> listsObject5 = new ArrayList<>();
                    ArrayList<ParseObject> volunteerObject = (ArrayList<ParseObject>) object.get("items");
                    for (int i = 0; i < volunteerObject.size(); i++) {
                        ParseObject nObject = volunteerObject.get(i);
                        VolunteerModel volunteerModel = new VolunteerModel(nObject);
                        int compareTo = volunteerModel.getVolunteerFilterEdate().compareTo(DateUtil.getDeviceCurrentFilterDate());
                        if (compareTo == 1 || compareTo == 0)
                            listsObject5.add(volunteerModel);
                    }
                    setCategoryItemsSize("" + listsObject5.size());
                    if (listsObject5.size() == 1)
                        setListId(listsObject5.get(0).getVolunteerId());
                    break;
                case 5:
                    ArrayList<EventModel> listsObject4 = new ArrayList<>();
                    ArrayList<ParseObject> eventObject = (ArrayList<ParseObject>) object.get("items");
                    for (int i = 0; i < eventObject.size(); i++) {
                        ParseObject nObject = eventObject.get(i);
                        EventModel evModel = new EventModel(nObject);
                        // Events get their comparison date from DateUtil rather than from a getter
                        // on the model.
                        int compareTo = DateUtil.getEventFilterEDate(evModel).compareTo(DateUtil.getDeviceCurrentFilterDate());
                        if (compareTo == 1 || compareTo == 0)
                            listsObject4.add(evModel);
                    }
                    setCategoryItemsSize("" + listsObject4.size());
                    if (listsObject4.size() == 1)
                        setListId(listsObject4.get(0).getEventId());
                    break;
                default:
                    // Unknown link types read items as ParseObjects and count all of them
                    // unfiltered.
                    ArrayList<ParseObject> listsObject0 = (ArrayList<ParseObject>) object.get("items");
                    setCategoryItemsSize("" + listsObject0.size());
                    if (listsObject0.size() == 1) {
                        ParseObject pObject = listsObject0.get(0);
                        setListId(pObject.getObjectId());
                        if (pObject.has("LaunchType"))
                            setWebLinkType(pObject.getString("LaunchType"));
                        if (pObject.has("LinkURL"))
                            setWebLinkUrl(pObject.getString("LinkURL"));
                        if (pObject.has("Name"))
                            setWebLinkName(pObject.getString("Name"));
                        // The content URL columns are checked in a fixed order and each match
                        // overwrites the previous one, so with both FacebookURL and InstagramURL
                        // present contentUrl ends as the InstagramURL value; the later checks win
                        // over the earlier ones.
                        if (pObject.has("PinterestURL"))
                            setContentUrl(pObject.getString("PinterestURL"));
                        if (pObject.has("LinkedInURL"))
                            setContentUrl(pObject.getString("LinkedInURL"));
                        if (pObject.has("FacebookURL"))
                            setContentUrl(pObject.getString("FacebookURL"));
                        if (pObject.has("TwitterURL"))
                            setContentUrl(pObject.getString("TwitterURL"));
                        if (pObject.has("InstagramURL"))
                            setContentUrl(pObject.getString("InstagramURL"));
                    }
                    break;
            }
        }
    }

    /**
     * Reads the thirteen strings in exactly the order writeToParcel writes them; a new field must
     * go at the same position in both methods, or every later field is read into the wrong place.
     */
    protected CategoryModel(Parcel in) {
        categoryId = in.readString();
        categoryLinkId = in.readString();
        categoryName = in.readString();
        categoryImage = in.readString();
        ViewImageUrl = in.readString();
        categoryItemsSize = in.readString();
        textColor = in.readString();
        listId = in.readString();
        webLinkUrl = in.readString();
        webLinkType = in.readString();
        contentUrl = in.readString();
        clientId = in.readString();
        webLinkName = in.readString();
    }

    /**
     * Builds a record for a main list without a server object: the list id serves as both
     * categoryId and categoryLinkId, and every other field stays null.
     */
    public CategoryModel(String mainListId, String mainListName) {
        categoryLinkId = mainListId;
        categoryId = mainListId;
        categoryName = mainListName;
    }

    @Override
    public int describeContents() {
        // No file descriptors are parcelled, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(categoryId);
        dest.writeString(categoryLinkId);
        dest.writeString(categoryName);
        dest.writeString(categoryImage);
        dest.writeString(ViewImageUrl);
        dest.writeString(categoryItemsSize);
        dest.writeString(textColor);
        dest.writeString(listId);
        dest.writeString(webLinkUrl);
        dest.writeString(webLinkType);
        dest.writeString(contentUrl);
        dest.writeString(clientId);
        dest.writeString(webLinkName);
    }

    public String getCategoryId() {
        return categoryId;
    }

    /**
     * Most setters are private, so only the constructors fill these fields; categoryItemsSize,
     * textColor and ViewImageUrl are the ones outside code can change.
     */
    private void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryImage() {
        return categoryImage;
    }

    private void setCategoryImage(String categoryImage) {
        this.categoryImage = categoryImage;
    }

    public String getViewImageUrl() {
        return ViewImageUrl;
    }

    public void setViewImageUrl(String viewImageUrl) {
        ViewImageUrl = viewImageUrl;
    }

    public String getCategoryName() {
        return categoryName;
    }

    private void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryItemsSize() {
        return categoryItemsSize;
    }

    public void setCategoryItemsSize(String categoryItemsSize) {
        this.categoryItemsSize = categoryItemsSize;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getListId() {
        return listId;
    }

    private void setListId(String listId) {
        this.listId = listId;
    }

    public String getWebLinkUrl() {
        return webLinkUrl;
    }

    private void setWebLinkUrl(String webLinkUrl) {
        this.webLinkUrl = webLinkUrl;
    }

    public String getWebLinkType() {
        return webLinkType;
    }

    private void setWebLinkType(String webLinkType) {
        this.webLinkType = webLinkType;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    private void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getCategoryLinkId() {
        return categoryLinkId;
    }

    private void setCategoryLinkId(String categoryLinkId) {
        this.categoryLinkId = categoryLinkId;
    }

    public String getClientId() {
        return clientId;
    }

    private void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getWebLinkName() {
        return webLinkName;
    }

    private void setWebLinkName(String webLinkName) {
        this.webLinkName = webLinkName;
    }
}
