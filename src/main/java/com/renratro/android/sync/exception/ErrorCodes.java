/*
 * Defines the string codes shared by the sync layer: two operation values and a set of numbered
 * error codes, each naming the stage (properties, locations, plugins, acks, contacts, app flow)
 * and the kind of failure (client protocol, I/O, invalid server response).
 */
package com.renratro.android.sync.exception;

public interface ErrorCodes {
    /**
     * Operation values form their own group, so "1" here is independent of the error code "1"
     * below; compare them only against other operation values.
     */
    String OPERATION_NONE = "0";
    String OPERATION_RESET = "1";

    /**
     * Error codes are strings, not ints, so compare them with equals; within most stages the order
     * is client protocol, I/O, then invalid server response.
     */
    String ERROR_CODE_PROPERTY_EXCHANGE = "1";
    String ERROR_CODE_SERVER_ERROR = "2";
    String ERROR_CODE_SENDING_PROPS_CLIENT_PROTOCOL = "3";
    String ERROR_CODE_SENDING_PROPS_IO = "4";
    String ERROR_CODE_SENDING_PROPS_INVALID_SERVER_RESPONSE = "5";
    String ERROR_CODE_READING_PROPS_CLIENT_PROTOCOL = "6";
    String ERROR_CODE_READING_PROPS_IO = "7";

    String ERROR_CODE_SENDING_LOCATIONS_CLIENT_PROTOCOL = "9";
    String ERROR_CODE_SENDING_LOCATIONS_IO = "10";
    String ERROR_CODE_SENDING_LOCATIONS_INVALID_SERVER_RESPONSE = "11";
    String ERROR_CODE_SENDING_PLUGINS_CLIENT_PROTOCOL = "12";
    String ERROR_CODE_SENDING_PLUGINS_IO = "13";
    String ERROR_CODE_SENDING_PLUGINS_INVALID_SERVER_RESPONSE = "14";
    String ERROR_CODE_READING_PLUGINS_CLIENT_PROTOCOL = "15";
    String ERROR_CODE_READING_PLUGINS_IO = "16";

    String ERROR_CODE_SENDING_ACKS_CLIENT_PROTOCOL = "18";
    String ERROR_CODE_SENDING_ACKS_IO = "19";
    String ERROR_CODE_SENDING_ACKS_INVALID_SERVER_RESPONSE = "20";
    String ERROR_CODE_SENDING_FULL_CONTACTS_CLIENT_PROTOCOL = "21";
    String ERROR_CODE_SENDING_FULL_CONTACTS_IO = "22";
    String ERROR_CODE_SENDING_FULL_CONTACTS_INVALID_SERVER_RESPONSE = "23";
    String ERROR_CODE_READING_CONTACTS_CLIENT_PROTOCOL = "24";
    String ERROR_CODE_READING_CONTACTS_IO = "25";
    String ERROR_CODE_SENDING_CONTACTS_CLIENT_PROTOCOL = "27";
    String ERROR_CODE_SENDING_CONTACTS_IO = "28";
    String ERROR_CODE_SENDING_CONTACTS_INVALID_SERVER_RESPONSE = "29";
    String ERROR_CODE_APPFLOW_REQUEST_CLIENT_PROTOCOL = "30";
    String ERROR_CODE_APPFLOW_REQUEST_IO = "31";
    String ERROR_CODE_APPFLOW_REQUEST_INVALID_SERVER_RESPONSE = "32";
    String ERROR_CODE_APPFLOW_DOWNLOAD_CLIENT_PROTOCOL = "33";
    String ERROR_CODE_APPFLOW_DOWNLOAD_IO = "34";

    /**
     * These two codes are not tied to a request stage and cover storage space and silent
     * provisioning.
     */
    String ERROR_CODE_CONTENT_OUT_OF_SPACE = "35";
    String ERROR_CODE_SILENT_PROVISION_FAILED = "36";
}
