package com.oplus.solleto;

/**
 * Plural string resource IDs.
 */
public final class StringIds {

    /**
     * Holder for fixed plural string ids; the private constructor prevents instances. Each value
     * has to match the plural of the same name.
     */
    private StringIds() {
    }    public static int confirm_file_count = 2131623936;

    public static int confirm_file_count_new = 2131623937;

    public static int confirm_picture_count = 2131623938;

    public static int confirm_picture_count_new = 2131623939;

    public static int file_count = 2131623941;

    public static int ios_share_file_accept = 2131623942;

    public static int ios_share_picture_accept = 2131623943;

    public static int receive_ack_user = 2131623945;

    public static int receive_fail_file_count2 = 2131623946;

    public static int receive_fail_picture_count2 = 2131623947;

    public static int receive_files_from = 2131623948;

    public static int receive_pictures_from = 2131623949;

    public static int receive_success_file_count = 2131623950;

    public static int receive_success_picture_count = 2131623951;

    public static int receive_type_image = 2131623952;

    public static int receive_type_video = 2131623953;
}
