package app.accessory

/** State of the access point (P2P group or soft AP) that an accessory type runs on. */
enum class AccessPointStatus {
    ACCESS_POINT_NOT_CREATE_STATUS,
    ACCESS_POINT_CREATING_STATUS,
    ACCESS_POINT_CREATED_STATUS,
    ACCESS_POINT_REMOVING_STATUS
}
