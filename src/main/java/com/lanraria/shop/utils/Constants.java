/*
 * Shared string constants: status words, key names grouped in Pref, endpoint URLs built on one
 * base address, and order state names grouped in Status.
 */
package com.lanraria.shop.utils;

public class Constants {

    public static final String STATUS_SUCCESS = "success";
    public static final String STATUS_ERROR = "error";
    /** The error shown when the server's answer is empty, so there is no message of its own. */
    public static final String ERROR_NO_ANSWER = "Server tidak memberi jawaban";

    /**
     * The nested classes are not static, but their fields are compile-time constants, so they are
     * read as Constants.Pref.MY_UID without any instance.
     */
    public class Pref {
        /**
         * Each key has a distinct value; a new key must stay distinct or it would share an entry
         * with an existing one.
         */
        public static final String PREF_LOC = "pref_loc";
        public static final String DB_CAT = "db_cat";

        public static final String MY_UID = "my_uid";
        public static final String MY_ROLE = "my_role";
        public static final String MY_EMAIL = "my_email";
        public static final String MY_NAME = "my_name";
    }

    public class ApiUrl {
        /**
         * The trailing slash lets each endpoint append a path without a leading slash, e.g.
         * BASE_URL + "users/login" gives ".../index.php/users/login".
         */
        public static final String BASE_URL = "http://api.shop.example/index.php/";

        public static final String POST_LOGIN_URL = BASE_URL + "users/login";

        public static final String POST_REGISTER_URL = BASE_URL + "users/register";

        public static final String GET_RAND_TESTI_URL = BASE_URL + "testimonial/random";

        public static final String GET_ALL_CAT_URL = BASE_URL + "products/all_cat";

        public static final String GET_ALL_PRODUCT_URL = BASE_URL + "products/all";

        public static final String POST_ORDER_URL = BASE_URL + "orders/order";

        public static final String POST_PAY_URL = BASE_URL + "orders/pay";

        public static final String POST_SUBSCRIBE_URL = BASE_URL + "subscriber/subscribe";

        public static final String GET_ALL_ORDER_URL = BASE_URL + "orders/all_by_customer";

        /**
         * Built from the host directly rather than from BASE_URL, so it skips the index.php path.
         */
        public static final String CHECK_VERSION_URL = "http://api.shop.example/lastandroidversioncode.txt";
    }

    /**
     * Each value is spelled exactly as its constant name, in upper case.
     */
    public class Status {
        public static final String NOT_SHIPPED = "NOT_SHIPPED";
        public static final String CANCELLED = "CANCELLED";
        public static final String PROCESSING_PAYMENT = "PROCESSING_PAYMENT";
        public static final String ON_HOLD = "ON_HOLD";
        public static final String COMPLETED = "COMPLETED";
    }

}
