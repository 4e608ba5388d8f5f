package app.wifi

/** Name and password of the soft AP that an iPhone joins. */
class ApCredentials(val ssid: String?, val password: String?)
