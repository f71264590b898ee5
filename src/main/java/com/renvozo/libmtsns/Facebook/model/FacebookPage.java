/*
 * Plain holder for a Facebook page's access token, category, name and id, with the JSON key for
 * each field and a toString that prints all four.
 */
package com.renvozo.libmtsns.Facebook.model;

public class FacebookPage {

    public String accessToken;
    public String category;
    public String name;
    public String id;

    public static final String ITEM_ACCESS_TOKEN = "access_token";
    public static final String ITEM_CATEGORY     = "category";
    public static final String ITEM_NAME         = "name";
    public static final String ITEM_ID           = "id";

    @Override
    public String toString() {
        return "FacebookPage{" +
                "accessToken='" + accessToken + '\'' +
                ", category='" + category + '\'' +
                ", name='" + name + '\'' +
                ", id='" + id + '\'' +
                '}';
    }
}
