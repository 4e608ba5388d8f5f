package app.transfer

/**
 * Side of the version negotiation: the server opens it, the client answers.
 */
enum class HandShakeRole {
    Server,
    Client
}
