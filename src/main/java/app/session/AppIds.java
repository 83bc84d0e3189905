/*
 * Gives the generated view ids of the app's layouts plain Java names. Each constant just copies
 * the matching R.id value, so a name missing from the layouts stops the build.
 */
package app.session;

import com.evverex.she.hire.tbf.R;

/**
 * View ids of the app's layouts, read by the screens and adapters under these names.
 */
public final class AppIds {
    /**
     * Resource processing assigns these values and they can differ between builds, so identify
     * views by these constants rather than by stored numbers.
     */
    public static final int address = R.id.address;
    public static final int back = R.id.back;
    public static final int contactsIcon = R.id.contactsIcon;
    public static final int contactsLabel = R.id.contactsLabel;
    public static final int container = R.id.container;
    public static final int dateLastMessage = R.id.dateLastMessage;
    public static final int descriptionCat = R.id.descriptionCat;
    public static final int descriptionLink = R.id.descriptionLink;
    public static final int email = R.id.email;
    /**
     * The tests look views up by these same names, among them enableGps, loginButton,
     * loginWithFacebook, listOfAds, news, terms, profileName and profilePicture. Renaming an id
     * therefore breaks those tests as well as the layouts.
     */
    public static final int enableGps = R.id.enableGps;
    public static final int freccia = R.id.freccia;
    public static final int imageView = R.id.imageView;
    public static final int link = R.id.link;
    public static final int linksList = R.id.linksList;
    public static final int listOfAds = R.id.listOfAds;
    public static final int listOfChats = R.id.listOfChats;
    public static final int loading = R.id.loading;
    public static final int loginButton = R.id.loginButton;
    public static final int loginWithFacebook = R.id.loginWithFacebook;
    public static final int mapView = R.id.mapView;
    public static final int news = R.id.news;
    public static final int noListError = R.id.noListError;
    public static final int phone = R.id.phone;
    public static final int photo = R.id.photo;
    public static final int products = R.id.products;
    public static final int productsList = R.id.productsList;
    public static final int profileName = R.id.profileName;
    public static final int profilePicture = R.id.profilePicture;
    public static final int rangeSelector = R.id.rangeSelector;
    public static final int sendMessage = R.id.sendMessage;
    public static final int sendMessageClick = R.id.sendMessageClick;
    public static final int sendMessageIcon = R.id.sendMessageIcon;
    public static final int space2 = R.id.space2;
    public static final int swipeRefresh = R.id.swipeRefresh;
    public static final int terms = R.id.terms;
    public static final int titleCat = R.id.titleCat;
    public static final int titleLink = R.id.titleLink;
}
