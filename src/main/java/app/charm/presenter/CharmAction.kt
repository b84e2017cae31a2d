package app.charm.presenter

/**
 * What a charm presenter does again once an expired sign-in has been refreshed.
 */
enum class CharmAction {
    NONE,
    ADD_CHARM,
    DELETE_CHARM
}
