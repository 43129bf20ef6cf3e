/*
 * Lists drop reasons; only one reason is defined.
 */
package droplog

enum class DropReason {
    INVALID_PAYLOD
}
