package collision

/**
 * Outcome of a collision check for a group a task is to create: none, a group of a third party
 * holds the link, or a group of another running task of this program does.
 */
enum class CollisionState {
    NO_COLLISION,
    THIRD_PARTY_COLLISION,
    GROUP_COLLISION
}

/** The pre-create phase's name for the outcome of a collision check. */
typealias CollisionResult = CollisionState
