/*
 * Holds one integer mode, fixed at construction.
 */
package props

class CmcdProps(val mode: Int)
