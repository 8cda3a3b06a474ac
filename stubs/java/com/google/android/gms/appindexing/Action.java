// Stand-in for Google Play services' App Indexing Action: a screen that a user views; App Indexing is
// a Google service, so nothing is reported.
package com.google.android.gms.appindexing;

import android.net.Uri;

public class Action {

    public static final String TYPE_VIEW = "http://schema.org/ViewAction";

    public static Action newAction(String type, String title, Uri webUrl, Uri appUri) {
        return new Action();
    }
}
