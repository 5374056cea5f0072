/*
 * Shared constants for user profile data: category codes, string keys for base and info fields,
 * the album key, and selection limits.
 */
package qsbk.app.core.model;

public interface UserConstants {

    int MAX_MULTI_SELECT_COUNT = 9;

    interface Category {
        int BASE = 0;
        int INFO = 1;
        int HOBBY = 2;
        /**
         * ALBUM is -1, outside the consecutive 0 to 2 range of the other categories.
         */
        int ALBUM = -1;
    }

    interface BaseItem {
        String AVATAR = "headurl";
        String NAME = "name";
        String GENDER = "gender";
        String BIRTHDAY = "birthday";
        String INTRO = "intro";
        String LOCATION = "location";
    }

    interface InfoItem {
        String JOB = "1";
        String HEIGHT = "2";
        String DATE = "3";
        String STATE = "4";
        String INCOME = "5";
        String TYPE = "6";
    }

    interface AlbumItem {
        String ALBUM = "album";

        int MAX_COUNT = 8;
    }
}
